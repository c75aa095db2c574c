/*
 * Adapts a BottomDialog to the HxDialog interface by forwarding each call to one dialog created in
 * the constructor. Button1 becomes the positive button, Button2 the extra button and Button3 the
 * negative button. For each button a null listener makes a click simply dismiss the dialog.
 * setContent(CharSequence) wraps the text in a new selectable TextView styled with
 * TextViewAttrTool and then passes it to setContent(View).
 */
package com.welvaria.widget.dialog.qiplat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.dialog.HxDialog;
import com.qiplat.develop.component.widget.dialog.BottomDialog;

public class QiDialog extends HxDialog {

    /**
     * Created once in the constructor and returned as is by getDialog().
     */
    private BottomDialog dialog;

    public QiDialog(Context context) {
        dialog = new BottomDialog(context).builder();
        // Hidden right after it is built; show() is the call meant to make it visible.
        dialog.hide();
    }

    @Override
    public Context getContext() {
        return dialog.getContext();
    }

    @Override
    public QiDialog setTitle(CharSequence title) {
        // The title is converted with toString(), so a null title throws NullPointerException.
        dialog.setTitle(title.toString());
        return this;
    }

    @Override
    public QiDialog setContent(CharSequence content) {
        // Each call builds a fresh TextView that replaces the earlier content. It uses the theme's
        // primary text colour, size 14 and 8 dp padding on every side.
        TextView text = new TextView(getContext());
        new TextViewAttrTool(text).text(content).textColor(ColorUtils.getTextColorPrimary(getContext())).textSize(14).paddingDP(8, 8, 8, 8);
        // Selectable so the user can copy the message.
        text.setTextIsSelectable(true);
        setContent(text);
        return this;
    }

    @Override
    public QiDialog setContent(View view) {
        dialog.setContent(view);
        return this;
    }

    @Override
    public QiDialog setButton1(CharSequence title) {
        return setButton1(title, null);
    }

    @Override
    public QiDialog setButton1(CharSequence title, OnClickListener l) {
        // With a listener, the listener decides whether the dialog closes; without one the click
        // dismisses it.
        dialog.setPositiveButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiDialog setButton2(CharSequence title) {
        return setButton2(title, null);
    }

    @Override
    public QiDialog setButton2(CharSequence title, OnClickListener l) {
        // Button2 goes to the dialog's extra button, not its negative one.
        dialog.setExtraButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiDialog setButton3(CharSequence title) {
        return setButton3(title, null);
    }

    @Override
    public QiDialog setButton3(CharSequence title, OnClickListener l) {
        // Button3 goes to the negative button.
        dialog.setNegativeButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiDialog show() {
        dialog.show();
        return this;
    }

    @Override
    public QiDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    @Override
    public QiDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    @Override
    public BottomDialog getDialog() {
        return dialog;
    }

}
