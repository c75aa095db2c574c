/*
 * Builds a clickable list row with a single-line title and a hint-colored description stacked on
 * the left and a CheckBox on the right, stretched to its parent's width. Tapping anywhere inside
 * the row toggles the box. Each real change of the box, whether from a tap or from setChecked,
 * goes to the one registered OnCheckChangeListener, with this row passed as the source.
 */
package com.welvaria.widget.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;

public class HxCheckItemView extends LinearLayout {

    private TextView title;
    private TextView description;
    private CheckBox check;
    private OnCheckChangeListener onCheckChangeListener;

    public HxCheckItemView(Context context) {
        this(context, null);
    }

    public HxCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化
        title = new TextView(context);
        description = new TextView(context);
        check = new CheckBox(context);

        //设置布局
        setGravity(Gravity.CENTER_VERTICAL);
        // Title and description sit in an inner vertical column that is added before the CheckBox,
        // so the box comes after the text in this horizontal row.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(VERTICAL);
        linearLayout.addView(title);
        linearLayout.addView(description);
        addView(linearLayout);
        addView(check);
        int padding = ViewUtils.dip2px(context, 16);
        setPadding(padding, 0, padding, 0);

        // These are placeholder texts, shown until callers replace them through setTitle and
        // setDescription.
        setTitle("项目");
        setDescription("描述");

        //组件
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(ColorUtils.getTextColorPrimary(context));
        title.setTextSize(15);
        description.setSingleLine();
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setTextSize(12);
        description.setTextColor(ColorUtils.getTextColorHint(context));

        linearLayout.setPadding(ViewUtils.dip2px(context, 8), 0, 0, 0);


        //设置属性
        new ViewAttrTool(this).waterRippleBackground(true);
        new ViewAttrTool(linearLayout).weight(1);
        // Keeps the row at least 60dp tall even when both texts are short.
        setMinimumHeight(ViewUtils.dip2px(getContext(), 60));
        setClickable(true);

        // CompoundButton calls this only when the checked state actually flips, so
        // setChecked(true) on a box that is already checked reports nothing. With a null listener,
        // changes are simply not reported.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChanged(HxCheckItemView.this, isChecked);
                }
            }
        });
    }

    public boolean isChecked() {
        return check.isChecked();
    }

    public HxCheckItemView setChecked(boolean checked) {
        check.setChecked(checked);
        return this;
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public HxCheckItemView setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public String getDescription() {
        return description.getText().toString();
    }

    public HxCheckItemView setDescription(CharSequence text) {
        description.setText(text);
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still handles pressed state and click dispatch; its return value is
        // ignored here.
        super.onTouchEvent(event);
        // The row toggles only when the finger lifts inside its bounds (0 ≤ x < width, 0 ≤ y <
        // height), so a release dragged outside the row leaves the state unchanged.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth() && event.getY() < getHeight()) {
                check.setChecked(!check.isChecked());
            }
        }
        // Always claiming the event keeps the rest of the gesture coming to this row, including
        // the ACTION_UP that toggles the box.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content width (AT_MOST) is turned into EXACTLY at the same size, so the row fills
        // all the width it is offered; for example, AT_MOST 720px measures as 720px.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public interface OnCheckChangeListener {

        void onCheckChanged(HxCheckItemView item, boolean checked);

    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null stops
     * notifications.
     */
    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }
}
