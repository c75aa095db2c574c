/*
 * Draws a rounded rectangle filled with one color and outlined by a thin, half-transparent gray
 * stroke, so even a white block stays visible. The corner radius and stroke width come from the
 * system display density, and alpha changes scale both paints.
 */
package com.welvaria.widget.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 颜色块：用颜色填充的圆角矩形，带一圈细边框（白色也能看见）
 */
public class ColorBlockDrawable extends Drawable {
    private final Paint fillPaint;
    private final Paint borderPaint;
    private final int color;
    //圆角半径
    private final float radius;
    private final RectF rectF = new RectF();

    public ColorBlockDrawable(int color) {
        this.color = color;
        // Resources.getSystem() supplies the density without a Context; the radius is 3dp, for
        // example 9px at density 3.
        float density = Resources.getSystem().getDisplayMetrics().density;
        radius = 3 * density;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // At least 1px wide, so the border stays visible on low-density screens.
        borderPaint.setStrokeWidth(Math.max(1, density));
        borderPaint.setColor(0x80808080);
    }

    public int getColor() {
        return color;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float half = borderPaint.getStrokeWidth() / 2;
        rectF.set(getBounds());
        // A stroke is centered on its path, so insetting by half its width keeps the border inside
        // the bounds: bounds 0..30 with a 3px stroke draw from 1.5 to 28.5.
        rectF.inset(half, half);
        canvas.drawRoundRect(rectF, radius, radius, fillPaint);
        canvas.drawRoundRect(rectF, radius, radius, borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Scales each paint's own alpha rather than replacing it: alpha 128 on an opaque color
        // gives 128, and the 0x80 border becomes 128*128/255 = 64.
        fillPaint.setAlpha(alpha * (color >>> 24) / 255);
        borderPaint.setAlpha(alpha * 0x80 / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the fill is filtered; the border keeps its gray.
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
