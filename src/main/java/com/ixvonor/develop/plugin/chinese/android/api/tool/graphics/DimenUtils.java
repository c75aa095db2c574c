/*
 * Converts dimension strings to whole pixels for drawable sizes.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import android.content.Context;

import com.ixvonor.develop.util.thirdparty.os.DensityUtils;

public class DimenUtils {

    public static int getDimen(Context context, String value) {
        if (value != null) {
            // A "dp" value goes through DensityUtils.dipToPx; a "px" value or a bare number is
            // parsed and truncated, so "4.7px" gives 4; other text throws NumberFormatException.
            return value.endsWith("dp") ? DensityUtils.dipToPx(context, Float.parseFloat(value.substring(0, value.length() - 2))) : (int) (value.endsWith("px") ? Float.parseFloat(value.substring(0, value.length() - 2)) : Float.parseFloat(value));
        } else return 0;
    }

}
