/*
 * Adapts the HxProgressDialog API onto a LoadingDialog from the qiplat component library. The
 * constructor builds the LoadingDialog and hides it right away. Title and text content go to it as
 * plain strings. View content and all three button setters keep nothing and only return this for
 * chaining. show, dismiss and setCancelable go straight to the wrapped dialog.
 */
package com.welvaria.widget.dialog.qiplat;

import android.content.Context;
import android.view.View;

import com.welvaria.widget.dialog.HxProgressDialog;
import com.qiplat.develop.component.widget.dialog.LoadingDialog;

public class QiProgressDialog extends HxProgressDialog {
    /**
     * Kept here and returned by getContext; the LoadingDialog is never asked for its context.
     */
    private Context context;
    private LoadingDialog dialog;

    public QiProgressDialog(Context context) {
        this.context = context;
        dialog = new LoadingDialog(context);
        // Starts hidden; show() is the only method in this class that reveals it.
        dialog.hide();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public QiProgressDialog setTitle(CharSequence text) {
        // toString() is called on the argument, so a null title throws NullPointerException.
        dialog.setTitle(text.toString());
        return this;
    }

    @Override
    public QiProgressDialog setContent(View content) {
        // A custom view is dropped; only text content set through setContent(CharSequence) reaches
        // the dialog.
        return this;
    }

    @Override
    public QiProgressDialog setContent(CharSequence text) {
        dialog.setTipText(text.toString());
        return this;
    }

    @Override
    public QiProgressDialog setButton1(CharSequence text, OnClickListener listener) {
        // Text and listener are dropped; the one-argument overloads pass null here and do nothing
        // either.
        return this;
    }

    @Override
    public QiProgressDialog setButton1(CharSequence text) {
        return setButton1(text, null);
    }

    @Override
    public QiProgressDialog setButton2(CharSequence text, OnClickListener listener) {
        return this;
    }

    @Override
    public QiProgressDialog setButton2(CharSequence text) {
        return setButton2(text, null);
    }

    @Override
    public QiProgressDialog setButton3(CharSequence text, OnClickListener listener) {
        return this;
    }

    @Override
    public QiProgressDialog setButton3(CharSequence text) {
        return setButton3(text, null);
    }

    @Override
    public QiProgressDialog show() {
        dialog.show();
        return this;
    }


    @Override
    public QiProgressDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    @Override
    public QiProgressDialog setCancelable(boolean canceable) {
        dialog.setCancelable(canceable);
        return this;
    }

    @Override
    public LoadingDialog getDialog() {
        return dialog;
    }
}
