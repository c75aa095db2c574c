/*
 * Wraps a single TextView in a RelativeLayout and styles it through TextViewAttrTool with the
 * theme's primary text colour, size 14, wrap-content bounds and centre gravity. setText and
 * getText pass straight through to that TextView.
 */
package com.welvaria.designer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;

public class DefaultView extends RelativeLayout {
    private TextView textView;

    public DefaultView(Context context) {
        this(context, null);
    }

    public DefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
        new TextViewAttrTool(textView)
                .textColor(ColorUtils.getTextColorPrimary(context))
                .textSize(14f)
                .width(ViewGroup.LayoutParams.WRAP_CONTENT)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .gravity(Gravity.CENTER);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Returns a String copy of the current text rather than the CharSequence held by the TextView.
     */
    public String getText() {
        return textView.getText().toString();
    }
}
