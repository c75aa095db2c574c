/*
 * Tints a drawable in place with a single color and hands back the same instance, passing null
 * through unchanged.
 */
package com.welvaria.util.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /**
     * 给图片着色，返回同一个图片
     */
    public static Drawable setColorFilter(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() keeps the tint from reaching other drawables that share this one's state;
            // SRC_IN keeps the drawable's alpha shape and replaces its colors.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
