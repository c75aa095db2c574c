/*
 * Runs a modal dialog that edits one layout attribute's value, stored as text in a tree node and
 * an AttrMap. onCreate builds the view hierarchy once: a text input plus optional rows for a
 * boolean radio pair, a 0..100 seek bar with step buttons for int/float, a color swatch, and
 * pickers for single-choice and flag constants. onEdit hides those rows, reads the node's current
 * value and its AttrObject type data, and calls loadValue, which shows the rows matching the types
 * and syncs them to the editor text. Every row writes back into that text, so it is the one shared
 * state. The dialog buttons then commit it, clear it, or cancel, and report through
 * OnEditedListener; onCreate must run before onEdit.
 */
package com.welvaria.designer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvaria.designer.base.AttrEditor;
import com.welvaria.designer.base.library.AttrObject;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.designer.util.ResourcesManager;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.drawable.DrawableUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.check.HxCheckItemView;
import com.welvaria.widget.dialog.HxColorPickerDialog;
import com.welvaria.widget.dialog.HxDialog;
import com.welvaria.widget.dialog.HxListDialog;
import com.welvaria.widget.item.HxTextItemView;
import com.welvaria.widget.layout.HxItemLayout;
import com.welvaria.widget.list.HxListView;
import com.welvaria.widget.text.HxTextInputItemView;
import com.welvaria.widget.viewholder.HxViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 属性编辑器
 */
public class TieAttrEditor implements AttrEditor {
    /**
     * Set as the view ids of the two radio buttons so the RadioGroup's checked-id callback can
     * tell them apart in a switch; they only need to differ from each other within the group.
     */
    public static final int ID_BUTTON_TRUE = 1;
    public static final int ID_BUTTON_FALSE = 2;
    private Context context;
    /**
     * Optional second context, read through getAttachContext, which falls back to context when
     * this is null; the arrow and attribute icons are loaded from it.
     */
    private Context attachContext;
    private LayoutDesigner layoutDesigner;
    private HxDialog dialog;
    private LinearLayout root_layout;
    /**
     * Holds the value under edit; the boolean, int/float, color, radio and flag rows all write
     * into it, and loadValue reads it back.
     */
    public HxTextInputItemView item_edit_attr;
    public RadioGroup item_edit_boolean;
    public HxTextItemView item_radios;
    public HxTextItemView item_checks;
    public RadioButton button_true;
    public RadioButton button_false;
    /**
     * Row shown for int and float types: a seek bar with the default 0..100 range between subtract
     * and add buttons.
     */
    public LinearLayout item_edit_int_float;
    public ImageView button_add;
    public ImageView button_subtract;
    public SeekBar seek_int_float;

    public LinearLayout item_edit_color;
    public ImageView img_color;
    public TextView text_color;

    private ResourcesManager resourcesManager;

    private String[] id_items;
    /**
     * Type data of the attribute under edit, set by onEdit from the node's "object" data and null
     * when the node has none. The step, seek and picker handlers read it without a null check;
     * their rows are only made visible by onEdit and loadValue while it is set.
     */
    private AttrObject baseAttr;

    private OnEditedListener onEditedListener;

    @Override
    public void onCreate(final Context context, Context attachContext, LayoutDesigner layoutDesigner) {
        this.context = context;
        this.attachContext = attachContext;
        this.layoutDesigner = layoutDesigner;

        dialog = HxDialog.from(context);
        root_layout = new LinearLayout(context);
        item_edit_attr = new HxTextInputItemView(context);
        item_edit_boolean = new RadioGroup(context);
        button_true = new RadioButton(context);
        button_false = new RadioButton(context);
        item_edit_int_float = new LinearLayout(context);
        button_add = new ImageView(context);
        button_subtract = new ImageView(context);
        seek_int_float = new SeekBar(context);

        item_edit_color = new LinearLayout(context);
        img_color = new ImageView(context);
        text_color = new TextView(context);

        root_layout.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, the convention used for all the layout
        // sizes here.
        root_layout.addView(item_edit_attr, -1, -2);
        new ViewAttrTool(item_edit_attr).marginBottomDP(8);

        item_edit_boolean.setOrientation(LinearLayout.HORIZONTAL);
        item_edit_boolean.addView(button_true, new RadioGroup.LayoutParams(-2, -1));
        item_edit_boolean.addView(button_false, new RadioGroup.LayoutParams(-2, -1));
        root_layout.addView(item_edit_boolean, -1, ViewUtils.dip2px(context, 40));
        new ViewAttrTool(item_edit_boolean).marginsDP(4, 0, 4, 8);
        item_edit_boolean.setBackground(HxItemLayout.build(HxItemLayout.COLOR_BORDER));
        // These ids are what onCheckedChanged receives as checkedId, so the switch cases depend on
        // them.
        button_true.setId(ID_BUTTON_TRUE);
        button_false.setId(ID_BUTTON_FALSE);

        item_edit_int_float.addView(button_subtract, ViewUtils.dip2px(context, 36), ViewUtils.dip2px(context, 36));
        item_edit_int_float.addView(seek_int_float, new LinearLayout.LayoutParams(-1, -2, 1));
        item_edit_int_float.addView(button_add, ViewUtils.dip2px(context, 36), ViewUtils.dip2px(context, 36));
        item_edit_int_float.setGravity(Gravity.CENTER_VERTICAL);
        root_layout.addView(item_edit_int_float, -1, ViewUtils.dip2px(context, 40));
        button_add.setImageDrawable(DrawableUtils.setColorFilter(getAttachContext().getDrawable(R.drawable.p_right), ColorUtils.getTextColorPrimary(getContext())));
        button_subtract.setImageDrawable(DrawableUtils.setColorFilter(getAttachContext().getDrawable(R.drawable.p_left), ColorUtils.getTextColorPrimary(getContext())));
        button_add.setContentDescription("增加");
        button_subtract.setContentDescription("减少");
        item_edit_int_float.setBackground(HxItemLayout.build(HxItemLayout.COLOR_BORDER));
        new ViewAttrTool(item_edit_int_float).marginsDP(4, 0, 4, 8);

        // Steps up by 1, or by 10 for float types, where progress is the value times 100; e.g.
        // float progress 35 becomes 45 and the text becomes "0.45" plus any unit. SeekBar clamps
        // to its max of 100, so 95 + 10 lands on 100.
        new ViewAttrTool(button_add).paddingDP(2, 2, 2, 2).circleWaterRippleBackground(true).click(() -> {
            if (seek_int_float.getProgress() < 100) {
                seek_int_float.setProgress(seek_int_float.getProgress() + (baseAttr.hasType("float") ? 10 : 1));
                String value = "" + seek_int_float.getProgress();
                String unit = "";
                if (baseAttr.hasType("float")) {
                    value = "" + seek_int_float.getProgress() / 100f;
                }
                // The unit checks run dp, then sp, then px, so at most one suffix is appended even
                // if the type data lists several.
                if (baseAttr.hasType("dp")) {
                    unit = "dp";
                } else if (baseAttr.hasType("sp")) {
                    unit = "sp";
                } else if (baseAttr.hasType("px")) {
                    unit = "px";
                }
                item_edit_attr.setText(value + unit);
            }
        });

        // Mirror of the add button. On a float type at progress 5 the step of 10 would go below
        // zero; SeekBar clamps it to 0 and the text becomes "0.0".
        new ViewAttrTool(button_subtract).paddingDP(2, 2, 2, 2).circleWaterRippleBackground(true).click(() -> {
            if (seek_int_float.getProgress() > 0) {
                seek_int_float.setProgress(seek_int_float.getProgress() - (baseAttr.hasType("float") ? 10 : 1));
                String value = "" + seek_int_float.getProgress();
                String unit = "";
                if (baseAttr.hasType("float")) {
                    value = "" + seek_int_float.getProgress() / 100f;
                }
                if (baseAttr.hasType("dp")) {
                    unit = "dp";
                } else if (baseAttr.hasType("sp")) {
                    unit = "sp";
                } else if (baseAttr.hasType("px")) {
                    unit = "px";
                }
                item_edit_attr.setText(value + unit);
            }
        });

        item_edit_color.setGravity(Gravity.CENTER_VERTICAL);
        item_edit_color.addView(img_color, ViewUtils.dip2px(context, 50), ViewUtils.dip2px(context, 30));
        item_edit_color.addView(text_color, -1, -2);

        // A 1px outline in the primary text color around the swatch; the 3px padding keeps the
        // color inset inside it.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, ColorUtils.getTextColorPrimary(context));
        img_color.setBackground(drawable);
        img_color.setPadding(3, 3, 3, 3);
        item_edit_color.setBackground(HxItemLayout.build(HxItemLayout.COLOR_BORDER));
        root_layout.addView(item_edit_color, -1, ViewUtils.dip2px(context, 40));

        new TextViewAttrTool(text_color).gravity(Gravity.RIGHT).textSize(14).textColor(ColorUtils.getTextColorPrimary(context)).singleLine(true).marginLeftDP(8).marginRightDP(8);
        // Opens the picker seeded with the swatch's color; loadValue puts a ColorDrawable in
        // img_color, and the cast relies on that. On confirm the pick is written as eight hex
        // digits, alpha first, e.g. opaque red 0xFFFF0000 becomes "#ffff0000".
        new ViewAttrTool(item_edit_color).waterRippleForeground(true).click(() -> {
            ColorDrawable colorDrawable = (ColorDrawable) img_color.getDrawable();
            new HxColorPickerDialog(context)
                    .setTitle("选择颜色")
                    .setColor(colorDrawable.getColor())
                    .setButton1("确定", (dialog1, which) -> {
                        int color = ((HxColorPickerDialog) dialog1).getColor();
                        dialog1.dismiss();
                        item_edit_attr.setText(String.format("#%08x", color));
                    }).setButton3("取消")
                    .show();
        }).marginsDP(4, 0, 4, 8);
        new ViewAttrTool(img_color).marginLeftDP(8);

        item_radios = new HxTextItemView(context);
        item_radios.setTitle("单选常量");
        item_radios.setDescription("-");
        root_layout.addView(item_radios, -1, -2);
        item_checks = new HxTextItemView(context);
        item_checks.setTitle("多选常量");
        item_checks.setDescription("-");
        root_layout.addView(item_checks, -1, -2);

        dialog.setTitle("编辑属性");
        dialog.setContent(root_layout);

        int padding = ViewUtils.dip2px(context, 8);
        root_layout.setPadding(padding, padding, padding, padding);

        button_true.setText("真 True");
        button_false.setText("假 False");
        // The listener is kept in a field so loadValue can detach it while it checks a radio
        // button and attach it again afterwards.
        item_edit_boolean.setOnCheckedChangeListener(checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case ID_BUTTON_TRUE:
                        item_edit_attr.setText("true");
                        break;
                    case ID_BUTTON_FALSE:
                        item_edit_attr.setText("false");
                        break;
                }
            }
        });
        // Any text change reruns loadValue, so the typed rows follow the text whichever row or
        // keystroke produced it.
        item_edit_attr.setOnTextChangedListener(textChangedListener = new HxTextInputItemView.OnTextChangedListener() {

            @Override
            public void onTextChanged(HxTextInputItemView item, String text) {
                loadValue(text);
            }
        });

        seek_int_float.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by loadValue and the step
                // buttons. While dragging, the text is written with setTextNoEvent, and
                // onStopTrackingTouch calls loadValue itself once the drag ends.
                if (fromUser) {
                    String value = "" + progress;
                    String unit = "";
                    if (baseAttr.hasType("float")) {
                        value = "" + progress / 100f;
                    }
                    if (baseAttr.hasType("dp")) {
                        unit = "dp";
                    } else if (baseAttr.hasType("sp")) {
                        unit = "sp";
                    } else if (baseAttr.hasType("px")) {
                        unit = "px";
                    }
                    item_edit_attr.getEditor().setTextNoEvent(value + unit);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Formats the final position like the drag does. loadValue positions the bar from
                // the editor text rather than from this argument, so the bar is resynced from what
                // the drag wrote.
                String value = "" + seekBar.getProgress();
                String unit = "";
                if (baseAttr.hasType("float")) {
                    value = "" + seekBar.getProgress() / 100f;
                }
                if (baseAttr.hasType("dp")) {
                    unit = "dp";
                } else if (baseAttr.hasType("sp")) {
                    unit = "sp";
                } else if (baseAttr.hasType("px")) {
                    unit = "px";
                }
                loadValue(value + unit);
            }
        });

        // Entries of radios are {value, label} pairs; radios lists them and writes the chosen
        // value into the editor.
        item_radios.setOnClickListener(pView -> radios(baseAttr.radios));
        item_checks.setOnClickListener(pView -> {
            // A class named by check_class lets flag names resolve to its static int fields. If
            // loading it fails, clz stays null and checks parses each selection as a plain
            // integer.
            Class<?> clz = null;
            if (baseAttr.check_class != null) {
                try {
                    clz = Class.forName(baseAttr.check_class);
                } catch (Throwable ignore) {
                }
            }
            checks(baseAttr.checks, clz);
        });
    }

    @Override
    public void onEdit(TreeNode node, final AttrMap attr, final View view) {
        item_edit_boolean.setVisibility(View.GONE);
        item_edit_int_float.setVisibility(View.GONE);
        item_edit_color.setVisibility(View.GONE);

        item_radios.setVisibility(View.GONE);
        item_checks.setVisibility(View.GONE);

        final String key = node.getString("tree.id");
        String value = attr.has(key) ? attr.get(key) : "";

        baseAttr = node.hasData("object") ? (AttrObject) node.getData("object") : null;
        if (baseAttr != null) {
            // Radios take precedence: when an attribute has both lists, only the radio picker is
            // shown.
            if (!baseAttr.radios.isEmpty()) {
                item_radios.setVisibility(View.VISIBLE);
                item_radios.setDescription(baseAttr.radios.size() + "项");
            } else if (!baseAttr.checks.isEmpty()) {
                item_checks.setVisibility(View.VISIBLE);
                item_checks.setDescription(baseAttr.checks.size() + "项");
            }
        }
        // Runs before setText below, so only its boolean branch, which uses value, sees the new
        // value here; the int/float and color branches read the editor text as it stands at this
        // point.
        loadValue(value);

        item_edit_attr.setTitle("编辑 - " + node.getString("tree.name"));
        item_edit_attr.setText(value);
        // The buttons are set anew on each edit so their lambdas capture this call's node, attr,
        // key and view. Confirm stores the text under key, mirrors it into tree.value and switches
        // to the light attribute icon.
        dialog.setButton1("确定", (dialog1, which) -> {
            dialog.dismiss();
            String newValue = item_edit_attr.getText();
            attr.put(key, newValue);
            node.putData("tree.value", newValue);
            node.putData("tree.icon", getAttachContext().getDrawable(R.drawable.ic_attribute_light));
            if (onEditedListener != null) {
                onEditedListener.onEditEnd(node, view);
            }
        });
        // Leaves the attribute unset by removing the key instead of storing an empty string, then
        // clears tree.value and restores the plain icon.
        dialog.setButton2("留空", (dialog1, which) -> {
            dialog.dismiss();
            attr.remove(key);
            node.putData("tree.value", "");
            node.putData("tree.icon", getAttachContext().getDrawable(R.drawable.ic_attribute));
            if (onEditedListener != null) {
                onEditedListener.onEditDelete(node, view);
            }
        });
        // Cancel leaves attr and the node untouched and only notifies the listener.
        dialog.setButton3("取消", (dialog1, which) -> {
            dialog.dismiss();

            if (onEditedListener != null) {
                onEditedListener.onEditCancel(node, view);
            }
        });
        dialog.show();
    }

    /**
     * Kept so loadValue can detach and reattach the radio listener.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;
    private HxTextInputItemView.OnTextChangedListener textChangedListener;

    /**
     * Shows and syncs a row for each type in baseAttr; the types are checked independently, so an
     * attribute typed both int and color shows both rows, and with a null baseAttr nothing is
     * shown.
     */
    public void loadValue(String value) {
        // Detached while syncing the radio buttons so that checking them doesn't rewrite the text
        item_edit_boolean.setOnCheckedChangeListener(null);

        if (baseAttr != null) {

            if (baseAttr.hasType("boolean")) {
                item_edit_boolean.setVisibility(View.VISIBLE);
                // Any value other than exactly "true", the empty string included, checks False;
                // with the listener detached this does not rewrite the text.
                if (value.equals("true")) {
                    button_true.setChecked(true);
                } else {
                    button_false.setChecked(true);
                }
            }
            if (baseAttr.hasType("int") || baseAttr.hasType("float")) {
                item_edit_int_float.setVisibility(View.VISIBLE);
                // Takes the first number in the text: "12.5dp" matches "12.5". A decimal is scaled
                // by 100, so 0.35 gives 35 and 12.5 gives 1250; an integer is used as is; text
                // without digits leaves 0.
                Matcher matcher = Pattern.compile("(-?\\d+)(\\.\\d+)?").matcher(item_edit_attr.getText());
                int progress = 0;
                if (matcher.find()) {
                    String group = matcher.group();
                    progress = group.contains(".") ? (int) (Float.parseFloat(group) * 100f) : Integer.parseInt(group);
                }
                // Clamped to the bar's 0..100 range, e.g. -3 becomes 0 and 1250 becomes 100.
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > 100) {
                    progress = 100;
                }
                seek_int_float.setProgress(progress, true);
            }

            if (baseAttr.hasType("color")) {
                item_edit_color.setVisibility(View.VISIBLE);
                // Opaque black is the fallback whenever resolving the text fails, including when
                // no ResourcesManager was set, since the catch takes any Throwable.
                int color = 0xFF000000;
                try {
                    color = getResourcesManager().getColor(item_edit_attr.getText());
                } catch (Throwable ignore) {
                }
                ColorDrawable colorDrawable = new ColorDrawable(color);
                img_color.setImageDrawable(colorDrawable);
                // For "#ff336699" this shows Int -13408615, because the int is signed, and A 255 R
                // 51 G 102 B 153.
                text_color.setText("Hex: " + String.format("#%08x", color) + "  Int: " + color + "  A: " + Color.alpha(color) + " R: " + Color.red(color) + " G: " + Color.green(color) + " B: " + Color.blue(color));
            }
        }
        item_edit_boolean.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Splits each {value, label} entry into two parallel arrays. Rows show the label as title and
     * the value beneath; tapping one writes the value into the editor, which reruns loadValue.
     */
    private void radios(List<String[]> list) {
        String[] is = new String[list.size()], ns = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            is[i] = list.get(i)[0];
            ns[i] = list.get(i)[1];
        }
        HxListDialog dialog = HxListDialog.from(getContext());
        dialog.setTitle("选择");
        dialog.setOnItemLoadListener(new HxListDialog.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                HxTextItemView item = new HxTextItemView(getContext());
                return new HxViewHolder(item);
            }

            @Override
            public void onBind(HxViewHolder h, int position) {
                HxTextItemView item = (HxTextItemView) h.getRootView();
                item.setTitle(ns[position]);
                item.setDescription(is[position]);
                item.setOnClickListener(pView -> {
                    item_edit_attr.setText(is[position]);
                    dialog.dismiss();
                });
            }
        });

        // The list height is capped at 80% of the shorter screen side, e.g. 864px on a 1080x2400
        // screen, in either orientation.
        Object object = dialog.getListView();
        if (object != null && object instanceof HxListView) {
            HxListView listView = (HxListView) object;
            new ViewAttrTool(listView).height((int) (Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext())) * .8));
        }

        dialog.setButton3("取消");
        dialog.show();
        // Tells the list how many rows to bind, one per entry.
        dialog.update(is.length);
    }

    /**
     * added holds the selected values without duplicates. It starts empty on each opening, so the
     * current attribute value is not preselected.
     */
    private void checks(List<String[]> list, Class<?> flagClass) {
        String[] is = new String[list.size()], ns = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            is[i] = list.get(i)[0];
            ns[i] = list.get(i)[1];
        }

        List<String> added = new ArrayList<>();
        HxListDialog dialog = HxListDialog.from(getContext());
        dialog.setTitle("选择");
        dialog.setOnItemLoadListener(new HxListDialog.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                HxCheckItemView item = new HxCheckItemView(getContext());
                return new HxViewHolder(item);
            }

            @Override
            public void onBind(HxViewHolder h, int position) {
                HxCheckItemView item = (HxCheckItemView) h.getRootView();
                item.setTitle(ns[position]);
                item.setDescription(is[position]);
                // The check state comes from added, not from the view, so a recycled row shows its
                // own entry's state.
                item.post(() -> item.setChecked(added.contains(is[position])));
                item.setOnCheckChangeListener(new HxCheckItemView.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(HxCheckItemView item, boolean checked) {
                        if (checked) {
                            if (!added.contains(is[position])) {
                                added.add(is[position]);
                            }
                        } else {
                            added.remove(is[position]);
                        }
                    }
                });
            }
        });

        dialog.setButton1("确定", (dialog1, which) -> {
            // Combine the selected flags; names resolve to constant fields of the class when one is given
            int value = 0;
            for (int i = 0; i < added.size(); i++) {
                try {
                    // Names are upper-cased before the field lookup, so "center" reads a field
                    // CENTER. Entries that fail are skipped; e.g. with no class, selections "1"
                    // and "4" give 1 | 4 = 5, and an empty selection gives 0.
                    value |= flagClass == null ? Integer.parseInt(added.get(i)) : flagClass.getField(added.get(i).toUpperCase()).getInt(null);
                } catch (Throwable ignore) {
                }
            }
            dialog.dismiss();
            // The combined flags are written as a decimal string, which reruns loadValue through
            // the text listener.
            item_edit_attr.setText(String.valueOf(value));
        });

        Object object = dialog.getListView();
        if (object != null && object instanceof HxListView) {
            HxListView listView = (HxListView) object;
            new ViewAttrTool(listView).height((int) (Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext())) * .8));
        }

        dialog.setButton3("取消");
        dialog.show();
        dialog.update(is.length);
    }

    @Override
    public void setOnEditedListener(OnEditedListener l) {
        this.onEditedListener = l;
    }

    /**
     * Falls back to context when no attach context was supplied to onCreate.
     */
    public Context getAttachContext() {
        return attachContext == null ? context : attachContext;
    }

    public Context getContext() {
        return context;
    }

    public LayoutDesigner getLayoutDesigner() {
        return layoutDesigner;
    }

    public HxDialog getDialog() {
        return dialog;
    }

    /**
     * Needed by loadValue to turn color text into an int; without it color attributes show the
     * black fallback.
     */
    public void setResourcesManager(ResourcesManager resourcesManager) {
        this.resourcesManager = resourcesManager;
    }

    public ResourcesManager getResourcesManager() {
        return resourcesManager;
    }
}
