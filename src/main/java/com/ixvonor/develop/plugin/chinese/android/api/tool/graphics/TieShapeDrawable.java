/*
 * Draws a Shape as a rounded rectangle over the fixed bounds given at construction. draw resolves
 * corner radii and stroke width through DimenUtils with the stored context and builds one path. It
 * then strokes and fills that path with a single shared anti-aliased Paint, resetting the color
 * and style before each pass.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class TieShapeDrawable extends Drawable {

    private final Context context;
    private final Paint paint;
    private final RectF bounds;
    private final Shape shape;

    public TieShapeDrawable(Context context, Shape shape, RectF bounds) {
        this.context = context;
        this.shape = shape;
        this.bounds = bounds;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    private int parseColor(String color) {
        int value = Color.BLACK;
        if (color != null && color.startsWith("#")) {
            value = Color.parseColor(color);
        }
        return value;
    }

    private int resolveDimen(String rawValue) {
        return DimenUtils.getDimen(context, rawValue);
    }

    @Override
    public void draw(Canvas canvas) {
        int rTL = 0;
        int rBL = 0;
        int rTR = 0;
        int rBR = 0;
        if (shape.corners != null) {
            // A non-null radius sets all four corners to one value. Otherwise each corner's own
            // radius is resolved separately.
            if (shape.corners.radius == null) {
                rTL = resolveDimen(shape.corners.topLeftRadius);
                rTR = resolveDimen(shape.corners.topRightRadius);
                rBL = resolveDimen(shape.corners.bottomLeftRadius);
                rBR = resolveDimen(shape.corners.bottomRightRadius);
            } else {
                rTL = resolveDimen(shape.corners.radius);
                rTR = rTL;
                rBL = rTL;
                rBR = rTL;
            }
        }
        // 每个角的水平/垂直半径, 依次为左上、右上、右下、左下
        Path path = new Path();
        // For example, rTL 8 with the others 0 gives {8,8,0,0,0,0,0,0}, which rounds only the
        // top-left corner.
        path.addRoundRect(bounds, new float[] {rTL, rTL, rTR, rTR, rBR, rBR, rBL, rBL}, Path.Direction.CW);
        if (shape.stroke != null) {
            paint.setStrokeWidth(resolveDimen(shape.stroke.width));
            paint.setColor(parseColor(shape.stroke.color));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        // The fill is drawn after the stroke, and the stroke is centered on the path, so the fill
        // covers the stroke's inner half.
        if (shape.solid != null) {
            paint.setColor(parseColor(shape.solid.color));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
