/*
 * Wraps an AppCompat AlertDialog for a title with either a text message or a custom view,
 * configured through chainable setters and built lazily by getDialog. The first getDialog creates
 * the dialog from the builder, styles its window, and registers a show listener. When shown, that
 * listener makes the message text selectable so the user can copy it. Buttons report clicks to the
 * caller's listener along with the matching button view.
 */
package com.welvaria.designer.api.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvaria.designer.R;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;

public class PDialog
{
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private CharSequence title;

    public PDialog(Context _context)
    {
        context = _context;
        builder = new AlertDialog.Builder(_context);
    }

    public PDialog setTitle(CharSequence s)
    {
        builder.setTitle(s);
        title = s;
        return this;
    }

    public PDialog setContent(CharSequence s)
    {
        // Reaches the builder only, so a message set after the dialog has been created does not
        // appear in it.
        builder.setMessage(s);
        return this;
    }

    public PDialog setContent(View v)
    {
        // The view goes to the builder and, if the dialog already exists, to it as well, so this
        // works before and after getDialog.
        builder.setView(v);
        if (dialog != null)
            dialog.setView(v);
        return this;
    }

    public String getTitle()
    {
        // Throws NullPointerException unless setTitle was called beforehand, because title is
        // otherwise null.
        return title.toString();
    }

    public PDialog show()
    {
        getDialog().show();
        return this;
    }

    public void dismiss()
    {
        getDialog().dismiss();
    }

    public PDialog setCancelable(boolean cancel)
    {
        // The builder keeps the flag for a later create, and an existing dialog is updated
        // directly.
        builder.setCancelable(cancel);
        if (dialog != null)
            dialog.setCancelable(cancel);
        return this;
    }

    public static interface OnClickListener
    {
        public void onClick(PDialog dialog, View which);
    }

    /**
     * Only buttons set before the first getDialog or show become part of the dialog. When the
     * callback runs, the dialog has been created, so getButton returns the positive button's view.
     */
    public PDialog setButton1(CharSequence text, OnClickListener click)
    {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface p1, int p2)
                {
                    if (click != null)
                        click.onClick(PDialog.this, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                }
            });
        return this;
    }

    public PDialog setButton2(CharSequence text, OnClickListener click)
    {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface p1, int p2)
                {
                    if (click != null)
                        click.onClick(PDialog.this, dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
                }
            });
        return this;
    }

    public PDialog setButton3(CharSequence text, OnClickListener click)
    {
        builder.setNeutralButton(text, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface p1, int p2)
                {
                    if (click != null)
                        click.onClick(PDialog.this, dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
                }
            });
        return this;
    }

    public Context getContext()
    {
        return context;
    }

    public AlertDialog getDialog()
    {
        // Creates and caches the dialog on first use, giving the window the shared animation style
        // and a rounded background in the window background color, with a 16 dp radius.
        if (dialog == null)
        {
            dialog = builder.create();
            dialog.getWindow().setWindowAnimations(R.style.HxDialogAnimationTheme);
            GradientDrawable gd=new GradientDrawable();
            gd.setColor(ColorUtils.getWindowBackgroundColor(getContext()));
            gd.setCornerRadius(ViewUtils.dip2px(getContext(),16));
            dialog.getWindow().setBackgroundDrawable(gd);
            // The message view can only be found once the dialog is shown and its layout exists,
            // so the lookup runs in onShow.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    TextView msgView = dialog.findViewById(android.R.id.message);
                    // Null when the shown layout has no message view, as when only a custom view
                    // was set.
                    if(msgView != null){
                        msgView.setTextIsSelectable(true);
                    }
                }
            });
        }
        return dialog;
    }
}
