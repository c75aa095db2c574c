/*
 * Reads the screen size in pixels from the context's display metrics, and the usable height left
 * after subtracting the platform's status bar and navigation bar dimensions.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // 屏幕高度减去状态栏和导航栏的高度
    public static int getScreenHeightExcludeNavBarAndStatusBar(Context context) {
        return getScreenHeight(context) - systemDimen(context, "status_bar_height") - systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so a missing bar counts
        // as zero height, e.g. 2340 minus 63 and 0 gives 2277.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
