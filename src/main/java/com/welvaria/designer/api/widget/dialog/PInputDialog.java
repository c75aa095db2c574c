/*
 * Wraps an AppCompat AlertDialog around a labelled text input by default, configured through
 * chainable setters and built lazily by getDialog. Text, title, hint and line settings go to the
 * input item view. Size, color and line and height limits go to its inner EditText, which
 * getEditor exposes. The content field tracks which view the dialog will hold, and getDialog
 * applies it when it first creates the dialog.
 */
package com.welvaria.designer.api.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvaria.designer.R;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.text.HxTextInputItemView;

public class PInputDialog
{
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    private CharSequence title;

    private HxTextInputItemView edit;
    /**
     * Either the input view or the last view passed to setContent. The edit field is kept in both
     * cases, so getText still reads the input.
     */
    private View content;

    public PInputDialog(Context _context)
    {
        context = _context;
        edit = new HxTextInputItemView(context);
        builder = new AlertDialog.Builder(_context);

        // Starts with the input as the body; setContent can replace it before the dialog is built.
        builder.setView(content = edit);
    }

    public PInputDialog setTitle(CharSequence s)
    {
        builder.setTitle(s);
        title = s;
        return this;
    }

    public PInputDialog setText(CharSequence s)
    {
        edit.setText(s);
        return this;
    }

    public String getText()
    {
        return edit.getText();
    }

    public PInputDialog setInputTitle(CharSequence s)
    {
        edit.setTitle(s);
        return this;
    }

    public PInputDialog setInputHint(CharSequence s)
    {
        edit.setHint(s);
        return this;
    }

    public PInputDialog setSingleLine(boolean s)
    {
        edit.setSingleLine(s);
        return this;
    }

    /**
     * The size goes to the inner EditText, so it is read in whatever unit
     * EditText.setTextSize(float) uses.
     */
    public PInputDialog setTextSize(float s)
    {
        getEditor().setTextSize(s);
        return this;
    }

    public PInputDialog setTextColor(int color)
    {
        getEditor().setTextColor(color);
        return this;
    }

    public PInputDialog setMaxLines(int lines)
    {
        getEditor().setMaxLines(lines);
        return this;
    }

    public PInputDialog setMaxHeight(int height)
    {
        getEditor().setMaxHeight(height);
        return this;
    }

    /**
     * Once the dialog exists, only the field and builder change, and the built dialog keeps its
     * old content.
     */
    public PInputDialog setContent(View v)
    {
        builder.setView(content = v);
        return this;
    }

    public String getTitle()
    {
        // setTitle must run before this, or title is still null and a NullPointerException
        // follows.
        return title.toString();
    }

    public PInputDialog show()
    {
        getDialog().show();
        return this;
    }

    public void dismiss()
    {
        getDialog().dismiss();
    }

    public PInputDialog setCancelable(boolean cancel)
    {
        builder.setCancelable(cancel);
        // Updates the built dialog too, so the change also holds after getDialog has run.
        if (dialog != null)
            dialog.setCancelable(cancel);
        return this;
    }

    public static interface OnClickListener
    {
        public void onClick(PInputDialog dialog, View which);
    }

    /**
     * Set buttons before the first getDialog or show, because the dialog takes its buttons from
     * the builder when it is created. At click time getButton supplies the positive button view.
     */
    public PInputDialog setButton1(CharSequence text, OnClickListener click)
    {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PInputDialog.this, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            }
        });
        return this;
    }

    public PInputDialog setButton2(CharSequence text, OnClickListener click)
    {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PInputDialog.this, dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            }
        });
        return this;
    }

    public PInputDialog setButton3(CharSequence text, OnClickListener click)
    {
        builder.setNeutralButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PInputDialog.this, dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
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
        if (dialog == null)
        {
            dialog = builder.create();
            // Sets whichever view content holds at creation time.
            dialog.setView(content);
            dialog.getWindow().setWindowAnimations(R.style.HxDialogAnimationTheme);
            GradientDrawable gd=new GradientDrawable();
            gd.setColor(ColorUtils.getWindowBackgroundColor(getContext()));
            gd.setCornerRadius(ViewUtils.dip2px(getContext(),16));
            dialog.getWindow().setBackgroundDrawable(gd);
            // Makes any message view selectable once shown; findViewById returns null when the
            // layout has no message, hence the check.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    TextView msgView = dialog.findViewById(android.R.id.message);
                    if(msgView != null){
                        msgView.setTextIsSelectable(true);
                    }
                }
            });
            // Runs once, at creation: the input is made full width and wrap height with 8 dp
            // padding on each side, even if other content replaced it.
            new ViewAttrTool(edit).width(ViewGroup.LayoutParams.MATCH_PARENT).height(ViewGroup.LayoutParams.WRAP_CONTENT).paddingDP(8,8,8,8);
        }
        return dialog;
    }

    /**
     * Callers can style or read the raw EditText directly; the setters above go through this
     * method.
     */
    public EditText getEditor()
    {
        return edit.getEditor();
    }

}
