/*
 * Wraps its children in a thin rounded grey border and draws its own ripple: on press a
 * translucent circle grows from the touch point, and on release or cancel it fades out. Two
 * ValueAnimators drive the shared radius and alpha fields, and each of their updates calls
 * invalidate so onDraw repaints the circle.
 */
package com.welvaria.widget.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;

public class HxItemLayout extends FrameLayout{
    private float radius, x, y;
    private int alpha;
    private Paint paint;
    private ValueAnimator animator_circle, animator_alpha;
    /**
     * This colour is public and mutable, but it is read only in init, so a change affects only
     * layouts created afterwards.
     */
    public static int COLOR_BORDER = 0x40808080;
    private int water_ripple_color = 0xFFFFFFFF;

    public HxItemLayout(Context context) {
        super(context);
        init();
    }

    public HxItemLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init();
    }

    private void init(){
        setBackground(build(COLOR_BORDER));
        // One pixel of padding keeps the children from covering the 1px stroke that the background
        // draws.
        setPadding(1, 1, 1, 1);
        paint = new Paint();
        paint.setAntiAlias(true);
        setClickable(true);
        // The ripple is white in dark mode and grey otherwise; the alpha is applied separately at
        // draw time.
        water_ripple_color = ViewUtils.isDarkMode(getContext()) ? 0xFFFFFFFF : 0xFF808080;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn after super.onDraw and before the framework draws the children, so
        // it sits over the background but under the child views.
        super.onDraw(canvas);
        paint.setColor(ColorUtils.setAlpha(water_ripple_color, alpha));
        canvas.drawCircle(x, y, radius, paint);

    }

    public static Drawable build(int color){
        GradientDrawable drawable = new GradientDrawable();
        // The stroke width and corner radius are in pixels, not dp.
        drawable.setStroke(1, color);
        drawable.setCornerRadius(5);
        return drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                // The comparisons are strict, so presses exactly on the edge start no ripple. A
                // fade still running from the last release is cancelled so it cannot keep lowering
                // alpha under the new circle.
                if(event.getX() > 0 && event.getY() > 0 && event.getX() < getWidth() && event.getY() < getHeight()) {
                    if (animator_alpha != null && animator_alpha.isRunning()) {
                        animator_alpha.cancel();
                        animator_alpha = null;
                    }
                    x = event.getX();
                    y = event.getY();
                    // The circle grows to the longer side. For example, on a 300x100 view the
                    // radius goes from 0 to 300px in 400ms, which is 0.75px per ms.
                    animator_circle = ValueAnimator.ofFloat(0,
                            getWidth() > getHeight() ? getWidth() : getHeight());
                    animator_circle.setDuration(400);
                    animator_circle.setInterpolator(new LinearInterpolator());
                    animator_circle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            radius = (float) animator.getAnimatedValue();
                            invalidate();
                        }
                    });
                    alpha = 64;
                    animator_circle.start();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                // This runs on every release or cancel, even when the press began outside, and
                // fades alpha from 64 to 0 over 200ms. The radius is reset only on the final
                // frame, so the circle keeps its size while it fades.
                animator_alpha = ValueAnimator.ofInt(64, 0);
                animator_alpha.setDuration(200);
                animator_alpha.setInterpolator(new LinearInterpolator());
                animator_alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int v = (int) animator.getAnimatedValue();
                        alpha = v;
                        if(v == 0) radius = 0;
                        invalidate();
                    }
                });
                animator_alpha.start();
                break;
            }
        }
        // Because init calls setClickable(true), super consumes the gesture, and that is what
        // delivers the later ACTION_UP here.
        return super.onTouchEvent(event);
    }
}
