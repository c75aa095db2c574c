/*
 * Shows a list inside an AlertDialog: an HxListView wrapped in a padded vertical layout is set as
 * the builder's view, and rows are produced through HxListView's create and bind callbacks. Two
 * ready-made row styles are offered: plain text rows that report clicks, and text-plus-checkbox
 * rows that keep a caller's list of checked strings in step. A caller's own OnItemLoadListener and
 * click listeners can be adapted onto the list view instead. Dialog settings follow the same
 * builder-then-mirror pattern, with the AlertDialog built lazily in getDialog, and the row count
 * pushed through update must match the data the bind callback reads.
 */
package com.welvaria.widget.dialog.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.dialog.HxListDialog;
import com.welvaria.widget.list.HxListView;
import com.welvaria.widget.viewholder.HxViewHolder;

import java.util.List;

public class HxAlertListDialog extends HxListDialog{
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    /**
     * Built once in the constructor. The same list view is reused by each setContent call, and
     * each call installs new row callbacks on it.
     */
    private LinearLayout layout;
    private HxListView listView;
    public HxAlertListDialog(Context context) {
        this.builder = new AlertDialog.Builder(context);

        layout = new LinearLayout(context);

        listView = new HxListView(context);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Equal dip2px(8) margins on all sides around the list, whose height wraps its content.
        params.setMargins(dip2px(8),dip2px(8),dip2px(8),dip2px(8));
        layout.addView(listView, params);

        // Set on the builder directly rather than through a setContent override, so it is part of
        // the dialog from the first getDialog call.
        builder.setView(layout);
    }

    @Override
    public HxAlertListDialog setContentItems(String[] items, OnItemClickListener itemClickListener) {
        // Row views are built in code: onCreate makes one LinearLayout row holding a TextView, and
        // onBind fills in the text and click handling for each position.
        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int itemType) {
                LinearLayout layout = new LinearLayout(getContext());

                HxViewHolder viewHolder = new HxViewHolder(layout);

                TextView textView = new TextView(getContext());

                // Each row is full width and a fixed dip2px(44) high; up to two lines of text fit,
                // and longer text ends in an ellipsis.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dip2px(44));
                layout.addView(textView, params);

                // The row root carries RecyclerView.LayoutParams: full width, with the height
                // wrapped to the text view.
                layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dip2px(12), 0, dip2px(12), 0);
                textView.setMaxLines(2);
                textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                textView.setTextSize(15);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                new ViewAttrTool(textView).waterRippleBackground(true);

                // The "text" key is the handle onBind uses to find this TextView again in a reused
                // holder.
                viewHolder.put("text", textView);
                return viewHolder;
            }

            @Override
            public void onBind(HxViewHolder viewHolder, int position) {
                TextView textView = (TextView) viewHolder.get("text");
                textView.setText(items[position]);
                // Bound on every bind, so a reused row reports the position it now shows; a null
                // itemClickListener leaves the row clickable but silent. items must be non-null
                // whenever rows are bound.
                textView.setOnClickListener(view -> {
                    if(itemClickListener != null)itemClickListener.onItemClick(HxAlertListDialog.this, position);
                });
            }

        });

        // A null array gives zero rows, so onBind never indexes into it; otherwise there is one
        // row per element, so three strings give positions 0 to 2.
        listView.update(items == null ? 0 : items.length);

        return this;
    }

    @Override
    public HxAlertListDialog setContentCheckItems(String[] items, List<String> checkeds, OnItemCheckedChangeListener itemCheckedChangeListener) {
        // Builds rows the same way as setContentItems, with a CheckBox added. The caller's
        // checkeds list is both read and changed here, so it must be non-null and modifiable.
        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int itemType) {
                LinearLayout layout = new LinearLayout(getContext());

                HxViewHolder viewHolder = new HxViewHolder(layout);

                TextView textView = new TextView(getContext());
                CheckBox checkBox = new CheckBox(getContext());

                // Weight 1 lets the text take the width left after the fixed dip2px(44) square
                // checkbox at the end of the row; a LinearLayout is horizontal by default.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dip2px(44), 1);
                layout.addView(textView, params);
                layout.addView(checkBox, dip2px(44), dip2px(44));

                layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dip2px(12), 0, dip2px(12), 0);
                textView.setMaxLines(2);
                textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                textView.setTextSize(15);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // Applied to the whole row instead of the text, since here the row root is what
                // takes the click.
                new ViewAttrTool(layout).waterRippleBackground(true);

                viewHolder.put("text", textView);
                viewHolder.put("box", checkBox);

                return viewHolder;
            }

            @Override
            public void onBind(HxViewHolder viewHolder, int position) {
                TextView textView = (TextView) viewHolder.get("text");
                CheckBox checkBox = (CheckBox) viewHolder.get("box");
                String item = items[position];
                // drop the listener of a recycled row before restoring the state
                checkBox.setOnCheckedChangeListener(null);
                // Checked state comes from string membership, so two items with equal text show
                // the same state.
                checkBox.setChecked(checkeds.contains(item));
                textView.setText(item);
                // Tapping anywhere on the row toggles the box, which goes through the change
                // listener below just like a direct tap.
                viewHolder.getRootView().setOnClickListener(view -> checkBox.setChecked(!checkBox.isChecked()));
                // Attached only after the state is restored, so only user toggles reach it.
                // Checking adds the item string to checkeds, unchecking removes one occurrence,
                // and then the optional callback gets the position and the new state.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)checkeds.add(item);
                        else checkeds.remove(item);
                        if(itemCheckedChangeListener != null)itemCheckedChangeListener.onItemCheckedChange(HxAlertListDialog.this, position, checkBox.isChecked());
                    }
                });
            }

        });

        // The row count comes from items alone; strings in checkeds that are not in items are kept
        // but never shown.
        listView.update(items == null ? 0 : items.length);

        return this;
    }

    @Override
    public HxAlertListDialog update(int itemCount) {
        // Only refreshes the count; the caller must keep it in step with whatever its bind
        // callback indexes.
        listView.update(itemCount);
        return this;
    }

    @Override
    public Object getListView() {
        return listView;
    }

    @Override
    public HxAlertListDialog setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Null clears the list view's listener instead of wrapping null. Otherwise the list's
        // callback is adapted, so the caller receives this dialog rather than the HxListView.
        if(itemClickListener == null){
            listView.setOnItemClickListener(null);
            return this;
        }
        listView.setOnItemClickListener(new HxListView.OnItemClickListener() {
            @Override
            public void onItemClick(HxListView hxListView, int position) {
                itemClickListener.onItemClick(HxAlertListDialog.this, position);
            }
        });
        return this;
    }

    @Override
    public HxAlertListDialog setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        // Same adaptation for long clicks, with null cleared directly.
        if(itemLongClickListener == null){
            listView.setOnItemLongClickListener(null);
            return this;
        }
        listView.setOnItemLongClickListener(new HxListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(HxListView hxListView, int position) {
                itemLongClickListener.onItemLongClick(HxAlertListDialog.this, position);
            }
        });
        return this;
    }

    @Override
    public HxAlertListDialog setOnItemLoadListener(OnItemLoadListener itemLoadListener) {
        // Uses the same list view setter that setContentItems and setContentCheckItems call; null
        // is passed straight through.
        if(itemLoadListener == null){
            listView.setOnItemLoadListener(null);
            return this;
        }
        // All three callbacks, getItemType included, are forwarded unchanged, so the caller's row
        // types reach the list.
        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int itemType) {
                return itemLoadListener.onCreate(parent, itemType);
            }

            @Override
            public void onBind(HxViewHolder viewHolder, int position) {
                itemLoadListener.onBind(viewHolder, position);
            }

            @Override
            public int getItemType(int position) {
                return itemLoadListener.getItemType(position);
            }
        });
        return this;
    }

    @Override
    public HxAlertListDialog setTitle(CharSequence text) {
        builder.setTitle(text);

        if(alertDialog != null) alertDialog.setTitle(text);

        return this;
    }

    @Override
    public HxAlertListDialog setBackground(Drawable drawable) {
        // Forces the lazy dialog into existence to reach its window; the background is not
        // recorded on the builder.
        getDialog().getWindow().setBackgroundDrawable(drawable);
        return this;
    }

    @Override
    public HxAlertListDialog setButton1(CharSequence text) {
        setButton1(text, null);
        return this;
    }

    @Override
    public HxAlertListDialog setButton1(CharSequence text, OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which maps back to the Button through getButton; by the time a click arrives,
                // alertDialog has been created.
                if(clickListener != null)clickListener.onClick(HxAlertListDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setPositiveButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);

        return this;
    }

    @Override
    public HxAlertListDialog setButton2(CharSequence text) {
        setButton2(text, null);
        return this;
    }

    @Override
    public HxAlertListDialog setButton2(CharSequence text, OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertListDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setNegativeButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);

        return this;
    }

    @Override
    public HxAlertListDialog setButton3(CharSequence text) {
        setButton3(text, null);
        return this;
    }

    @Override
    public HxAlertListDialog setButton3(CharSequence text, OnClickListener clickListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(clickListener != null)clickListener.onClick(HxAlertListDialog.this, alertDialog.getButton(which));
            }
        };
        builder.setNeutralButton(text, listener);

        if(alertDialog != null) alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);

        return this;
    }

    @Override
    public HxAlertListDialog show() {
        getDialog().show();
        return this;
    }

    @Override
    public HxAlertListDialog dismiss() {
        getDialog().dismiss();
        return this;
    }

    @Override
    public HxAlertListDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);

        if(alertDialog != null) alertDialog.setCancelable(cancelable);

        return this;
    }

    @Override
    public AlertDialog getDialog() {
        // The first call builds the dialog with the list layout already attached. Later calls
        // reuse it, and from then on the setters repeat their changes on it.
        if(alertDialog == null){
            alertDialog = builder.create();
        }
        return alertDialog;
    }

    @Override
    public Context getContext() {
        return builder.getContext();
    }

}
