/*
 * Draws a press ripple for a host view, which must forward its touch events to touchEvent and call
 * draw from its own drawing code. Animators write the shared centre, radius and alpha fields and
 * invalidate the host so the next draw picks them up. A press inside the view grows a circle from
 * the touch point, and a release or cancel fades its alpha from 64 to 0 and then clears the
 * radius.
 */
package com.welvaria.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welvaria.util.color.ColorUtils;

/**
 * 触摸控件后，背景光影效果
 */
public class HxTouchBackground {
    private View view;
    private Paint paint;

    /**
     * Centre of the ripple in view-local coordinates, taken from the last press that landed inside
     * the view.
     */
    private float x;
    private float y;

    private float radius;
    /**
     * Alpha for the ripple colour: 64 while pressed, animated down to 0 after release.
     */
    private int alpha;

    private ValueAnimator animator_circle;
    private ValueAnimator animator_alpha;


    private int water_ripple_color = Color.WHITE;

    public HxTouchBackground(View view) {
        this.view = view;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        // The colour is rebuilt on every draw, so alpha changes and setWaterRippleColor take
        // effect on the next frame.
        paint.setColor(ColorUtils.setAlpha(water_ripple_color, alpha));
        canvas.drawCircle(x, y, radius, paint);
    }

    public View getView() {
        return view;
    }

    public void setWaterRippleColor(int color) {
        this.water_ripple_color = color;
    }

    public int getWaterRippleColor() {
        return water_ripple_color;
    }

    public void touchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // 新的动画开始，结束前一次动画
                if (event.getX() > 0 && event.getY() > 0 && event.getX() < view.getWidth() && event.getY() < view.getHeight()) {

                    // Cancelling the fade stops it from driving alpha to 0 and clearing the radius
                    // while the new circle grows.
                    if (animator_alpha != null && animator_alpha.isRunning()) {
                        animator_alpha.cancel();
                        animator_alpha = null;
                    }

                    x = event.getX();
                    y = event.getY();
                    // The circle grows to the longer side, e.g. 300 for a 300x120 view, regardless
                    // of where inside the view the press landed.
                    float expand = view.getWidth() > view.getHeight() ? view.getWidth() : view.getHeight();
                    // This animator is local and never stored, so a later press cannot cancel it;
                    // overlapping growths both write radius.
                    ValueAnimator circleAnimator = ValueAnimator.ofFloat(0, expand);
                    circleAnimator.setDuration(400);
                    circleAnimator.setInterpolator(new LinearInterpolator());
                    circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            radius = (float) animation.getAnimatedValue();
                            view.invalidate();
                        }
                    });
                    alpha = 64;
                    circleAnimator.start();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs on every release or cancel, even when the press was ignored, and always
                // starts the fade from 64.
                animator_alpha = ValueAnimator.ofInt(64, 0);
                animator_alpha.setDuration(200);
                animator_alpha.setInterpolator(new LinearInterpolator());

                animator_alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int val = (int) animation.getAnimatedValue();
                        alpha = val;
                        // On the final frame the radius is cleared as well, leaving nothing to
                        // draw until the next press.
                        if (val == 0) {
                            radius = 0;
                        }
                        view.invalidate();
                    }
                });
                animator_alpha.start();
                break;
        }
    }

}
