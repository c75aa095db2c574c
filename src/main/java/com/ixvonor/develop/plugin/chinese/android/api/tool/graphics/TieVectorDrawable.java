/*
 * Draws a list of PathData entries in list order with one shared anti-aliased Paint, so later
 * paths paint over earlier ones. An empty list draws nothing.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

public class TieVectorDrawable extends Drawable {
    public TieVectorDrawable(Context context, List<PathData> pathList, RectF bounds) {
        this.context = context;
        this.paths = pathList;
        this.bounds = bounds;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private final Context context;
    private final Paint paint;
    private final List<PathData> paths;
    private final RectF bounds;

    private int parseColor(String color) {
        int value = Color.BLACK;
        if (color != null && color.startsWith("#")) {
            value = Color.parseColor(color);
        }
        return value;
    }

    @Override
    public void draw(Canvas canvas) {
        for (PathData data : paths) {
            // Each path resets the color and stroke width on the shared paint. A fillColor that is
            // null or doesn't start with # is drawn black.
            paint.setColor(parseColor(data.fillColor));
            // The stroke width is resolved through DimenUtils with the context kept from the
            // constructor.
            paint.setStrokeWidth(DimenUtils.getDimen(context, data.strokeWidth));
            canvas.drawPath(data.path, paint);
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
