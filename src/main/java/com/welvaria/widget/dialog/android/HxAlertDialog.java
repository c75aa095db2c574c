/*
 * Adapts the platform AlertDialog to the HxDialog API. Every setting is recorded on an
 * AlertDialog.Builder, and the real dialog is created lazily in getDialog. Setters write to the
 * builder and, once the dialog exists, repeat the change on it, so they take effect both before
 * and after the first show. show, dismiss, isShowing and setBackground all go through getDialog,
 * so the first of them to run turns the builder state into a dialog. Each button listener forwards
 * the click to an HxDialog.OnClickListener with this wrapper and the pressed Button.
 */
package com.welvaria.widget.dialog.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaria.widget.dialog.HxDialog;

/**
 * 系统基本dialog
 */
public class HxAlertDialog extends HxDialog {
    /**
     * Holds the settings until getDialog builds the dialog. It is still written to after creation,
     * but by then only the mirrored call on alertDialog changes what is shown.
     */
    private AlertDialog.Builder builder;
    /**
     * Null until getDialog first runs; every setter checks it to decide whether to repeat the
     * change on the live dialog.
     */
    private AlertDialog alertDialog;

    public HxAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    @Override
    public Context getContext() {
        return builder.getContext();
    }

    @Override
    public HxAlertDialog setTitle(CharSequence text) {
        builder.setTitle(text);

        if(alertDialog != null) alertDialog.setTitle(text);

        return this;
    }

    @Override
    public HxAlertDialog setContent(CharSequence text) {
        builder.setMessage(text);

        if(alertDialog != null) alertDialog.setMessage(text);

        return this;
    }

    @Override
    public HxAlertDialog setContent(View view) {
        builder.setView(view);

        if(alertDialog != null) alertDialog.setView(view);

        return this;
    }

    @Override
    public HxAlertDialog setBackground(Drawable drawable) {
        // Forces creation of the dialog because the window belongs to it; the builder has no
        // background setting, so the drawable is not recorded anywhere else.
        getDialog().getWindow().setBackgroundDrawable(drawable);
        return this;
    }

    @Override
    public HxAlertDialog setButton1(CharSequence text) {
        setButton1(text, null);
        return this;
    }

    @Override
    public HxAlertDialog setButton1(CharSequence text, HxDialog.OnClickListener clickListener) {
        // which is the platform button constant, and getButton turns it back into the Button view
        // passed on. With a null clickListener the button still shows, and a click only runs the
        // platform's default dismissal.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setPositiveButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);

        return this;
    }

    @Override
    public HxAlertDialog setButton2(CharSequence text) {
        setButton2(text, null);
        return this;
    }

    @Override
    public HxAlertDialog setButton2(CharSequence text, HxDialog.OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setNegativeButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);

        return this;
    }

    @Override
    public HxAlertDialog setButton3(CharSequence text) {
        setButton3(text, null);
        return this;
    }

    @Override
    public HxAlertDialog setButton3(CharSequence text, HxDialog.OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setNeutralButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);

        return this;
    }

    @Override
    public HxAlertDialog show() {
        getDialog().show();
        return this;
    }

    @Override
    public HxAlertDialog dismiss() {
        getDialog().dismiss();
        return this;
    }

    @Override
    public boolean isShowing() {
        return getDialog().isShowing();
    }

    @Override
    public HxAlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);

        if(alertDialog != null) alertDialog.setCancelable(cancelable);

        return this;
    }

    @Override
    public AlertDialog getDialog() {
        // The first call fixes the builder's title, message, view, buttons and cancelable flag
        // into a new dialog; later calls return the same instance.
        if(alertDialog == null){
            alertDialog = builder.create();
        }
        return alertDialog;
    }
}
