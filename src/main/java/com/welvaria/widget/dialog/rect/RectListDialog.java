/*
 * Builds a list dialog with a rounded background on an AlertDialog, with an optional title, a list
 * body and up to three buttons. The constructor builds the whole view tree once and gives it to
 * the builder. The AlertDialog itself is only created on the first getDialog() call, which show()
 * and dismiss() both go through. The list is filled either by the plain-text or checkbox row
 * loaders below, or by a caller-supplied load listener. Each of these replaces the single load
 * listener on listView, so the last one set decides how rows look.
 */
package com.welvaria.widget.dialog.rect;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.button.HxButton;
import com.welvaria.widget.dialog.HxListDialog;
import com.welvaria.widget.list.HxListView;
import com.welvaria.widget.viewholder.HxViewHolder;

import java.util.List;

public class RectListDialog extends HxListDialog {
    /**
     * Keeps the content view and the cancelable flag. It is also the source of getContext(), so it
     * must be assigned before anything calls getContext().
     */
    private AlertDialog.Builder builder;
    /**
     * Stays null until getDialog() first runs. After that, the same instance is reused for every
     * show and dismiss.
     */
    private AlertDialog alertDialog;

    /**
     * The outermost view. It carries the rounded background, and it scrolls when the title, list
     * and buttons together are taller than the window.
     */
    private ScrollView rootLayout;
    private LinearLayout dialogLayout;
    private LinearLayout titleLayout;
    private FrameLayout contentLayout;
    private LinearLayout bottomLayout;

    private TextView titleView;
    private HxListView listView;
    private View line_title;

    /**
     * button_1 uses the theme's primary color and the other two use grey. In the bar they sit
     * right to left as button_1, button_2, button_3.
     */
    private HxButton button_1;
    private HxButton button_2;
    private HxButton button_3;

    /**
     * These are 8dp spacers between buttons. initMargins() shows or hides them.
     */
    private View margin_but1;
    private View margin_but2;

    public RectListDialog(Context ctx) {
        this.builder = new AlertDialog.Builder(ctx);
        this.rootLayout = new ScrollView(ctx);
        this.dialogLayout = new LinearLayout(ctx);
        this.titleLayout = new LinearLayout(ctx);
        this.contentLayout =new FrameLayout(ctx);
        this.bottomLayout = new LinearLayout(ctx);

        this.titleView = new TextView(ctx);
        // buildButton() calls getContext(), which reads builder, so this only works because
        // builder was assigned on the first line of the constructor.
        this.button_1 = buildButton(ColorUtils.getColorPrimary(ctx));
        this.button_2 = buildButton(0xFFA9A9A9);
        this.button_3 = buildButton(0xFFA9A9A9);

        this.listView = new HxListView(ctx);

        int radius = ViewUtils.dip2px(ctx, 5);
        GradientDrawable rectDrawable = new GradientDrawable();
        // The fill is dark grey in dark mode and light grey otherwise. setCornerRadius gives the
        // 5dp rounded corners.
        rectDrawable.setColor(ViewUtils.isDarkMode(ctx) ? 0xFF303030 : 0xFFF3F3F3);
        rectDrawable.setCornerRadius(radius);

        rootLayout.setBackground(rectDrawable);

        titleLayout.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT, here and in every addView call below.
        titleLayout.addView(titleView, -2, -2);
        new TextViewAttrTool(titleView).textSize(15).textColor(ColorUtils.getTextColorPrimary(getContext())).maxLines(2).gravity(Gravity.CENTER).marginsDP(8, 0, 8, 0);

        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        dialogLayout.addView(titleLayout, -1, ViewUtils.dip2px(ctx, 44));

        line_title = new View(ctx);

        line_title.setBackgroundColor(0x40808080);

        // A divider one pixel high, not 1dp, drawn in translucent grey under the title row.
        dialogLayout.addView(line_title, -1, 1);

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -2);
        listParams.setMargins(dip2px(8), dip2px(8), dip2px(8), dip2px(8));

        contentLayout.addView(listView, listParams);

        dialogLayout.addView(contentLayout, -1, -2);
        // The content area stays at least 50dp tall even when the list has no rows.
        contentLayout.setMinimumHeight(ViewUtils.dip2px(ctx, 50));

        bottomLayout.setGravity(Gravity.CENTER);

        // The insertion order fixes the left-to-right layout: button_3, spacer, button_2, spacer,
        // button_1.
        bottomLayout.addView(button_3, -2, -2);
        margin_but2 = new LinearLayout(ctx);
        bottomLayout.addView(margin_but2, ViewUtils.dip2px(ctx, 8), -1);
        bottomLayout.addView(button_2, -2, -2);
        margin_but1 = new LinearLayout(ctx);
        bottomLayout.addView(margin_but1,  ViewUtils.dip2px(ctx, 8), -1);
        bottomLayout.addView(button_1, -2, -2);

        dialogLayout.addView(bottomLayout, -1, ViewUtils.dip2px(ctx, 50));

        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        rootLayout.addView(dialogLayout, -1, -2);

        int padding = ViewUtils.dip2px(ctx, 1);

        rootLayout.setPadding(padding, padding, padding, padding);

        // The builder holds this same view tree, so child views changed later by the setters still
        // show in the dialog, whether getDialog() has run yet or not.
        builder.setView(rootLayout);

        // The title row, divider and button bar start hidden. setTitle and the setButton methods
        // reveal them on demand.
        titleLayout.setVisibility(View.GONE);
        line_title.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        button_1.setVisibility(View.GONE);
        button_2.setVisibility(View.GONE);
        button_3.setVisibility(View.GONE);
    }

    private HxButton buildButton(int col) {
        HxButton button = new HxButton(getContext());
        button.setTextSize(15);
        button.setColor(col);
        button.setClickable(true);
        return button;
    }


    /**
     * Each spacer shows only when the button to its left is visible. For example, with only
     * button_1 and button_3 set, margin_but1 is hidden and margin_but2 is shown, so a single 8dp
     * gap separates the two buttons.
     */
    private void initMargins() {
        margin_but1.setVisibility(button_2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        margin_but2.setVisibility(button_3.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public RectListDialog setContentItems(String[] items, OnItemClickListener itemClickListener) {
        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int type) {
                LinearLayout layout = new LinearLayout(getContext());
                HxViewHolder holder = new HxViewHolder(layout);
                TextView textView = new TextView(getContext());

                layout.addView(textView, new LinearLayout.LayoutParams(-1, dip2px(44)));
                layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dip2px(12), 0, dip2px(12), 0);
                textView.setMaxLines(2);
                textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                textView.setTextSize(15);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // The ripple goes on the text view because that view, not the row, receives the
                // click listener in onBind.
                new ViewAttrTool(textView).waterRippleBackground(true);
                holder.put("text", textView);
                return holder;
            }

            @Override
            public void onBind(HxViewHolder holder, int position) {
                TextView textView = holder.get("text");

                textView.setText(items[position]);
                // The listener is replaced on every bind, so a recycled row reports its current
                // position rather than the one it was first bound to. A null itemClickListener
                // makes taps do nothing.
                textView.setOnClickListener(v -> {
                    if (itemClickListener != null) itemClickListener.onItemClick(RectListDialog.this, position);
                });
            }
        });
        // A null array produces zero rows, so onBind never indexes into it.
        listView.update(items == null ? 0 : items.length);
        return this;
    }

    @Override
    public RectListDialog setContentCheckItems(String[] items, List<String> checkeds, OnItemCheckedChangeListener itemCheckedChangeListener) {
        listView.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int type) {
                LinearLayout layout = new LinearLayout(getContext());
                HxViewHolder holder = new HxViewHolder(layout);

                TextView textView = new TextView(getContext());
                CheckBox checkBox = new CheckBox(getContext());

                // A weight of 1 makes the label take all width left over after the fixed 44x44dp
                // checkbox.
                layout.addView(textView, new LinearLayout.LayoutParams(-1, dip2px(44), 1.0F));
                layout.addView(checkBox, dip2px(44), dip2px(44));
                layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dip2px(12), 0, dip2px(12), 0);
                textView.setMaxLines(2);
                textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                textView.setTextSize(15);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // The ripple is on the whole row because tapping anywhere on the row toggles the
                // box.
                new ViewAttrTool(layout).waterRippleBackground(true);

                holder.put("text", textView);
                holder.put("box", checkBox);
                return holder;
            }

            @Override
            public void onBind(HxViewHolder holder, int position) {
                TextView textView = holder.get("text");
                CheckBox checkBox = holder.get("box");

                String item = items[position];
                // The previous listener is removed before restoring the state. Otherwise
                // setChecked on a recycled holder would fire the listener of the item it last
                // showed, and add or remove the wrong string in checkeds.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(checkeds.contains(item));
                textView.setText(item);
                // A row tap only flips the box. The resulting change event runs the listener
                // below, so taps on the row and on the box update checkeds along the same path.
                holder.getRootView().setOnClickListener(v -> {
                    checkBox.setChecked(!checkBox.isChecked());
                });
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked)
                            checkeds.add(item);
                        else
                            checkeds.remove(item);

                        if (itemCheckedChangeListener != null) itemCheckedChangeListener.onItemCheckedChange(RectListDialog.this, position, checkBox.isChecked());
                    }
                });
            }
        });
        listView.update(items == null ? 0 : items.length);
        return this;
    }

    @Override
    public RectListDialog update(int count) {
        listView.update(count);
        return this;
    }

    @Override
    public RectListDialog setOnItemClickListener(OnItemClickListener itemClickListener) {
        if (itemClickListener == null) {
            listView.setOnItemClickListener(null);
        } else {
            listView.setOnItemClickListener( new HxListView.OnItemClickListener() {
                @Override
                public void onItemClick(HxListView listView, int position) {
                    itemClickListener.onItemClick(RectListDialog.this, position);
                }
            });
        }
        return this;
    }

    @Override
    public RectListDialog setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        if (itemLongClickListener == null) {
            listView.setOnItemLongClickListener(null);
        } else {
            listView.setOnItemLongClickListener( new HxListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(HxListView listView, int position) {
                    itemLongClickListener.onItemLongClick(RectListDialog.this, position);
                }
            });
        }
        return this;
    }

    @Override
    public RectListDialog setOnItemLoadListener(final OnItemLoadListener itemLoadListener) {
        if (itemLoadListener == null) {
            listView.setOnItemLoadListener(null);
        } else {
            listView.setOnItemLoadListener( new HxListView.OnItemLoadListener() {
                @Override
                public HxViewHolder onCreate(ViewGroup parent, int type) {
                    return itemLoadListener.onCreate(parent, type);
                }

                @Override
                public void onBind(HxViewHolder holder, int position) {
                    itemLoadListener.onBind(holder, position);
                }

                @Override
                public int getItemType(int position) {
                    return itemLoadListener.getItemType(position);
                }
            });
        }
        return this;
    }

    @Override
    public Object getListView() {
        return listView;
    }

    @Override
    public Context getContext() {
        return this.builder.getContext();
    }

    @Override
    public RectListDialog setTitle(CharSequence title) {
        titleLayout.setVisibility(View.VISIBLE);
        line_title.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    @Override
    public RectListDialog setBackground(Drawable drawable) {
        rootLayout.setBackground(drawable);
        return this;
    }

    @Override
    public RectListDialog setButton1(CharSequence title) {
        return setButton1(title, null);
    }

    @Override
    public RectListDialog setButton1(CharSequence title, OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_1.setVisibility(View.VISIBLE);
        button_1.setText(title);
        this.initMargins();
        button_1.setOnClickListener(v -> {
            if (listener != null) listener.onClick(RectListDialog.this, button_1);
            else dismiss();
        });
        return this;
    }

    @Override
    public RectListDialog setButton2(CharSequence title) {
        return setButton2(title, null);
    }

    @Override
    public RectListDialog setButton2(CharSequence title, OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_2.setVisibility(View.VISIBLE);
        this.initMargins();
        button_2.setText(title);
        button_2.setOnClickListener(v -> {
            if (listener != null) listener.onClick(RectListDialog.this, button_2);
            else dismiss();
        });
        return this;
    }

    @Override
    public RectListDialog setButton3(CharSequence title) {
        return setButton3(title, null);
    }

    @Override
    public RectListDialog setButton3(CharSequence title, OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_3.setVisibility(View.VISIBLE);
        button_3.setText(title);
        this.initMargins();
        button_3.setOnClickListener(v -> {
            if (listener != null) listener.onClick(RectListDialog.this, button_3);
            else dismiss();
        });
        return this;
    }

    @Override
    public RectListDialog show() {
        getDialog().show();
        return this;
    }

    @Override
    public RectListDialog dismiss() {
        getDialog().dismiss();
        return this;
    }

    @Override
    public RectListDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        if (alertDialog != null) alertDialog.setCancelable(cancelable);
        return this;
    }

    @Override
    public AlertDialog getDialog() {
        if (alertDialog == null) {
            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return alertDialog;
    }

}
