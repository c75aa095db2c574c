/*
 * Puts a TieTextInputField inside a BottomDialog and exposes both through the chainable
 * HxInputDialog API. The constructor creates the editor and installs it as the dialog content. The
 * text, hint, field-title and single-line setters all go to that editor, while the dialog title,
 * buttons, visibility and cancelability go to the BottomDialog. A button calls the caller's
 * listener when one is given and otherwise dismisses the dialog.
 */
package com.welvaria.widget.dialog.ixvonor;

import android.content.Context;
import android.view.View;

import com.welvaria.widget.dialog.HxInputDialog;
import com.ixvonor.develop.component.module.input.impl.TieTextInputField;
import com.ixvonor.develop.component.widget.dialog.BottomDialog;

public class TieInputDialog extends HxInputDialog {

    private BottomDialog dialog;
    /**
     * Kept as a field so that getText() and getEditor() use the editor the constructor built, even
     * after setContent(View) hands another view to the dialog.
     */
    private TieTextInputField editor;

    public TieInputDialog(Context context) {
        dialog = new BottomDialog(context).builder();
        editor = new TieTextInputField(context);
        // Installs the editor as the dialog body before hide(), so a freshly built input dialog
        // already holds its field.
        dialog.setContent(editor);
        dialog.hide();
    }

    @Override
    public TieInputDialog setText(CharSequence text) {
        // Converts the text to String before passing it on, so text must be non-null; a null
        // CharSequence throws NullPointerException.
        editor.setText(text.toString());
        return this;
    }

    @Override
    public String getText() {
        // Returns whatever the editor holds at call time. A button listener can call it to read
        // the input before it dismisses the dialog.
        return editor.getText();
    }

    @Override
    public Object getEditor() {
        // Typed as Object by the base class; callers cast it to TieTextInputField to reach
        // editor-specific calls.
        return editor;
    }

    @Override
    public TieInputDialog setSingleLine(boolean singleLine) {
        // Applies single-line mode to the inner edit view returned by getEditView(), not to the
        // field wrapper.
        editor.getEditView().setSingleLine(singleLine);
        return this;
    }

    @Override
    public TieInputDialog setInputHint(CharSequence hint) {
        // hint must be non-null, for the same toString() reason.
        editor.setHint(hint.toString());
        return this;
    }

    @Override
    public TieInputDialog setInputTitle(CharSequence title) {
        // Sets the title of the input field itself. This is separate from setTitle(), which titles
        // the whole dialog.
        editor.setTitle(title.toString());
        return this;
    }

    @Override
    public Context getContext() {
        return dialog.getContext();
    }

    @Override
    public TieInputDialog setTitle(CharSequence title) {
        dialog.setTitle(title.toString());
        return this;
    }

    @Override
    public TieInputDialog setContent(View view) {
        dialog.setContent(view);
        return this;
    }

    @Override
    public TieInputDialog setButton1(CharSequence title) {
        return setButton1(title, null);
    }

    @Override
    public TieInputDialog setButton1(CharSequence title, OnClickListener l) {
        // Positive button. With a listener, the dialog stays open so the listener can read
        // getText() first and dismiss the dialog itself. Without one, a tap just dismisses.
        dialog.setPositiveButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(TieInputDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public TieInputDialog setButton2(CharSequence title) {
        return setButton2(title, null);
    }

    @Override
    public TieInputDialog setButton2(CharSequence title, OnClickListener l) {
        // Extra button, with the same listener-or-dismiss rule as button1.
        dialog.setExtraButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(TieInputDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public TieInputDialog setButton3(CharSequence title) {
        return setButton3(title, null);
    }

    @Override
    public TieInputDialog setButton3(CharSequence title, OnClickListener l) {
        // Negative button, with the same listener-or-dismiss rule.
        dialog.setNegativeButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(TieInputDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public TieInputDialog show() {
        dialog.show();
        return this;
    }

    @Override
    public TieInputDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    @Override
    public TieInputDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    @Override
    public BottomDialog getDialog() {
        return dialog;
    }

}
