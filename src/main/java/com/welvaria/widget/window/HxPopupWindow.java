/*
 * Popup window that puts caller-supplied content inside an elevated card with a rounded, stroked
 * background and shows it centred over an anchor view. The constructor builds an outer
 * LinearLayout holding the card and makes that layout the popup's content. setView swaps the
 * card's single child. show measures the outer layout using the width and height recorded by the
 * overridden setters, displays the popup, and can play a short scale-in animation from the
 * layout's centre.
 */
package com.welvaria.widget.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.cardview.widget.CardView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;

/**
 * 弹窗的封装类
 */
public class HxPopupWindow extends PopupWindow {
    private LinearLayout layout;
    private FrameLayout frameLayout;
    /**
     * Starts at -2, the WRAP_CONTENT value, and is kept in step with the superclass by the
     * overridden setters so show can measure with the same sizes.
     */
    private int width = -2, height = -2;
    /**
     * Null until the first animated show.
     */
    private ScaleAnimation scaleAnim;
    private View toView;
    private View contentView;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param toView  弹窗依附的视图
     */
    public HxPopupWindow(Context context, View toView) {
        super(context);
        this.toView = toView;
        layout = new LinearLayout(context);
        // CardView is a FrameLayout subclass, so it can sit in this field.
        frameLayout = new CardView(context);

        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setContentView(layout);


        frameLayout.setElevation(ViewUtils.dip2px(context, 8));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorUtils.getColorBackground(context));
        drawable.setStroke(1, ColorUtils.getTextColorHint(context));
        drawable.setCornerRadius(5);
        frameLayout.setBackground(drawable);
        // A transparent window background leaves the card's own drawable as the only visible
        // frame.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layout.addView(frameLayout);

        // Gives the card a 16dp margin on every side inside the outer layout.
        new ViewAttrTool(frameLayout).marginsDP(16, 16, 16, 16);

    }

    public void setView(View contentView) {
        this.contentView = contentView;
        // Any previous content is removed first, so the card holds at most one child.
        frameLayout.removeAllViews();
        frameLayout.addView(contentView);
        // The content fills the card's width (-1) and wraps its height (-2).
        new ViewAttrTool(contentView).width(-1).height(-2);
    }

    public void show(boolean animation) {
        // Before the first animated show scaleAnim is null and the resulting exception is
        // swallowed; otherwise a running animation is stopped.
        try {
            scaleAnim.cancel();
        } catch (Throwable ignored) {
        }
        // A negative size such as the default -2 becomes spec size 0 with UNSPECIFIED, so the
        // layout picks its own size, while 0 or more is measured EXACTLY. Measuring before showing
        // provides the sizes used for the animation pivot.
        layout.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), width >= 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), height >= 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));
        this.showAtLocation(toView, Gravity.CENTER, -2, -2);
        if (animation) {
            // The pivot is half the measured size, e.g. a 400x200 layout scales about (200, 100),
            // growing from nothing to full size in 100 ms; fillAfter keeps the full-size end
            // state.
            scaleAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, layout.getMeasuredWidth() / 2, layout.getMeasuredHeight() / 2);
            scaleAnim.setDuration(100);
            scaleAnim.setFillAfter(true);
            layout.startAnimation(scaleAnim);
        }
    }

    public void show() {
        show(true);
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        super.setWidth(width);
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
        super.setHeight(height);
    }
}
