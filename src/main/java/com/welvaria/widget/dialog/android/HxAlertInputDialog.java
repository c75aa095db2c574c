/*
 * Builds an input dialog: a vertical layout with a one-line caption TextView above an EditText is
 * set as the AlertDialog content, and the rest mirrors the base alert wrapper. Settings go to an
 * AlertDialog.Builder and are repeated on the dialog once getDialog has created it lazily; show,
 * dismiss and setBackground create it on first use. Input setters act on the two child views
 * directly, so they take effect at any time without touching the builder, and getText reads the
 * field's current contents.
 */
package com.welvaria.widget.dialog.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.widget.dialog.HxInputDialog;

public class HxAlertInputDialog extends HxInputDialog {
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    /**
     * layout, textView and editText are built once in the constructor and kept for the life of the
     * wrapper; the input methods below only change their properties.
     */
    private LinearLayout layout;
    private TextView textView;
    private EditText editText;

    public HxAlertInputDialog(Context context) {
        this.builder = new AlertDialog.Builder(context);

        layout = new LinearLayout(context);

        textView = new TextView(context);
        editText = new EditText(context);

        layout.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to the
        // two children.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Caption margins use dip2px values, with a smaller bottom gap so the caption sits close
        // to the field below it.
        params.setMargins(dip2px(8),dip2px(8),dip2px(8),dip2px(2));
        layout.addView(textView, params);

        // The field gets a fixed height of dip2px(44) rather than wrap content, and a fresh params
        // object so it does not share the caption's margins.
        params = new LinearLayout.LayoutParams(-1, dip2px(44));
        params.setMargins(dip2px(8),0,dip2px(8),dip2px(8));
        layout.addView(editText, params);

        // Single line plus END ellipsize keeps a long caption to one row ending in an ellipsis;
        // the text sizes here are in sp, the TextView default unit.
        textView.setSingleLine(true);

        textView.setTextColor(0xff808080);

        textView.setTextSize(14);

        textView.setEllipsize(TextUtils.TruncateAt.END);

        editText.setTextSize(15);

        // Runs the overridden setContent. builder is already assigned above and alertDialog is
        // still null, so this only calls builder.setView.
        setContent(layout);
    }

    @Override
    public HxAlertInputDialog setInputTitle(CharSequence text) {
        textView.setText(text);
        return this;
    }

    @Override
    public HxAlertInputDialog setInputHint(CharSequence text) {
        editText.setHint(text);
        return this;
    }

    @Override
    public HxAlertInputDialog setSingleLine(boolean singleLine) {
        editText.setSingleLine(singleLine);
        return this;
    }

    @Override
    public HxAlertInputDialog setText(CharSequence text) {
        editText.setText(text);
        return this;
    }

    @Override
    public String getText() {
        // Converts the Editable to a String snapshot, so later edits do not change the returned
        // value.
        return editText.getText().toString();
    }

    @Override
    public Object getEditor() {
        // Exposes the EditText as Object; callers must cast it to reach input type, selection or
        // listeners.
        return editText;
    }

    @Override
    public HxAlertInputDialog setTitle(CharSequence text) {
        builder.setTitle(text);

        if(alertDialog != null) alertDialog.setTitle(text);

        return this;
    }

    @Override
    public HxAlertInputDialog setContent(View view) {
        builder.setView(view);

        if(alertDialog != null) alertDialog.setView(view);

        return this;
    }

    @Override
    public HxAlertInputDialog setBackground(Drawable drawable) {
        getDialog().getWindow().setBackgroundDrawable(drawable);
        return this;
    }

    @Override
    public HxAlertInputDialog setButton1(CharSequence text) {
        setButton1(text, null);
        return this;
    }

    @Override
    public HxAlertInputDialog setButton1(CharSequence text, OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getButton(which) maps the positive constant back to its Button view. alertDialog
                // is set by then, because the click can only come from the created dialog.
                if(clickListener != null)clickListener.onClick(HxAlertInputDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setPositiveButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);

        return this;
    }

    @Override
    public HxAlertInputDialog setButton2(CharSequence text) {
        setButton2(text, null);
        return this;
    }

    @Override
    public HxAlertInputDialog setButton2(CharSequence text, OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertInputDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setNegativeButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);

        return this;
    }

    @Override
    public HxAlertInputDialog setButton3(CharSequence text) {
        setButton3(text, null);
        return this;
    }

    @Override
    public HxAlertInputDialog setButton3(CharSequence text, OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertInputDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setNeutralButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);

        return this;
    }

    @Override
    public HxAlertInputDialog show() {
        getDialog().show();
        return this;
    }

    @Override
    public HxAlertInputDialog dismiss() {
        getDialog().dismiss();
        return this;
    }

    @Override
    public HxAlertInputDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);

        if(alertDialog != null) alertDialog.setCancelable(cancelable);

        return this;
    }

    @Override
    public AlertDialog getDialog() {
        // Lazily creates the dialog from everything recorded on the builder, including the input
        // layout; the same instance is returned afterwards.
        if(alertDialog == null){
            alertDialog = builder.create();
        }
        return alertDialog;
    }

    @Override
    public Context getContext() {
        return builder.getContext();
    }

}
