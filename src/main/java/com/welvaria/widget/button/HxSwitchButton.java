/*
 * Draws a switch as an outlined rounded track with a square thumb that slides along it, keeping
 * the thumb position in move on a 0 to 100 scale. A drag sets move straight from the finger's x.
 * setChecked and the end of a gesture run a 200 ms animation that takes move to 0 or 100. Both
 * paths keep alpha equal to move scaled to 0..255 and call invalidate, since onDraw reads only
 * move, alpha and color.
 */
package com.welvaria.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;

public class HxSwitchButton extends View {

    private Paint paint;

    /**
     * move is the thumb position, from 0 (left, unchecked) to 100 (right, checked). alpha is the
     * track fill's opacity, kept at move * 255 / 100, so move 50 gives 127 after integer division.
     */
    private int move,alpha;

    /**
     * Sizes in dp, turned into pixels in onMeasure and onDraw. The setters request neither a
     * layout nor a redraw, so a new size shows only on the next pass.
     */
    private int button_width = 70, button_height = 35;
    private float bgColorSet = 0.6f;
    private float moveX;
    private float moveY, lastX, lastY;
    private boolean isMove;//是否有移动操作
    private boolean check;//是否选中
    private int color;
    private ValueAnimator animator;
    public float downX = 0.0f;//按下时的坐标
    public float downY = 0;
    public float upX = 0.0f;
    public float upY = 0;
    public boolean stoped = false;
    private boolean click;
    private OnCheckChangeListener onCheckChangeListener;

    public HxSwitchButton(Context context) {
        this(context, null);
    }

    public HxSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        color = ColorUtils.getColorControlActivated(context);
    }

    public boolean isChecked() {
        return check;
    }

    public HxSwitchButton setChecked(boolean check) {
        // Returns early only when the state is unchanged and the thumb already rests at that end,
        // so a half-dragged thumb with the same state is still animated home.
        if (check == this.check && move == (check ? 100 : 0)) {
            return this;
        }
        this.check = check;
        post(() -> {
            startAnimation();
        });
        return this;
    }

    public void startAnimation() {
        // Cancelling a running animator keeps two animators from writing move at once. The new one
        // starts from wherever the thumb is now.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (check) {
            animator = ValueAnimator.ofInt(move, 100);
        } else {
            animator = ValueAnimator.ofInt(move, 0);
        }
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                move = (int) animation.getAnimatedValue();
                bgColorSet = 0.6f + move * 1.4f / 100f;
                alpha = move * 255 / 100;
                invalidate();
            }
        });
        animator.start();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }


    public void setButtonHeight(int height) {
        this.button_height = height;
    }

    public int getButtonHeight() {
        return button_height;
    }

    public void setButtonWidth(int width) {
        this.button_width = width;
    }

    public int getButtonWidth() {
        return button_width;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            int w = getWidth();
            int h = getHeight();
            int width = ViewUtils.dip2px(getContext(), button_width);
            int height = ViewUtils.dip2px(getContext(), button_height);
            float left = w / 2 - width / 2;
            float top = h / 2 - height / 2;
            RectF rect = new RectF();
            rect.set(left, top, left + width, top + height);
            paint.setStrokeWidth(1);
            paint.setColor(ColorUtils.getTextColorPrimary(getContext()));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, 5.0f, 5.0f, paint);

            paint.setStyle(Paint.Style.FILL);
            // The thumb is a square of side height - 6 whose left edge moves move/100 of (width -
            // height) pixels. With width 140 and height 70, move 50 shifts it 35px, and at move
            // 100 its right edge sits 3px inside the outline, level with the track.
            top = top + 3;
            //基本层
            left = left + 3 + move * (float) (width - height) / 100f;
            // The track fill sits 3px inside the outline. It is tinted from color at purity 0.8
            // and faded by alpha, so it does not show when move is 0.
            rect = new RectF(rect.left + 3, top, rect.right - 3, rect.bottom - 3);
            paint.setColor(ColorUtils.setAlpha(ColorUtils.setColorPurity(color, 0.8f), alpha));
            canvas.drawRoundRect(rect, 5.0f, 5.0f, paint);
            //可动层
            rect = new RectF(left, top, left + height - 6, top + height - 6);
            paint.setColor(color);
            canvas.drawRoundRect(rect, 8.0f, 8.0f, paint);
            //内圆
            float inset = rect.width() / 4;
            // The ring is inset by a quarter of the thumb's width on each side, so its diameter is
            // half the thumb. Its stroke is one sixteenth of the thumb width.
            rect = new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
            paint.setStrokeWidth(inset / 4);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(rect.left + rect.width() / 2, rect.top + rect.height() / 2, rect.width() / 2, paint);
        } catch (Throwable t) {
            ViewUtils.postText(getContext(), t.toString());
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        // Only an EXACTLY spec keeps the parent's size. An AT_MOST or UNSPECIFIED spec falls back
        // to button_width and button_height in dp, even when that is larger than an AT_MOST bound.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            width = ViewUtils.dip2px(getContext(), button_width);
        } else {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = ViewUtils.dip2px(getContext(), button_height);
        } else {
            height = heightSize;
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = lastX;
                downY = lastY;
                click = true;
                isMove = false;
                stoped = false;
                break;
            case MotionEvent.ACTION_MOVE://平移
                float nowX = event.getRawX();
                float nowY = event.getRawY();
                moveX = nowX - lastX;
                moveY = nowY - lastY;
                lastX = nowX;
                lastY = nowY;
                // Dragging begins once the finger is 2px sideways or 4px vertically from where it
                // went down. stoped is set at the wider 6px and 8px marks and is not read in this
                // class.
                if (Math.abs(nowX - downX) >= 2f || Math.abs(nowY - downY) >= 4f) {
                    isMove = true;
                }
                if (Math.abs(nowX - downX) >= 6f || Math.abs(nowY - downY) >= 8f) {
                    stoped = true;
                }
                if (isMove) {
                    // While dragging, the thumb follows the finger's x across the view, clamped to
                    // 0 and 100. An x of 30 in a view 120 wide gives move 25 and alpha 63.
                    if (event.getX() <= 0) {
                        move = 0;
                        alpha = 0;
                    } else if (event.getX() >= getWidth()) {
                        move = 100;
                        alpha = 255;
                    } else {
                        move = (int) (event.getX() * 100 / getWidth());
                        alpha = move * 255 / 100;
                    }

                    bgColorSet = 0.6f + move * 1.4f / 100f;
                    invalidate();
                    click = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                stoped = true;
                upX = event.getRawX();
                upY = event.getRawY();
                boolean checked = isChecked();
                // Here click is true when the finger moved more than 2px on either axis. A still
                // tap toggles the state, and a drag snaps to the nearer end, checked from move 50
                // upward.
                click = (Math.abs(upX - downX) > 2) || (Math.abs(upY - downY) > 2);
                if (!click) {
                    setChecked(!isChecked());
                } else {
                    setChecked(move >= 100 / 2);
                }
                // checked holds the state from before the lift, so the listener hears only of a
                // real change, at most once per gesture.
                if (onCheckChangeListener != null && checked != isChecked()) {
                    onCheckChangeListener.onCheckChanged(this, isChecked());
                }
                break;
        }
        return true;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(HxSwitchButton b, boolean isChecked);
    }
}
