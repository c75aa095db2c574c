/*
 * Wraps an AppCompat AlertDialog that lists tappable two-line rows, configured through chainable
 * setters on a builder and created once by getDialog. Rows are added as string arrays and passed
 * to the list view by count through update. The list view then calls onItemLoad to bind each row
 * by index. Tapping a row calls the optional item listener with the row's index and first string,
 * and buttons report to their own listeners with the matching button view.
 */
package com.welvaria.designer.api.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.welvaria.designer.R;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.item.HxTextItemView;
import com.welvaria.widget.list.HxListView;

import java.util.ArrayList;
import java.util.List;

public class PBaseListDialog
{
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    private CharSequence title;

    private HxListView listView;
    /**
     * Each entry is {title, description}. Arrays with fewer than two elements make onItemLoad
     * throw ArrayIndexOutOfBoundsException.
     */
    private List<String[]> items;

    private OnItemClickListener onItemClickListener;

    public PBaseListDialog(Context _context)
    {
        context = _context;
        items = new ArrayList<String[]>();
        builder = new AlertDialog.Builder(_context);

        listView = new HxListView(context);
        builder.setView(listView);

        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener()
        {
            @Override
            public View onCreateView(int position, ViewGroup parent)
            {
                HxTextItemView view = new HxTextItemView(getContext());
                new ViewAttrTool(parent).width(ViewGroup.LayoutParams.MATCH_PARENT).height(ViewGroup.LayoutParams.WRAP_CONTENT);
                return view;
            }

            @Override
            public void onItemLoad(int index, View itemVw)
            {
                HxTextItemView item = (HxTextItemView) itemVw;
                final String[] strs = items.get(index);
                item.setTitle(strs[0]);
                item.setDescription(strs[1]);
                // A fresh click listener is set on every bind, so a row view reused for another
                // index reports its current index and text.
                item.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View p1)
                    {
                        // The field is read at click time, so a listener set after the rows load
                        // still receives taps, and null makes taps do nothing.
                        if (onItemClickListener != null)
                        {
                            // The third argument is the row's first string, its title, not the
                            // description.
                            onItemClickListener.onItemClick(PBaseListDialog.this, index, strs[0]);
                        }
                    }
                });
            }
        });
    }

    /**
     * The arrays are added as given and nothing is redrawn; call update afterwards so the list
     * view receives the new count.
     */
    public PBaseListDialog addItems(String[]... str)
    {
        for (String[] s : str)
            items.add(s);
        return this;
    }

    public PBaseListDialog update()
    {
        listView.update(items.size());
        return this;
    }

    public PBaseListDialog setTitle(CharSequence s)
    {
        builder.setTitle(s);
        title = s;
        return this;
    }

    public String getTitle()
    {
        // Throws NullPointerException unless setTitle was called earlier, because title starts as
        // null.
        return title.toString();
    }

    public PBaseListDialog show()
    {
        getDialog().show();
        return this;
    }

    public void dismiss()
    {
        getDialog().dismiss();
    }

    public PBaseListDialog setCancelable(boolean cancel)
    {
        builder.setCancelable(cancel);
        // Covers the case where the dialog was already built, since the builder's copy of the flag
        // no longer affects it.
        if (dialog != null)
            dialog.setCancelable(cancel);
        return this;
    }

    public static interface OnClickListener
    {
        public void onClick(PBaseListDialog dialog, View which);
    }

    public PBaseListDialog setButton1(CharSequence text, OnClickListener click)
    {
        // Takes effect only if called before getDialog or show first runs; dialog is set by the
        // time a button can be clicked, so getButton is safe to call here.
        builder.setPositiveButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PBaseListDialog.this,dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            }
        });
        return this;
    }

    public PBaseListDialog setButton2(CharSequence text, OnClickListener click)
    {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PBaseListDialog.this,dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            }
        });
        return this;
    }

    public PBaseListDialog setButton3(CharSequence text, OnClickListener click)
    {
        builder.setNeutralButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PBaseListDialog.this,dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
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
        // Created on first use and cached. The window gets the shared animation style and a
        // rounded background filled with the window background color, with a 16 dp radius.
        if (dialog == null)
        {
            dialog = builder.create();
            dialog.setView(listView);
            dialog.getWindow().setWindowAnimations(R.style.HxDialogAnimationTheme);
            GradientDrawable gd=new GradientDrawable();
            gd.setColor(ColorUtils.getWindowBackgroundColor(getContext()));
            gd.setCornerRadius(ViewUtils.dip2px(getContext(),16));
            dialog.getWindow().setBackgroundDrawable(gd);
        }
        return dialog;
    }
    public static interface OnItemClickListener
    {
        void onItemClick(PBaseListDialog dialog, int index, String type);
    }

    /**
     * Replaces any earlier listener; passing null turns row taps into no-ops.
     */
    public PBaseListDialog setOnItemClickListener(OnItemClickListener itemClickListener)
    {
        this.onItemClickListener = itemClickListener;
        return this;
    }

}
