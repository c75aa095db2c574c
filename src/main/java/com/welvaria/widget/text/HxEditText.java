/*
 * A text input with a rounded outline stroked in the theme's primary text color, round selection
 * handles on API 29+, and a listener that receives the full text on each change. The private
 * TextWatcher forwards every change to onTextChangedListener, and setTextNoEvent detaches it
 * around setText so programmatic updates stay silent. Each draw calls initBackground, which
 * rebuilds the outline only when the dark-mode state has flipped, so the border color follows
 * theme changes.
 */
package com.welvaria.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;

public class HxEditText extends EditText {

    /**
     * Dark-mode state the current outline was built for. It starts false, so the first draw in
     * dark mode rebuilds the background.
     */
    private boolean isDarkMode;
    private OnTextChangedListener onTextChangedListener;
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(onTextChangedListener != null){
                // Passes the whole text, not just the changed range.
                onTextChangedListener.onTextChanged(HxEditText.this ,s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public HxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = ViewUtils.dip2px(context, 8);
        setPadding(padding,0,padding,0);
        setTextSize(15);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, ColorUtils.getTextColorPrimary(context));
        gradientDrawable.setCornerRadius(5);
        setBackground(gradientDrawable);
        setMinHeight(ViewUtils.dip2px(context, 42));
        addTextChangedListener(textWatcher);

        // The handle setters used here exist only from Android Q (API 29).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextSelectHandleLeft(buildSelectHandleDrawable());
            setTextSelectHandleRight(buildSelectHandleDrawable());
            setTextSelectHandle(buildSelectHandleDrawable());
        }

        setMinimumHeight(ViewUtils.dip2px(context, 42));
    }

    public HxEditText(Context context) {
        this(context, null);
    }

    public void initBackground(){
        boolean isDarkMode = ViewUtils.isDarkMode(getContext());
        if(isDarkMode != this.isDarkMode){
            this.isDarkMode = isDarkMode;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(1, ColorUtils.getTextColorPrimary(getContext()));
            gradientDrawable.setCornerRadius(5);
            setBackground(gradientDrawable);
        }
    }

    public HxEditText setTextNoEvent(CharSequence text){
        // Removing the watcher first keeps this setText from reaching onTextChangedListener.
        // Re-adding it afterwards means later user edits still notify.
        removeTextChangedListener(textWatcher);
        super.setText(text);
        addTextChangedListener(textWatcher);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST width is turned into EXACTLY at the same size, so the field takes all offered
        // width instead of shrinking to its text.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HxEditText setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
        return this;
    }

    public interface OnTextChangedListener{
        void onTextChanged(HxEditText editText, String text);
    }

    public Drawable buildSelectHandleDrawable() {
        int d = ViewUtils.dip2px(getContext(), 20);
        GradientDrawable drawable = new GradientDrawable();
        // A corner radius of half the size turns the square into a circular outline.
        drawable.setCornerRadius(d / 2);
        drawable.setSize(d, d);
        drawable.setStroke(ViewUtils.dip2px(getContext(), 1), ColorUtils.getColorPrimary(getContext()));
        return drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is cheap on most frames, since initBackground compares one boolean before building
        // anything.
        initBackground();
    }
}
