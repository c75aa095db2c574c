/*
 * On API 29 and later, replaces the three text selection handles with circular outlines in the
 * theme's primary color; both constructors apply this through init.
 */
package com.welvaria.widget.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;

public class HxTextView extends TextView {

    public HxTextView(Context context) {
        super(context);
        init();
    }

    public HxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextSelectHandleLeft(buildSelectHandleDrawable());
            setTextSelectHandleRight(buildSelectHandleDrawable());
            setTextSelectHandle(buildSelectHandleDrawable());
        }
    }

    /**
     * Returns a new drawable on each call, so each handle gets its own instance. The radius is
     * half the 20 size, which makes it round, and the stroke is 2 through dip2px.
     */
    public Drawable buildSelectHandleDrawable() {
        int d = ViewUtils.dip2px(getContext(), 20);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(d / 2);
        drawable.setSize(d, d);
        drawable.setStroke(ViewUtils.dip2px(getContext(), 2), ColorUtils.getColorPrimary(getContext()));
        return drawable;
    }
}
