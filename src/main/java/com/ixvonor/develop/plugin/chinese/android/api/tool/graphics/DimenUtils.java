package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import android.content.Context;

import com.ixvonor.develop.util.thirdparty.os.DensityUtils;

public class DimenUtils {

    public static int getDimen(Context context, String value) {
        if (value != null) {
            return value.endsWith("dp") ? DensityUtils.dipToPx(context, Integer.parseInt(value.substring(0, value.length() - 2))) : (value.endsWith("px") ? Integer.parseInt(value.substring(0, value.length() - 2)) : Integer.parseInt(value));
        } else return 0;
    }

}
