/*
 * Builds a full-width list row with a single-line title and description on the left and a round
 * ">" arrow on the right, using the same sizes, colours and padding as the switch row. Taps on the
 * row and on the arrow both go through the row's click handling, so one OnClickListener on the row
 * covers both.
 */
package com.welvaria.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;

public class HxTextItemView extends LinearLayout{

    private TextView title, description, arrow;
    /**
     * As in the switch row, these ids are assigned at class load and are identical for every
     * instance.
     */
    public static final int ID_TITLE = View.generateViewId(),
            ID_DESCRIPTION = View.generateViewId(),
            ID_ARROW = View.generateViewId();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST){
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HxTextItemView(Context context){
        this(context, null);
    }

    public HxTextItemView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        title = new TextView(context);
        description = new TextView(context);
        arrow = new TextView(context);
        title.setId(ID_TITLE);
        description.setId(ID_DESCRIPTION);
        arrow.setId(ID_ARROW);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding_16dp = ViewUtils.dip2px(context, 16);
        setPadding(padding_16dp, 0, padding_16dp, 0);

        LinearLayout frameLayout = new LinearLayout(context);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(title);
        frameLayout.addView(description);
        addView(frameLayout);
        addView(arrow);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(ColorUtils.getTextColorPrimary(context));
        title.setTextSize(15);
        description.setSingleLine();
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setTextSize(12);
        description.setTextColor(ColorUtils.getTextColorHint(context));
        frameLayout.setPadding(ViewUtils.dip2px(context, 8),0,0,0);

        new ViewAttrTool(this).waterRippleBackground(true);
        // The text column takes the width that the padding, the 32dp arrow and its 8dp margin
        // leave. For example, a 360dp row minus 32dp of padding, the 32dp arrow and the 8dp margin
        // gives the column 288dp.
        new ViewAttrTool(frameLayout).weight(1);
        new TextViewAttrTool(arrow)
                .widthDP(32)
                .heightDP(32)
                .circleWaterRippleBackground(true)
                .click(new Runnable() {
                    @Override
                    public void run() {
                        performClick();
                    }
                })
                .marginLeftDP(8)
                .text(">")
                .gravity(Gravity.CENTER)
                .textSize(16)
                .textColor(ColorUtils.getTextColorHint(context));
        setMinimumHeight(ViewUtils.dip2px(getContext(), 60));
        setClickable(true);

        // The placeholder text is set last, after both text views are styled; callers replace it
        // through the chained setters.
        setTitle("项目").setDescription("描述");
    }

    public String getTitle(){
        return title.getText().toString();
    }

    public HxTextItemView setTitle(CharSequence text){
        title.setText(text);
        return this;
    }

    public String getDescription() {
        return description.getText().toString();
    }

    public HxTextItemView setDescription(CharSequence d){
        description.setText(d);
        return this;
    }

}
