/*
 * Drawable that marks a selected view: it fills its bounds with its color at a pulsing alpha and
 * outlines them with a dashed 2 px rounded rectangle. The first draw starts an endless reversing
 * animator whose updates set the fill alpha and invalidate the drawable, so the pulse drives its
 * own redraws until stopAnimation cancels it.
 */
package com.welvaria.widget.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaria.tree.base.TreeNode;

public class ViewSelectionDrawable extends Drawable {
    private Paint paint;
    //圆角半径
    private int radius;
    private int color;
    public ViewSelectionDrawable(Context context,TreeNode node){
        this.context=context;
        paint=new Paint();
        paint.setAntiAlias(true);
        float mdensity=context.getResources().getDisplayMetrics().density;
        radius=0;
        color=0xFF000000;
    }
    private float min=0;
    private float max=0.2f;
    private Context context;
    private ValueAnimator valueAnimator;
    private int alpha;
    @Override
    public void draw(@NonNull Canvas canvas) {
        if(valueAnimator==null) {
            startAnimation();
        }
        // Only the fill uses the animated alpha; the dashed outline is drawn with the fully opaque
        // color.
        canvas.drawColor(Color.argb(alpha,Color.red(color),Color.green(color),Color.blue(color)));
        paint.setColor(color);
        // The rectangle is inset by 1 px so the 2 px stroke, centered on its edge, stays inside
        // the canvas.
        RectF rectF=new RectF(1,1,canvas.getWidth()-1,canvas.getHeight()-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{20,10}, 0));
        canvas.drawRoundRect(rectF,radius,radius,paint);
    }
    public void startAnimation(){
        valueAnimator = ValueAnimator.ofFloat(min, max);
        valueAnimator.setDuration(1300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // With min 0 and max 0.2 the added terms are 0, so alpha runs from 0 to 51 (0.2 ×
                // 255) and back, 1300 ms each way.
                int value = (int) (((float) valueAnimator.getAnimatedValue() + min / max + min) * 255);
                alpha=value;
                invalidateSelf();
            }
        });
        valueAnimator.start();
    }
    /**
     * After cancel the animator field stays set, so draw does not start the animation again.
     */
    public void stopAnimation(){
        if(valueAnimator!=null){
            valueAnimator.cancel();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
