/*
 * Implements HxListDialog with an HxListView placed as the content of a hidden BottomDialog.
 * setContentItems and setContentCheckItems each install an item loader that builds rows in code,
 * then call update with the item count. setOnItemLoadListener lets a caller supply a loader
 * instead, and all three go through listView.setOnItemLoadListener. Click and long-click listeners
 * are wrapped so callbacks receive this dialog rather than the list view. The title, buttons,
 * cancelable, show and dismiss pass through to the BottomDialog, and each setter returns this.
 */
package com.welvaria.widget.dialog.qiplat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.dialog.HxListDialog;
import com.welvaria.widget.list.HxListView;
import com.welvaria.widget.viewholder.HxViewHolder;
import com.qiplat.develop.component.widget.dialog.BottomDialog;

import java.util.List;

public class QiListDialog extends HxListDialog {

    private BottomDialog dialog;
    private HxListView listView;

    public QiListDialog(Context context) {
        dialog = new BottomDialog(context).builder();
        listView = new HxListView(context);
        dialog.setContent(listView);
        // Hidden until show() is called.
        dialog.hide();
    }

    @Override
    public QiListDialog setContentItems(String[] items, OnItemClickListener onClickListener) {
        // The loader captures items and onClickListener; onCreate builds an empty row, and onBind
        // fills it for one position.
        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                // Rows are built with the dialog's context from getContext().
                LinearLayout layout = new LinearLayout(getContext());
                HxViewHolder holder = new HxViewHolder(layout);
                TextView textView = new TextView(getContext());
                // Each row is a LinearLayout wrapping a single TextView with a fixed height of
                // 44dp, converted with dip2px.
                layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(44)));
                // Root params are set in code because the row is not inflated; the width fills the
                // list, and the height wraps the 44dp text view.
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dip2px(12), 0, dip2px(12), 0);
                // At most two lines, with overflow ending in the ellipsis set below.
                textView.setMaxLines(2);
                textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                textView.setTextSize(15);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // The ripple background goes on the TextView, the same view that receives the
                // click listener in onBind.
                new ViewAttrTool(textView).waterRippleBackground(true);
                // Stored under "text" so that onBind can fetch it from the holder by name.
                holder.put("text", textView);
                return holder;
            }

            @Override
            public void onBind(HxViewHolder holder, final int pos) {
                TextView textView = (TextView) holder.get("text");
                // items is indexed by position, so pos must be below the count passed to update.
                textView.setText(items[pos]);
                // The listener is set again on every bind so a recycled row reports its current
                // position; with a null onClickListener, taps do nothing.
                textView.setOnClickListener(view -> {
                    if (onClickListener != null)
                        onClickListener.onItemClick(QiListDialog.this, pos);
                });
            }
        });
        // A null array is shown as an empty list.
        listView.update(items == null ? 0 : items.length);
        return this;
    }

    @Override
    public QiListDialog setContentCheckItems(String[] items, List<String> checkItems, OnItemCheckedChangeListener onClickListener) {
        // Builds the same rows plus a check box; checkItems is the selection state, read on bind
        // and changed in place whenever a box toggles.
        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                LinearLayout layout = new LinearLayout(getContext());
                HxViewHolder holder = new HxViewHolder(layout);
                TextView textView = new TextView(getContext());
                CheckBox checkBox = new CheckBox(getContext());
                // Weight 1 lets the text take the width left over after the fixed 44dp check box.
                layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(44), 1f));
                // The check box is a 44dp square at the right end of the row.
                layout.addView(checkBox, dip2px(44), dip2px(44));
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dip2px(12), 0, dip2px(12), 0);
                textView.setMaxLines(2);
                textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                textView.setTextSize(15);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // Here the ripple goes on the whole row, because tapping the row toggles the box.
                new ViewAttrTool(layout).waterRippleBackground(true);
                holder.put("text", textView);
                holder.put("box", checkBox);
                return holder;
            }

            @Override
            public void onBind(HxViewHolder holder, final int pos) {
                TextView textView = (TextView) holder.get("text");
                CheckBox checkBox = (CheckBox) holder.get("box");
                // The item text is also its key in checkItems, so two items with equal text share
                // one checked state.
                final String text = items[pos];
                // detach the listener of a previously bound item before restoring the state
                checkBox.setOnCheckedChangeListener(null);
                // Setting the state while no listener is attached keeps binding from changing
                // checkItems or firing the caller's callback.
                checkBox.setChecked(checkItems.contains(text));
                textView.setText(text);
                // Tapping anywhere on the row flips the box, which then runs through the change
                // listener below, just like a direct tap on the box.
                holder.getRootView().setOnClickListener(view -> checkBox.setChecked(!checkBox.isChecked()));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // checkItems must be a mutable List; a checked item is appended, and an
                        // unchecked one has its first equal entry removed.
                        if (isChecked)
                            checkItems.add(text);
                        else checkItems.remove(text);
                        // The callback runs after checkItems has been updated, so it can read the
                        // new selection.
                        if (onClickListener != null)
                            onClickListener.onItemCheckedChange(QiListDialog.this, pos, checkBox.isChecked());
                    }
                });
            }
        });
        // A null array again gives zero rows.
        listView.update(items == null ? 0 : items.length);
        return this;
    }

    @Override
    public QiListDialog update(int items_num) {
        // Re-renders with the given count; the installed loader still indexes the array it
        // captured, so the count must not exceed that array's length.
        listView.update(items_num);
        return this;
    }

    @Override
    public Object getListView() {
        // Returned as Object; cast it to HxListView to use it directly.
        return listView;
    }

    @Override
    public QiListDialog setOnItemClickListener(final OnItemClickListener onClickListener) {
        // A null listener is passed on as null, clearing the earlier one, rather than being
        // wrapped.
        if (onClickListener == null) {
            listView.setOnItemClickListener(null);
        } else {
            listView.setOnItemClickListener(new HxListView.OnItemClickListener() {
                @Override
                public void onItemClick(HxListView view, int pos) {
                    // The wrapper swaps the HxListView argument for this dialog before calling the
                    // caller's listener.
                    onClickListener.onItemClick(QiListDialog.this, pos);
                }
            });
        }
        return this;
    }

    @Override
    public QiListDialog setOnItemLongClickListener(final OnItemLongClickListener onItemLongClickListener) {
        // Same null handling and argument swap as the click listener.
        if (onItemLongClickListener == null) {
            listView.setOnItemLongClickListener(null);
        } else {
            listView.setOnItemLongClickListener(new HxListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(HxListView view, int pos) {
                    onItemLongClickListener.onItemLongClick(QiListDialog.this, pos);
                }
            });
        }
        return this;
    }

    @Override
    public QiListDialog setOnItemLoadListener(final OnItemLoadListener onItemLoadListener) {
        if (onItemLoadListener == null) {
            listView.setOnItemLoadListener(null);
        } else {
            // Each of the three callbacks is forwarded unchanged to the caller's loader.
            listView.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
                @Override
                public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                    return onItemLoadListener.onCreate(parent, viewType);
                }

                @Override
                public void onBind(HxViewHolder holder, int pos) {
                    onItemLoadListener.onBind(holder, pos);
                }

                @Override
                public int getItemType(int pos) {
                    return onItemLoadListener.getItemType(pos);
                }
            });
        }
        return this;
    }

    @Override
    public Context getContext() {
        // The BottomDialog's context, which the row builders above use for their views.
        return dialog.getContext();
    }

    @Override
    public QiListDialog setTitle(CharSequence title) {
        // The title must be non-null, because BottomDialog receives title.toString().
        dialog.setTitle(title.toString());
        return this;
    }

    @Override
    public QiListDialog setButton1(CharSequence title) {
        return setButton1(title, null);
    }

    @Override
    public QiListDialog setButton1(CharSequence title, OnClickListener l) {
        // With no listener the button only dismisses; otherwise the listener gets this dialog and
        // the view, and no dismiss is done here.
        dialog.setPositiveButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiListDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiListDialog setButton2(CharSequence title) {
        return setButton2(title, null);
    }

    @Override
    public QiListDialog setButton2(CharSequence title, OnClickListener l) {
        // The second button is BottomDialog's extra button, with the same dismiss rule.
        dialog.setExtraButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiListDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiListDialog setButton3(CharSequence title) {
        return setButton3(title, null);
    }

    @Override
    public QiListDialog setButton3(CharSequence title, OnClickListener l) {
        // The third button is the negative button, with the same dismiss rule.
        dialog.setNegativeButton(title.toString(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (l != null)
                    l.onClick(QiListDialog.this, view);
                else dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public QiListDialog show() {
        dialog.show();
        return this;
    }

    @Override
    public QiListDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    @Override
    public QiListDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    @Override
    public BottomDialog getDialog() {
        // Exposes the BottomDialog for anything this wrapper doesn't pass through.
        return dialog;
    }

}
