/*
 * Drawable that paints the single character 字 in a given typeface and the theme's primary text
 * color, sized by setTextSize or, when that is unset, by the canvas width.
 */
package com.welvaria.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaria.util.color.ColorUtils;

public class TextTypeFaceDrawable extends Drawable {
    private Typeface typeface;
    private TextPaint paint;
    private float textSize;
    public TextTypeFaceDrawable(Typeface typeface, Context context){
        this.typeface=typeface;
        paint=new TextPaint();
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setColor(ColorUtils.getTextColorPrimary(context));
    }
    public void setTextSize(float textSize){
        this.textSize = textSize;
        paint.setTextSize(textSize);
    }
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A text size of 0 or less falls back to half the canvas width, e.g. 96 px wide gives 48
        // px text; the size is reapplied on every draw.
        paint.setTextSize(textSize > 0 ? textSize : canvas.getWidth()/2);
        // From the canvas center the glyph is shifted left by its width divided by 1.3 and its
        // baseline down by a fifth of the ascent-to-descent height.
        float x = canvas.getWidth() / 2f; //获居中的x轴坐标
        float y = canvas.getHeight() / 2f; //获居中的y轴坐标
        //居中绘制
        canvas.drawText("字", x-paint.measureText("字")/1.3f,
                y + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 5, paint);
    }
}
