// Stands in for the 结绳 IDE's com.ixvonor.develop.component.module.input.impl.TieTextInputField, which ships only
// inside the IDE and cannot be had. Only the members TieInputDialog calls: a small title above an EditText.
package com.ixvonor.develop.component.module.input.impl;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TieTextInputField extends LinearLayout {

    private final TextView titleView;
    private final EditText editView;

    public TieTextInputField(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(0, padding, 0, padding);

        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setVisibility(View.GONE);
        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        editView = new EditText(context);
        editView.setTextSize(15);
        addView(editView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setHint(String hint) {
        editView.setHint(hint);
    }

    public void setText(String text) {
        editView.setText(text);
    }

    public String getText() {
        return editView.getText().toString();
    }

    public EditText getEditView() {
        return editView;
    }
}
