/*
 * Builds a progress dialog on an AlertDialog: the constructor lays out a horizontal row with a 48
 * dp ProgressBar and a two-line message TextView and hands it to the builder as the content view.
 * Each setter writes to the AlertDialog.Builder and, once getDialog() has created the AlertDialog,
 * also to that dialog, so settings take effect whether made before or after creation. show,
 * dismiss, isShowing and setBackground all go through getDialog(). The first of them therefore
 * creates the dialog from whatever the builder holds at that moment.
 */
package com.welvaria.widget.dialog.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaria.widget.dialog.HxProgressDialog;

/**
 * 系统基本进度dialog：转圈进度条 + 提示文字
 */
public class HxAlertProgressDialog extends HxProgressDialog {
    /**
     * Collects settings until the dialog is created, and still supplies getContext() afterwards.
     */
    private AlertDialog.Builder builder;
    /**
     * Null until the first getDialog() call; after that the setters also update it directly.
     */
    private AlertDialog alertDialog;

    private LinearLayout layout;
    private ProgressBar progressBar;
    /**
     * The message label that setContent(CharSequence) writes to.
     */
    private TextView textView;

    public HxAlertProgressDialog(Context context) {
        this.builder = new AlertDialog.Builder(context);

        layout = new LinearLayout(context);

        progressBar = new ProgressBar(context);
        textView = new TextView(context);

        // Vertically centres the spinner and the text within the row.
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(48), dip2px(48));
        // No right margin on the spinner; the text view's 16 dp left margin supplies the gap
        // between them.
        params.setMargins(dip2px(16), dip2px(16), 0, dip2px(16));
        layout.addView(progressBar, params);

        // MATCH_PARENT after the spinner lets the text take the rest of the row's width.
        params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(dip2px(16), 0, dip2px(16), 0);
        layout.addView(textView, params);

        // Long messages stop at two lines and end in an ellipsis.
        textView.setMaxLines(2);

        // TextView.setTextSize(float) reads the value as sp.
        textView.setTextSize(15);

        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Runs before any dialog exists, so only the builder receives the layout.
        setContent(layout);
    }

    @Override
    public Context getContext() {
        return builder.getContext();
    }

    @Override
    public HxAlertProgressDialog setTitle(CharSequence text) {
        builder.setTitle(text);

        if(alertDialog != null) alertDialog.setTitle(text);

        return this;
    }

    @Override
    public HxAlertProgressDialog setContent(CharSequence text) {
        // Only the label text changes, so this works at any time without setting the view again.
        textView.setText(text);
        return this;
    }

    @Override
    public HxAlertProgressDialog setContent(View view) {
        // Replaces the whole progress row; after that the message label is no longer part of the
        // dialog.
        builder.setView(view);

        if(alertDialog != null) alertDialog.setView(view);

        return this;
    }

    @Override
    public HxAlertProgressDialog setBackground(Drawable drawable) {
        // Calling getDialog() forces creation first, so the window exists when its background is
        // set.
        getDialog().getWindow().setBackgroundDrawable(drawable);
        return this;
    }

    @Override
    public HxAlertProgressDialog setButton1(CharSequence text) {
        // With a null listener the button is still added, and clicking it only dismisses, as
        // AlertDialog buttons do.
        setButton1(text, null);
        return this;
    }

    @Override
    public HxAlertProgressDialog setButton1(CharSequence text, OnClickListener clickListener) {
        // Adapts the framework callback to HxProgressDialog's listener, passing this wrapper and
        // the Button looked up by which. A button can only be clicked once the dialog exists, so
        // alertDialog is set by then.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertProgressDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setPositiveButton(text, listener);

        // Also updates a dialog that already exists, since it no longer reads from the builder.
        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);

        return this;
    }

    @Override
    public HxAlertProgressDialog setButton2(CharSequence text) {
        setButton2(text, null);
        return this;
    }

    @Override
    public HxAlertProgressDialog setButton2(CharSequence text, OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertProgressDialog.this, alertDialog.getButton(which));
            }
        };
        // Button2 maps to the negative button, with the same two-step update as Button1.
        builder.setNegativeButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);

        return this;
    }

    @Override
    public HxAlertProgressDialog setButton3(CharSequence text) {
        setButton3(text, null);
        return this;
    }

    @Override
    public HxAlertProgressDialog setButton3(CharSequence text, OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertProgressDialog.this, alertDialog.getButton(which));
            }
        };
        // Button3 maps to the neutral button.
        builder.setNeutralButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);

        return this;
    }

    @Override
    public HxAlertProgressDialog show() {
        // The first show builds the dialog from the builder's current settings.
        getDialog().show();
        return this;
    }

    @Override
    public HxAlertProgressDialog dismiss() {
        getDialog().dismiss();
        return this;
    }

    @Override
    public boolean isShowing() {
        return getDialog().isShowing();
    }

    @Override
    public HxAlertProgressDialog setCancelable(boolean cancelable) {
        // Applied to both the builder and any existing dialog, like the other setters.
        builder.setCancelable(cancelable);

        if(alertDialog != null) alertDialog.setCancelable(cancelable);

        return this;
    }

    @Override
    public AlertDialog getDialog() {
        // Lazy creation; every builder change after this point reaches the dialog only through the
        // explicit alertDialog updates in each setter.
        if(alertDialog == null){
            alertDialog = builder.create();
        }
        return alertDialog;
    }
}
