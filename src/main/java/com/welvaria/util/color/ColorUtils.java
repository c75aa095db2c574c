/*
 * Reads colors from the context's current theme. Each public getter names one platform theme
 * attribute and a fallback color used when the attribute is unset or is not a color. The purity
 * and alpha helpers work on packed ARGB ints and need no theme.
 */
package com.welvaria.util.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * 颜色工具：从当前主题读取颜色
 */
public class ColorUtils {

    // 读取主题属性中的颜色
    private static int getThemeColor(Context context, int attr, int defaultColor) {
        // Resolves the attribute against the context's theme. The array must be recycled, which
        // the finally block does on every path, the exception path included.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            // getColor returns defaultColor when the theme leaves the attribute undefined.
            return array.getColor(0, defaultColor);
        } catch (UnsupportedOperationException e) {
            // 属性是图片而不是颜色
            return defaultColor;
        } finally {
            array.recycle();
        }
    }

    public static int getTextColorPrimary(Context context) {
        return getThemeColor(context, android.R.attr.textColorPrimary, Color.BLACK);
    }

    public static int getTextColorHint(Context context) {
        return getThemeColor(context, android.R.attr.textColorHint, Color.GRAY);
    }

    public static int getColorPrimary(Context context) {
        return getThemeColor(context, android.R.attr.colorPrimary, 0xFF3F51B5);
    }

    public static int getWindowBackgroundColor(Context context) {
        // When windowBackground is not a color, the catch path returns white.
        return getThemeColor(context, android.R.attr.windowBackground, Color.WHITE);
    }

    public static int getColorBackground(Context context) {
        return getThemeColor(context, android.R.attr.colorBackground, Color.WHITE);
    }

    public static int getColorControlActivated(Context context) {
        // The fallback reads colorPrimary first, so a theme lacking both attributes gets
        // 0xFF3F51B5.
        return getThemeColor(context, android.R.attr.colorControlActivated, getColorPrimary(context));
    }

    public static int getBackgroundColor(Context context) {
        // Uses the same attribute and fallback as getColorBackground, so both return the same
        // value.
        return getThemeColor(context, android.R.attr.colorBackground, Color.WHITE);
    }

    public static int getLightColor(Context context) {
        return getThemeColor(context, android.R.attr.colorBackgroundFloating, Color.WHITE);
    }

    /**
     * 设置颜色的纯度（饱和度乘以 purity）
     */
    public static int setColorPurity(int color, float purity) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: purity 0.5 halves the saturation, and 0 turns the color grey, while hue and
        // value stay unchanged.
        hsv[1] *= purity;
        // Passes the input's alpha back in, since colorToHSV does not keep it.
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * 设置颜色的透明度
     */
    public static int setAlpha(int color, int alpha) {
        // Keeps the RGB bits and replaces the top byte, e.g. setAlpha(0xFF112233, 0x80) gives
        // 0x80112233. Only the low 8 bits of alpha survive the shift, so 256 gives alpha 0.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
