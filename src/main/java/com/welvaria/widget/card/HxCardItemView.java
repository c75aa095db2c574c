/*
 * Builds a bordered card: a FrameLayout holding one vertical LinearLayout whose first child is a
 * bold single-line title. Each addView overload sends children into that inner layout, so views
 * added in code or from XML stack below the title. The frame itself holds only the layout. On each
 * draw the background is rebuilt if the dark-mode setting differs from the one last seen.
 */
package com.welvaria.widget.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;

public class HxCardItemView extends FrameLayout {

    private TextView title;
    private LinearLayout layout;
    private boolean isDarkMode;

    public HxCardItemView(Context context) {
        this(context,null);
    }

    public HxCardItemView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        title = new TextView(context);
        layout.addView(title);
        // layout is assigned before this call, so the addView override recognizes it and puts it
        // in the frame rather than inside itself.
        addView(layout);
        layout.setOrientation(LinearLayout.VERTICAL);
        title.setText("卡片");
        title.setTextSize(14);
        title.setTypeface(null, Typeface.BOLD);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        final int p = ViewUtils.dip2px(context, 8);
        title.setPadding(p, p, p, ViewUtils.dip2px(context, 2));
        final GradientDrawable background = new GradientDrawable();
        background.setStroke(1, ColorUtils.getTextColorPrimary(context));
        background.setCornerRadius(5);

        setBackground(background);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public HxCardItemView setTitle(CharSequence str) {
        title.setText(str);
        return this;
    }


    /**
     * The count includes the title, which is child 0, so views added by callers start at index 1.
     */
    public int getCount() {
        return layout.getChildCount();
    }

    public View get(int index) {
        return layout.getChildAt(index);
    }

    @Override
    public void addView(View v) {
        // Only the inner layout itself reaches the frame. Any other view goes below the title.
        if (v != this.layout) {
            layout.addView(v);
        } else {
            super.addView(v);
        }
    }

    @Override
    public void addView(View v, int index) {
        if (v != this.layout) {
            layout.addView(v, index);
        } else {
            super.addView(v, index);
        }
    }

    @Override
    public void addView(View v, int width, int height) {
        if (v != this.layout) {
            layout.addView(v, width, height);
        } else {
            super.addView(v, width, height);
        }
    }

    @Override
    public void addView(View v, ViewGroup.LayoutParams params) {
        if (v != this.layout) {
            layout.addView(v, params);
        } else {
            super.addView(v, params);
        }
    }

    @Override
    public void addView(View v, int index, ViewGroup.LayoutParams params) {
        if (v != this.layout) {
            layout.addView(v, index, params);
        } else {
            super.addView(v, index, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST width is made EXACTLY at the full available size, so a wrap_content card
        // still fills its parent's width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initBackground();
    }

    public void initBackground() {
        boolean mode = ViewUtils.isDarkMode(getContext());
        // Rebuilding only on a change matters, because setBackground asks for a redraw, and this
        // method runs again from onDraw. isDarkMode starts false. In light mode the unfilled
        // background from the constructor stays, and in dark mode a filled one replaces it on the
        // first draw.
        if (mode != isDarkMode) {
            isDarkMode = mode;
            GradientDrawable background = new GradientDrawable();
            background.setColor(ColorUtils.getColorBackground(getContext()));
            background.setStroke(1, ColorUtils.getTextColorPrimary(getContext()));
            background.setCornerRadius(5);
            setBackground(background);
        }
    }
}
