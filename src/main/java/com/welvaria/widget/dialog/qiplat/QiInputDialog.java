/*
 * Implements the HxInputDialog contract on top of a BottomDialog. The constructor builds a
 * vertical layout with a title TextView above an EditText, installs it as the dialog content, and
 * leaves the dialog hidden until show(). Text, hint and single-line setters go to the EditText;
 * the title, buttons, cancelable, show and dismiss pass through to the BottomDialog. Each setter
 * returns this so calls chain.
 */
package com.welvaria.widget.dialog.qiplat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.widget.dialog.HxInputDialog;
import com.qiplat.develop.component.widget.dialog.BottomDialog;

public class QiInputDialog extends HxInputDialog {

    private BottomDialog dialog;
    private LinearLayout layout;
    private TextView titleView;
    private EditText editor;

    public QiInputDialog(Context context) {
        // The field holds the object returned by builder(), and every later call goes to it.
        dialog = new BottomDialog(context).builder();

        layout = new LinearLayout(context);
        titleView = new TextView(context);
        editor = new EditText(context);

        layout.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with a height that fits the two
        // children.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        layout.addView(titleView, -1, -2);
        layout.addView(editor, -1, -2);

        titleView.setSingleLine(true);
        titleView.setTextColor(0xff808080);
        titleView.setTextSize(14);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The input title starts hidden and appears only once setInputTitle receives non-empty
        // text.
        titleView.setVisibility(View.GONE);

        editor.setTextSize(15);

        dialog.setContent(layout);
        // Kept hidden after construction; show() makes it visible.
        dialog.hide();
    }

    @Override
    public QiInputDialog setText(CharSequence text) {
        editor.setText(text);
        return this;
    }

    @Override
    public String getText() {
        return editor.getText().toString();
    }

    @Override
    public Object getEditor() {
        // Returned as Object; callers cast it to EditText to reach the widget.
        return editor;
    }

    @Override
    public QiInputDialog setSingleLine(boolean singleLine) {
        editor.setSingleLine(singleLine);
        return this;
    }

    @Override
    public QiInputDialog setInputHint(CharSequence hint) {
        editor.setHint(hint);
        return this;
    }

    @Override
    public QiInputDialog setInputTitle(CharSequence title) {
        titleView.setText(title);
        // An empty or null title hides the row again, so no blank gap is left above the editor.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public Context getContext() {
        return dialog.getContext();
    }

    @Override
    public QiInputDialog setTitle(CharSequence title) {
        // The title must be non-null, because it is converted with toString for BottomDialog,
        // which takes a String.
        dialog.setTitle(title.toString());
        return this;
    }

    @Override
    public QiInputDialog setContent(View view) {
        // Replaces the title-and-editor layout with the given view; the editor field is unchanged,
        // so getText still reads the EditText that is no longer shown.
        dialog.setContent(view);
        return this;
    }

    @Override
    public QiInputDialog setButton1(CharSequence title) {
        return setButton1(title, null);
    }

    @Override
    public QiInputDialog setButton1(CharSequence title, OnClickListener l) {
        // With no listener the button only dismisses. With a listener, the listener receives this
        // wrapper and the clicked view, and this code does not dismiss the dialog.
        dialog.setPositiveButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiInputDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiInputDialog setButton2(CharSequence title) {
        return setButton2(title, null);
    }

    @Override
    public QiInputDialog setButton2(CharSequence title, OnClickListener l) {
        // The second button maps to BottomDialog's extra button and follows the same
        // dismiss-unless-listener rule.
        dialog.setExtraButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiInputDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiInputDialog setButton3(CharSequence title) {
        return setButton3(title, null);
    }

    @Override
    public QiInputDialog setButton3(CharSequence title, OnClickListener l) {
        // The third button maps to BottomDialog's negative button, with the same
        // dismiss-unless-listener rule.
        dialog.setNegativeButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiInputDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiInputDialog show() {
        dialog.show();
        return this;
    }

    @Override
    public QiInputDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    @Override
    public QiInputDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    @Override
    public BottomDialog getDialog() {
        // Exposes the BottomDialog for calls this wrapper doesn't pass through.
        return dialog;
    }

}
