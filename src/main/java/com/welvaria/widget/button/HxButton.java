/*
 * Draws a text button on a filled rounded rectangle in the theme's primary color, with white
 * centered text of size 15 and padding of 16dp sideways and 10dp top and bottom. Each touch event
 * goes first to an HxTouchBackground made for this view. That object also draws last, after the
 * fill and the text, so its output lies over the label. setColor replaces the fill color and
 * redraws.
 */
package com.welvaria.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.HxTouchBackground;

public class HxButton extends Button {

    private boolean down;
    private int color;
    private Paint paint;
    private HxTouchBackground touchBackground;

    public HxButton(Context context) {
        this(context, null);
    }

    public HxButton(final Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textStyle);
        final int l = ViewUtils.dip2px(context, 16);
        final int t = ViewUtils.dip2px(context, 10);
        touchBackground = new HxTouchBackground(this);
        color = ColorUtils.getColorPrimary(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        setPadding(l, t, l, t);
        setTextSize(15);
        setTextColor(Color.WHITE);
        setClickable(true);
        setGravity(Gravity.CENTER);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is forwarded before the switch below runs, so the touch background sees every
        // action, including ones the switch ignores.
        touchBackground.touchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                down = true;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                down = false;
                invalidate();
                break;
            }
        }
        // The base Button still handles the event, so click listeners and the pressed state keep
        // working.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is 5dp, converted to pixels again on every draw.
        final float radius = ViewUtils.dip2px(getContext(), 5);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        // The order sets the layers: fill first, then the text through super, then the touch
        // background on top.
        super.onDraw(canvas);
        touchBackground.draw(canvas);
    }

    private static int darkenColor(int color, float factor) {
        final int a = Color.alpha(color);
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        return Color.argb(a,
                Math.max(0, (int) (r * factor)),
                Math.max(0, (int) (g * factor)),
                Math.max(0, (int) (b * factor)));
    }
}
