/*
 * Wraps an AppCompat AlertDialog whose body is a list of check rows, configured through chainable
 * setters on a builder and created lazily by getDialog. Callers add rows with addItems, call
 * update to hand the row count to the list view, then show. The list view asks onItemLoad to bind
 * each row by index from the shared items list. A toggle writes the new state back into that row's
 * array and then reports it to the optional change listener.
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
import com.welvaria.widget.check.HxCheckItemView;
import com.welvaria.widget.list.HxListView;

import java.util.ArrayList;
import java.util.List;

public class PBaseCheckListDialog
{
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    
    private CharSequence title;
    
    private HxListView listView;
    /**
     * Each entry is {title, description, checked}. Slots 0 and 1 are shown through toString, and
     * slot 2 must be a Boolean because onItemLoad unboxes it. A shorter array, or a null in any
     * slot, makes binding throw.
     */
    private List<Object[]> items;
    
    /**
     * Read at every toggle, so it can be set, replaced or cleared with null even after rows are
     * bound.
     */
    private OnItemCheckChangedListener onItemCheckChangedListener;
    
    public PBaseCheckListDialog(Context _context)
    {
        context = _context;
        items = new ArrayList<Object[]>();
        builder = new AlertDialog.Builder(_context);
        
        listView = new HxListView(context);
        builder.setView(listView);
        
        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener()
        {
            @Override
            public View onCreateView(int position, ViewGroup parent)
            {
                HxCheckItemView view = new HxCheckItemView(getContext());
                new ViewAttrTool(parent).width(ViewGroup.LayoutParams.MATCH_PARENT).height(ViewGroup.LayoutParams.WRAP_CONTENT);
                return view;
            }
            
            @Override
            public void onItemLoad(int index, View itemVw)
            {
                HxCheckItemView item = (HxCheckItemView)itemVw;
                // This is the same array held in items, so the write in onCheck persists and a row
                // bound again later shows the toggled state.
                final Object[] strs = items.get(index);
                item.setTitle(strs[0].toString());
                item.setDescription(strs[1].toString());
                item.setChecked((boolean) strs[2]);
                item.setOnCheckedListener(new HxCheckItemView.OnCheckedListener()
                {
                    @Override
                    public void onCheck(HxCheckItemView hcv, boolean ic)
                    {
                        // The state is stored before notifying, so the listener already sees items
                        // updated; it gets slot 0 as its key and the row's current checked state.
                        strs[2] = ic;
                        if(onItemCheckChangedListener != null){
                            onItemCheckChangedListener.onChanged(PBaseCheckListDialog.this, index,strs[0].toString(),item.isChecked());
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Stores each passed array itself, so later toggles change the caller's arrays too; the list
     * view learns of new rows only through update.
     */
    public PBaseCheckListDialog addItems(Object[]... str)
    {
        for (Object[] s : str)
            items.add(s);
        return this;
    }
    
    /**
     * Call this after addItems, and again after adding more rows, since the row count reaches the
     * list view only here.
     */
    public PBaseCheckListDialog update()
    {
        listView.update(items.size());
        return this;
    }
    
    public PBaseCheckListDialog setTitle(CharSequence s)
    {
        builder.setTitle(s);
        title = s;
        return this;
    }
    
    public String getTitle()
    {
        // setTitle must have been called first; otherwise title is null and this throws
        // NullPointerException.
        return title.toString();
    }
    
    public PBaseCheckListDialog show()
    {
        getDialog().show();
        return this;
    }
    
    public void dismiss()
    {
        getDialog().dismiss();
    }
    
    public PBaseCheckListDialog setCancelable(boolean cancel)
    {
        // The flag goes to both the builder and any dialog already created, so it holds whether it
        // is set before or after getDialog.
        builder.setCancelable(cancel);
        if (dialog != null)
            dialog.setCancelable(cancel);
        return this;
    }
    
    public static interface OnClickListener
    {
        public void onClick(PBaseCheckListDialog dialog, View which);
    }
    
    /**
     * Call before the first getDialog or show, because buttons are read from the builder only when
     * the dialog is created. When a click arrives, dialog is non-null, so getButton yields the
     * positive button view.
     */
    public PBaseCheckListDialog setButton1(CharSequence text, OnClickListener click)
    {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PBaseCheckListDialog.this, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            }
        });
        return this;
    }
    
    public PBaseCheckListDialog setButton2(CharSequence text, OnClickListener click)
    {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PBaseCheckListDialog.this, dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            }
        });
        return this;
    }
    
    public PBaseCheckListDialog setButton3(CharSequence text, OnClickListener click)
    {
        builder.setNeutralButton(text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p1, int p2)
            {
                if (click != null)
                    click.onClick(PBaseCheckListDialog.this, dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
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
        // Builds the dialog once and reuses it, so builder changes made afterwards do not reach
        // it. The window gets the shared animation style and a rounded background filled with the
        // window background color, with a radius of 16 dp converted to pixels.
        if (dialog == null)
        {
            dialog = builder.create();
            dialog.setView(listView);
            dialog.getWindow().setWindowAnimations(R.style.HxDialogAnimationTheme);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ColorUtils.getWindowBackgroundColor(getContext()));
            gd.setCornerRadius(ViewUtils.dip2px(getContext(), 16));
            dialog.getWindow().setBackgroundDrawable(gd);
        }
        return dialog;
    }

    public PBaseCheckListDialog setOnItemCheckChangedListener(OnItemCheckChangedListener onItemCheckChangedListener)
    {
        this.onItemCheckChangedListener = onItemCheckChangedListener;
        return this;
    }

    public static interface OnItemCheckChangedListener
    {
        void onChanged(PBaseCheckListDialog dialog, int index,String key,boolean check);
        
    }
    
}
