// Stands in for the 结绳 IDE's com.ixvonor.develop.util.thirdparty.os.DensityUtils, which ships only inside the IDE
// and cannot be had. Only the member the plug-in calls: dipToPx, with the display density of the context.
package com.ixvonor.develop.util.thirdparty.os;

import android.content.Context;

public class DensityUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
