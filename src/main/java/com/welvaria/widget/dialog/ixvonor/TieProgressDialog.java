/*
 * Backs the chainable HxProgressDialog API with a LoadingDialog. Title, message text, show,
 * dismiss and cancelability go to the LoadingDialog, and every setter returns this. The Context
 * passed to the constructor is stored and returned by getContext(), rather than read from the
 * dialog.
 */
package com.welvaria.widget.dialog.ixvonor;

import android.content.Context;
import android.view.View;

import com.welvaria.widget.dialog.HxProgressDialog;
import com.ixvonor.develop.component.widget.dialog.LoadingDialog;

public class TieProgressDialog extends HxProgressDialog {

    private Context context;
    private LoadingDialog dialog;

    public TieProgressDialog(Context context) {
        this.context = context;
        // Creates the LoadingDialog and calls hide() on it before any setter runs.
        dialog = new LoadingDialog(context);
        dialog.hide();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public TieProgressDialog setTitle(CharSequence title) {
        // title must be non-null, since toString() is called on it and null throws
        // NullPointerException.
        dialog.setTitle(title.toString());
        return this;
    }

    @Override
    public TieProgressDialog setContent(CharSequence content) {
        // The content text becomes the loading tip text. content must also be non-null because of
        // toString().
        dialog.setTipText(content.toString());
        return this;
    }

    @Override
    public TieProgressDialog setContent(View view) {
        return this;
    }

    @Override
    public TieProgressDialog setButton1(CharSequence title) {
        return setButton1(title, null);
    }

    @Override
    public TieProgressDialog setButton1(CharSequence title, OnClickListener l) {
        return this;
    }

    @Override
    public TieProgressDialog setButton2(CharSequence title) {
        return setButton2(title, null);
    }

    @Override
    public TieProgressDialog setButton2(CharSequence title, OnClickListener l) {
        return this;
    }

    @Override
    public TieProgressDialog setButton3(CharSequence title) {
        return setButton3(title, null);
    }

    @Override
    public TieProgressDialog setButton3(CharSequence title, OnClickListener l) {
        return this;
    }

    @Override
    public TieProgressDialog show() {
        dialog.show();
        return this;
    }

    @Override
    public TieProgressDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    @Override
    public TieProgressDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    @Override
    public LoadingDialog getDialog() {
        // Gives callers the LoadingDialog itself for settings not forwarded here.
        return dialog;
    }
}
