/*
 * Builds a horizontal bar holding a single-line white label and a spinning icon over a
 * half-transparent background colour, with a gradient sweep drawn on top. Every size change
 * rebuilds two chained animators: the first widens the sweep from 0 to the full width, and its end
 * starts the second, which fades the sweep's alpha from 128 to 0. The second's end resets alpha
 * and restarts the first, so the loop runs until the animators are cancelled. Detaching pauses the
 * sweep animators and the icon rotation, and attaching resumes them.
 */
package com.welvaria.widget.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.R;

/**
 * 从左到右动作闪动的提示
 * 类似 Bar 的样子
 */
public class LoadingBar extends LinearLayout {

    /**
     * Right edge of the sweep in pixels and the alpha at its bright end; the animators write these
     * and onDraw reads them.
     */
    private int anim_x = 0;
    private int anim_alpha = 128;
    private Paint paint;

    public TextView textView;
    public ImageView imageView;
    private ObjectAnimator iconAnimator;


    public LoadingBar(Context context) {
        this(context, null);
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);

        textView = new TextView(context);
        imageView = new ImageView(context);

        // Weight 1 lets the text take whatever width the fixed-size icon leaves.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

        addView(textView, textParams);

        int size = ViewUtils.dip2px(context, 22);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);

        addView(imageView, iconParams);

        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ViewUtils.dip2px(context, 8);

        setPadding(padding, 0, padding, 0);


        // 初始化控件
        textView.setTextSize(14);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);


        imageView.setImageResource(R.drawable.progress);
        imageView.setColorFilter(Color.WHITE);


        // The icon makes one full turn every 600 ms and repeats without end; it starts here,
        // before the view is attached.
        iconAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);

        iconAnimator.setDuration(600);
        iconAnimator.setInterpolator(new LinearInterpolator());
        iconAnimator.setRepeatCount(Animation.INFINITE);
        iconAnimator.setRepeatMode(Animation.RESTART);
        iconAnimator.start();


        // Setting the colour here gives onDraw a base colour before the first frame.
        setColor(ColorUtils.getColorPrimary(context));
        setMinimumHeight(ViewUtils.dip2px(context, 40));

    }

    /**
     * 设置提示的文字
     */
    public LoadingBar setTitle(String title) {
        textView.setText(title);
        return this;
    }

    /**
     * 获取提示的文字
     */
    public String getTitle() {
        return textView.getText().toString();
    }

    /**
     * 设置图标的颜色
     */
    public LoadingBar setIconColor(int color) {
        imageView.setColorFilter(color);
        return this;
    }

    /**
     * Base colour of the sweep; onDraw applies anim_alpha to it, while the background keeps a
     * fixed alpha of 128.
     */
    private int color;

    /**
     * 设置提示的颜色
     */
    public LoadingBar setColor(int color) {
        this.color = color;
        setBackgroundColor(ColorUtils.setAlpha(color, 128));
        return this;
    }

    /**
     * The sweep animator and the fade animator; both stay null until the first size change builds
     * them.
     */
    private ValueAnimator animator;
    private ValueAnimator alphaAnimator;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gradient is rebuilt each frame because the width and anim_alpha change; it runs from
        // transparent at the left to the tinted colour at the right edge. Because the rectangle
        // stops at anim_x, only the left part of the ramp shows: with width 400 and anim_x 100,
        // the strip covers its first quarter.
        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), 0, Color.TRANSPARENT, ColorUtils.setAlpha(color, anim_alpha), Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

        canvas.drawRect(new Rect(0, 0, anim_x, getHeight()), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 控件发生变化(该控件的尺寸发生了变化)
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
        }

        // The sweep covers the new width in 1500 ms, e.g. 0.4 px per ms for a width of 600.
        animator = ValueAnimator.ofInt(0, w);

        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);

        // 添加动画
        alphaAnimator = ValueAnimator.ofInt(128, 0);

        alphaAnimator.setDuration(1500);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setRepeatCount(0);

        // 添加动画监听事件
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                anim_alpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is restored before the sweep restarts, so the next pass draws at 128 from
                // its first frame.
                anim_alpha = 128;
                animator.start();
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                anim_x = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                alphaAnimator.start();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        // An AT_MOST width becomes EXACTLY at the same size, so the bar fills the space it is
        // offered instead of wrapping its content.
        if (specMode == MeasureSpec.AT_MOST) {
            int specSize = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        iconAnimator.resume();
        // The sweep animators are null until the first size change, and resume has no effect on
        // animators that were not paused.
        if (animator != null) animator.resume();
        if (alphaAnimator != null) alphaAnimator.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 暂停而不取消：取消会触发结束监听，另一个动画又会开始
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.pause();
        }
        iconAnimator.pause();

        removeCallbacks(null);
    }

}
