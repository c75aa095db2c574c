/*
 * Converts between dp, sp and pixels using the resources' display metrics, and reads screen size,
 * status bar height and night mode; postText shows a toast from any thread.
 */
package com.welvaria.util.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Toast;

public class ViewUtils {

    public static int dip2px(Context context, int dipValue) {
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 2.75 gives 8.25, then
        // 8.75, which truncates to 8.
        return (int) (dipTopx(context, dipValue) + 0.5f);
    }

    public static float dipTopx(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, int spValue) {
        return (int) (spTopx(context, spValue) + 0.5f);
    }

    public static float spTopx(Context context, float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    public static int px2dip(Context context, int pxValue) {
        // Divides by density with the same rounding: 100px at density 2.75 is 36.36, plus 0.5,
        // which truncates to 36.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name; getIdentifier returns 0 when it is absent, and the
        // height is then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /**
     * 是否为深色模式
     */
    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared, so other mode flags don't affect the result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 弹出提示，可在任意线程调用
     */
    public static void postText(Context context, CharSequence text) {
        // Posting to a Handler on the main Looper runs the toast on the UI thread, whatever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
