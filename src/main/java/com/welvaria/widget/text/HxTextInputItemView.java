/*
 * A vertical input row: a single-line, hint-colored title above an HxEditText, with 8dp padding
 * all round. The title stays hidden until setTitle receives non-empty text. Text changes from the
 * editor are forwarded to the listener set with setOnTextChangedListener, with this row passed in
 * place of the editor.
 */
package com.welvaria.widget.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;

/**
 * 带标题的输入项：上方标题，下方编辑框
 */
public class HxTextInputItemView extends LinearLayout {

    private TextView title;
    private HxEditText editor;
    /**
     * Null until set; changes that arrive before then are dropped by the null check in the
     * forwarding listener.
     */
    private OnTextChangedListener onTextChangedListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST width becomes EXACTLY at the same size, so the row fills the space offered
        // instead of shrinking to its content; AT_MOST 600px becomes EXACTLY 600px, and the other
        // modes pass through unchanged.
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST){
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HxTextInputItemView(Context context) {
        // Construction in code delegates to the XML constructor with no attributes.
        this(context, null);
    }

    public HxTextInputItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        title = new TextView(context);
        editor = new HxEditText(context);

        int padding_8dp = ViewUtils.dip2px(context, 8);
        setPadding(padding_8dp, padding_8dp, padding_8dp, padding_8dp);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 4dp bottom margin separates the title from the editor below it.
        params.setMargins(0, 0, 0, ViewUtils.dip2px(context, 4));
        addView(title, params);
        addView(editor, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(14);
        title.setTextColor(ColorUtils.getTextColorHint(context));
        //没有标题时隐藏
        title.setVisibility(View.GONE);

        // The editor's listener is installed once and reads the field on each change, so replacing
        // the outer listener later needs no re-registration.
        editor.setOnTextChangedListener(new HxEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(HxEditText editText, String text) {
                if(onTextChangedListener != null){
                    onTextChangedListener.onTextChanged(HxTextInputItemView.this, text);
                }
            }
        });
    }

    public HxTextInputItemView setTitle(CharSequence text) {
        title.setText(text);
        // Empty or null text hides the title again, so the editor moves up, as it is at
        // construction.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置文本（会触发文本改变监听）
     */
    public HxTextInputItemView setText(CharSequence text) {
        editor.setText(text);
        return this;
    }

    public String getText() {
        // Converted with toString, so callers get a String rather than the editor's text object.
        return editor.getText().toString();
    }

    public HxTextInputItemView setHint(CharSequence hint) {
        editor.setHint(hint);
        return this;
    }

    public HxTextInputItemView setSingleLine(boolean singleLine) {
        editor.setSingleLine(singleLine);
        return this;
    }

    /**
     * 编辑框
     */
    public HxEditText getEditor() {
        return editor;
    }

    public HxTextInputItemView setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
        return this;
    }

    /**
     * Receives this row, not the inner editor, along with the new text.
     */
    public interface OnTextChangedListener{
        void onTextChanged(HxTextInputItemView view, String text);
    }
}
