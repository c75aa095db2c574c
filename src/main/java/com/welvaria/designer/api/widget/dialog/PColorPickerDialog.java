/*
 * Shows a color picker view inside an AppCompat AlertDialog that is configured through chainable
 * setters and created lazily by getDialog. Color values pass straight through to the picker view,
 * for both the current color and the old color. Each change the picker reports is forwarded,
 * together with this dialog, to an optional listener. Buttons on the built dialog report their
 * clicks with the matching button view.
 */
package com.welvaria.designer.api.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welvaria.designer.R;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.picker.HxColorPickerView;

public class PColorPickerDialog
{
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private OnColorChangedListener onColorChangedListener;
    
    private CharSequence title;
    private HxColorPickerView colorPickerView;
    
    public PColorPickerDialog(Context _context)
    {
        context = _context;
        builder = new AlertDialog.Builder(_context);
        colorPickerView = new HxColorPickerView(context);
        // Registered once here; it reads onColorChangedListener at every change, so the outer
        // listener can be set, replaced or removed later without touching the picker.
        colorPickerView.setOnColorChangedListener(new HxColorPickerView.OnColorChangedListener()
            {
                @Override
                public void onChange(HxColorPickerView colorPickerView, int color)
                {
                    if (onColorChangedListener != null)
                    {
                        onColorChangedListener.onChange(PColorPickerDialog.this, color);
                    }
                }
            });
        builder.setView(colorPickerView);
    }

    /**
     * Stores nothing here; the value lives only in the picker view, and getOldColor reads it back
     * from there.
     */
    public PColorPickerDialog setOldColor(int color)
    {
        colorPickerView.setOldColor(color);
        return this;
    }

    public int getOldColor()
    {
        return colorPickerView.getOldColor();
    }

    /**
     * Delegates to the picker view, whose own change callback decides whether this also triggers
     * onColorChangedListener.
     */
    public PColorPickerDialog setColor(int color)
    {
        colorPickerView.setColor(color);
        return this;
    }

    public int getColor()
    {
        return colorPickerView.getColor();
    }

    public PColorPickerDialog setTitle(CharSequence s)
    {
        builder.setTitle(s);
        title = s;
        return this;
    }
    
    public String getTitle()
    {
        // title stays null until setTitle is called, and calling this before then throws
        // NullPointerException.
        return title.toString();
    }
    
    public PColorPickerDialog show()
    {
        getDialog().show();
        return this;
    }
    
    public void dismiss()
    {
        getDialog().dismiss();
    }
    
    public PColorPickerDialog setCancelable(boolean cancel)
    {
        // The flag is set on the builder for a dialog not yet built and on the dialog itself if it
        // already exists.
        builder.setCancelable(cancel);
        if (dialog != null)
            dialog.setCancelable(cancel);
        return this;
    }
    
    public static interface OnClickListener
    {
        public void onClick(PColorPickerDialog dialog, View which);
    }
    
    /**
     * The builder reads buttons only when getDialog first creates the dialog, so add buttons
     * before showing. By click time dialog is assigned, and getButton returns the positive button
     * view.
     */
    public PColorPickerDialog setButton1(CharSequence text, final OnClickListener click)
    {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PColorPickerDialog.this, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            }
        });
        return this;
    }
    
    public PColorPickerDialog setButton2(CharSequence text, final OnClickListener click)
    {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PColorPickerDialog.this, dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            }
        });
        return this;
    }
    
    public PColorPickerDialog setButton3(CharSequence text, final OnClickListener click)
    {
        builder.setNeutralButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PColorPickerDialog.this, dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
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
        // Builds the dialog only once; a title or buttons set afterwards are not applied to it.
        // The window is given the shared animation style and a rounded background in the window
        // background color, with a 16 dp radius.
        if (dialog == null)
        {
            dialog = builder.create();
            dialog.setView(colorPickerView);
            dialog.getWindow().setWindowAnimations(R.style.HxDialogAnimationTheme);
            GradientDrawable gd=new GradientDrawable();
            gd.setColor(ColorUtils.getWindowBackgroundColor(getContext()));
            gd.setCornerRadius(ViewUtils.dip2px(getContext(),16));
            dialog.getWindow().setBackgroundDrawable(gd);
        }
        return dialog;
    }
    
    /**
     * Unlike the other setters this returns void, so it cannot sit inside a chain of calls.
     */
    public void setOnColorChangedListener(OnColorChangedListener listener)
    {
        onColorChangedListener = listener;
    }
    
    public static interface OnColorChangedListener
    {
        public void onChange(PColorPickerDialog dialog, int color);
    }
    
}
