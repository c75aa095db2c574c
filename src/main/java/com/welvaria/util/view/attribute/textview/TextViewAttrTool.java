/*
 * Fluent setters for a TextView: each method applies one property to the wrapped view and returns
 * this, so calls can be chained.
 */
package com.welvaria.util.view.attribute.textview;

import android.widget.TextView;

import com.welvaria.util.view.attribute.ViewAttrTool;

/**
 * 链式设置文本控件属性
 */
public class TextViewAttrTool extends ViewAttrTool<TextViewAttrTool> {
    /**
     * Kept typed as a TextView next to the view passed to super, so these setters can call
     * TextView methods directly.
     */
    private final TextView textView;

    public TextViewAttrTool(TextView textView) {
        super(textView);
        this.textView = textView;
    }

    public TextViewAttrTool text(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public TextViewAttrTool textColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public TextViewAttrTool textSize(float size) {
        textView.setTextSize(size);
        // setTextSize(float) reads the size as sp.
        return this;
    }

    public TextViewAttrTool gravity(int gravity) {
        textView.setGravity(gravity);
        return this;
    }

    public TextViewAttrTool singleLine(boolean singleLine) {
        textView.setSingleLine(singleLine);
        return this;
    }

    public TextViewAttrTool maxWidthDP(int width) {
        // The width is given in dp and converted to pixels with dp() before it reaches the view.
        textView.setMaxWidth(dp(width));
        return this;
    }

    public TextViewAttrTool maxLines(int maxLines) {
        textView.setMaxLines(maxLines);
        return this;
    }
}
