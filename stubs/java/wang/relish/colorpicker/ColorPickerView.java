// Stands in for wang.relish.colorpicker.ColorPickerView (the "ColorPicker" library by Relish Wang, not served by any
// registry). A compact HSV picker: a saturation/value square, a hue bar on its right and an alpha bar below.
// Touching or dragging any of them changes the colour and notifies the OnColorChangedListener.
package wang.relish.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int NONE = 0, SV = 1, HUE = 2, ALPHA = 3;

    private final float[] hsv = {0f, 0f, 0f};
    private int alpha = 0xff;
    private final float density;
    private final RectF svRect = new RectF(), hueRect = new RectF(), alphaRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tracking = NONE;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(2 * density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    public void setColor(int color, boolean notify) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        if (notify && listener != null) listener.onColorChanged(getColor());
    }

    private float dp(float v) {
        return v * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) dp(300) : MeasureSpec.getSize(widthMeasureSpec);
        int side = Math.max(0, (int) (w - dp(16 + 10 + 30)));
        int h = (int) (side + dp(16 + 10 + 24));
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float pad = dp(8), gap = dp(10), hueW = dp(30), alphaH = dp(24);
        float side = Math.max(0, Math.min(w - 2 * pad - gap - hueW, h - 2 * pad - gap - alphaH));
        svRect.set(pad, pad, pad + side, pad + side);
        hueRect.set(svRect.right + gap, pad, svRect.right + gap + hueW, svRect.bottom);
        alphaRect.set(pad, svRect.bottom + gap, hueRect.right, svRect.bottom + gap + alphaH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (svRect.width() <= 0) return;
        // 饱和度/明度方块：白→色相 横向，与 白→黑 纵向相乘
        Shader value = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader sat = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, sat, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, paint);
        // 色相条：自上而下 0°→360°
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        // 透明度条：棋盘格底 + 透明→不透明
        paint.setShader(null);
        float cell = alphaRect.height() / 2;
        for (float x = alphaRect.left; x < alphaRect.right; x += cell) {
            for (int row = 0; row < 2; row++) {
                paint.setColor(((int) ((x - alphaRect.left) / cell) + row) % 2 == 0 ? 0xffcccccc : Color.WHITE);
                canvas.drawRect(x, alphaRect.top + row * cell, Math.min(x + cell, alphaRect.right), alphaRect.top + (row + 1) * cell, paint);
            }
        }
        int opaque = Color.HSVToColor(hsv);
        paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(alphaRect, paint);
        paint.setShader(null);
        // 指示标记
        marker.setColor(hsv[2] > 0.5f && hsv[1] < 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(), dp(6), marker);
        marker.setColor(Color.BLACK);
        float hy = hueRect.top + hsv[0] / 360f * hueRect.height();
        canvas.drawRect(hueRect.left - dp(2), hy - dp(2), hueRect.right + dp(2), hy + dp(2), marker);
        float ax = alphaRect.left + alpha / 255f * alphaRect.width();
        canvas.drawRect(ax - dp(2), alphaRect.top - dp(2), ax + dp(2), alphaRect.bottom + dp(2), marker);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    private static boolean hit(RectF r, float slop, float x, float y) {
        return x >= r.left - slop && x <= r.right + slop && y >= r.top - slop && y <= r.bottom + slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = dp(5);
                tracking = hit(svRect, slop, x, y) ? SV : hit(hueRect, slop, x, y) ? HUE : hit(alphaRect, slop, x, y) ? ALPHA : NONE;
                if (tracking == NONE) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touch-down point already picks a colour
            case MotionEvent.ACTION_MOVE:
                if (tracking == SV) {
                    hsv[1] = clamp((x - svRect.left) / svRect.width());
                    hsv[2] = 1 - clamp((y - svRect.top) / svRect.height());
                } else if (tracking == HUE) {
                    hsv[0] = Math.min(359.99f, clamp((y - hueRect.top) / hueRect.height()) * 360f);
                } else if (tracking == ALPHA) {
                    alpha = Math.round(clamp((x - alphaRect.left) / alphaRect.width()) * 255);
                } else {
                    return false;
                }
                invalidate();
                if (listener != null) listener.onColorChanged(getColor());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = tracking != NONE;
                tracking = NONE;
                return was;
        }
        return super.onTouchEvent(event);
    }
}
