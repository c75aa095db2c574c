/*
 * Edits one layout attribute value in a dialog that is built once and reused. Helper controls are
 * shown or hidden for each edit according to the AttrObject attached to the tree node: true/false
 * radios, a 0–100 seek bar with step buttons, a colour swatch with a picker, a row of id chips,
 * constant pickers and resource pickers. onCreate must run first to build every view and listener.
 * onEdit then fills the dialog for one node and, on confirm or clear, updates the AttrMap and the
 * node data before calling the OnEditedListener. Every helper writes into the one text input, and
 * that input's change listener calls loadValue to bring the helpers back in line with it; the
 * resource pickers combine project resources from the ResourcesManager with platform entries read
 * by reflection, caching them in static maps.
 */
package com.welvaria.designer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.welvaria.designer.base.AttrEditor;
import com.welvaria.designer.base.library.AttrObject;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.designer.util.DrawableCreateor;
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

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"SetTextI18n", "DefaultLocale"})
public class BaseAttrEditor implements AttrEditor {

    // Fixed view ids given to the two radio buttons in onCreate, so the checked-change listener
    // can tell them apart with a plain switch on the id.
    public static final int ID_BUTTON_TRUE = 1;
    public static final int ID_BUTTON_FALSE = 2;

    // Context used to build every view; getAttachContext falls back to it when attachContext is
    // null, and drawables are loaded through that getter.
    private Context context;
    private Context attachContext;
    private LayoutDesigner layoutDesigner;
    private HxDialog dialog;

    private LinearLayout root_layout;
    // The text in this input is what the confirm button stores; the radios, seek bar, colour
    // picker, id chips and pickers all write their choice here.
    public HxTextInputItemView item_edit_attr;

    public RadioGroup item_edit_boolean;
    public RadioButton button_true;
    public RadioButton button_false;

    public LinearLayout item_edit_int_float;
    public ImageView button_add;
    public ImageView button_subtract;
    public SeekBar seek_int_float;

    public LinearLayout item_edit_color;
    public ImageView img_color;
    public TextView text_color;

    // Kept so loadValue can detach this listener while it checks a radio button itself and then
    // reattach the same instance.
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;
    private HxTextInputItemView.OnTextChangedListener textChangedListener;

    public RecyclerView item_edit_id;
    public RecyclerView.Adapter<HxViewHolder> adp_id;
    // Labels for the id chip row. Index 0 is always the "@+id/" form of the current text, followed
    // by one "@id/" entry per known id; while null the adapter reports zero items.
    private String[] id_items;

    private OnEditedListener onEditedListener;
    // AttrObject of the node being edited, or null when the node carries none; the step buttons
    // and seek bar listeners call hasType on it directly, so they rely on onEdit having set it.
    private AttrObject baseAttr;

    public HxTextItemView item_radios;
    public HxTextItemView item_checks;

    public HxTextItemView item_res_color;
    public HxTextItemView item_res_string;
    public HxTextItemView item_res_drawable;
    public HxTextItemView item_res_mipmap;
    public HxTextItemView item_res_dimen;
    public HxTextItemView item_res_font;
    public HxTextItemView item_system_attr;

    // Public static favourites keyed by reflected class path, such as "android.R$color" or
    // "android.R$attr", each value a list of field names pinned to the top of the platform lists;
    // shared by every editor instance.
    public static Map<String, List<String>> collect_res = new HashMap<>();

    // Set through setResourcesManager; the colour, id and resource picker paths call it without a
    // null check, so it must be set before those attribute types are edited.
    private ResourcesManager resourcesManager;

    @Override
    public void onCreate(Context context, Context attachContext, LayoutDesigner designer) {
        this.context = context;
        this.attachContext = attachContext;
        this.layoutDesigner = designer;

        // One dialog per editor; onEdit replaces its three buttons on every call, so the callbacks
        // always capture the current node and map.
        this.dialog = HxDialog.from(context);

        this.root_layout = new LinearLayout(context);
        this.item_edit_attr = new HxTextInputItemView(context);

        this.item_edit_boolean = new RadioGroup(context);
        this.button_true = new RadioButton(context);
        this.button_false = new RadioButton(context);

        this.item_edit_int_float = new LinearLayout(context);
        this.button_add = new ImageView(context);
        this.button_subtract = new ImageView(context);
        this.seek_int_float = new SeekBar(context);

        this.item_edit_color = new LinearLayout(context);
        this.img_color = new ImageView(context);
        this.text_color = new TextView(context);

        root_layout.setOrientation(LinearLayout.VERTICAL);

        // -1 and -2 here and below are MATCH_PARENT and WRAP_CONTENT.
        root_layout.addView(item_edit_attr, -1, -2);
        new ViewAttrTool(item_edit_attr).marginBottomDP(8);

        item_edit_boolean.setOrientation(LinearLayout.HORIZONTAL);
        item_edit_boolean.addView(button_true, new RadioGroup.LayoutParams(-2, -1));
        item_edit_boolean.addView(button_false, new RadioGroup.LayoutParams(-2, -1));
        root_layout.addView(item_edit_boolean, -1, ViewUtils.dip2px(context, 40));
        new ViewAttrTool(item_edit_boolean).marginsDP(4, 0, 4, 8);
        item_edit_boolean.setBackground(HxItemLayout.build(HxItemLayout.COLOR_BORDER));
        // The ids must be set before the listener is used, because its switch matches only these
        // two values.
        button_true.setId(ID_BUTTON_TRUE);
        button_false.setId(ID_BUTTON_FALSE);

        item_edit_int_float.addView(button_subtract, ViewUtils.dip2px(context, 36), ViewUtils.dip2px(context, 36));
        // Weight 1 lets the seek bar fill the width left between the two fixed 36dp step buttons.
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

        // Step up. Int attributes move by 1 and float attributes by 10, which is 0.1 once divided
        // by 100. SeekBar clamps to its max, which is 100 by default, so a float at 95 becomes 100
        // and shows "1.0". The first of dp, sp or px found in the types is added as the unit.
        new ViewAttrTool(button_add).paddingDP(2, 2, 2, 2).circleWaterRippleBackground(true).click(() -> {
            if (seek_int_float.getProgress() < 100) {
                seek_int_float.setProgress(seek_int_float.getProgress() + (baseAttr.hasType("float") ? 10 : 1));
                String text;
                String unit = "";

                text = seek_int_float.getProgress() + "";
                if (baseAttr.hasType("float")) {
                    text = seek_int_float.getProgress() / 100f + "";
                }
                if (baseAttr.hasType("dp")) {
                    unit = "dp";
                } else if (baseAttr.hasType("sp")) {
                    unit = "sp";
                } else if (baseAttr.hasType("px")) {
                    unit = "px";
                }
                // Here plain setText is used instead of the no-event setter used while dragging,
                // so the field's change listener can bring the helpers back in line with the new
                // text.
                item_edit_attr.setText(text + unit);
            }
        });

        // Step down, the mirror of the add button: the guard stops at 0, and a float at 5 drops by
        // 10 to 0 after clamping and shows "0.0".
        new ViewAttrTool(button_subtract).paddingDP(2, 2, 2, 2).circleWaterRippleBackground(true).click(() -> {
            if (seek_int_float.getProgress() > 0) {
                seek_int_float.setProgress(seek_int_float.getProgress() - (baseAttr.hasType("float") ? 10 : 1));
                String text;
                String unit = "";

                text = seek_int_float.getProgress() + "";
                if (baseAttr.hasType("float")) {
                    text = seek_int_float.getProgress() / 100f + "";
                }
                if (baseAttr.hasType("dp")) {
                    unit = "dp";
                } else if (baseAttr.hasType("sp")) {
                    unit = "sp";
                } else if (baseAttr.hasType("px")) {
                    unit = "px";
                }
                item_edit_attr.setText(text + unit);
            }
        });

        item_edit_color.setGravity(Gravity.CENTER_VERTICAL);
        item_edit_color.addView(img_color, ViewUtils.dip2px(context, 50), ViewUtils.dip2px(context, 30));
        item_edit_color.addView(text_color, -1, -2);

        GradientDrawable colorBg = new GradientDrawable();
        // A 1px outline in the text colour with 3px padding keeps light or transparent colours
        // visible in the swatch.
        colorBg.setStroke(1, ColorUtils.getTextColorPrimary(context));
        img_color.setBackground(colorBg);
        img_color.setPadding(3, 3, 3, 3);
        item_edit_color.setBackground(HxItemLayout.build(HxItemLayout.COLOR_BORDER));

        root_layout.addView(item_edit_color, -1, ViewUtils.dip2px(context, 40));
        new TextViewAttrTool(text_color).gravity(Gravity.RIGHT).textSize(14).textColor(ColorUtils.getTextColorPrimary(context)).singleLine(true).marginLeftDP(8).marginRightDP(8);
        new ViewAttrTool(item_edit_color)
                .waterRippleForeground(true)
                .click(() -> {
                    // loadValue always puts a ColorDrawable in the swatch, so the picker opens on
                    // the colour currently shown; this cast relies on loadValue having run for a
                    // colour attribute first.
                    ColorDrawable colorDrawable = (ColorDrawable) img_color.getDrawable();
                    new HxColorPickerDialog(context).setTitle("选择颜色").setColor(colorDrawable.getColor()).setButton1("确定", (dialog, p) -> {
                        int color = ((HxColorPickerDialog) dialog).getColor();
                        dialog.dismiss();
                        // Writes all eight hex digits, alpha included, in lowercase; opaque red
                        // 0xFFFF0000 becomes "#ffff0000".
                        item_edit_attr.setText(String.format("#%08x", color));
                    }).setButton3("取消").show();
                })
                .marginsDP(4, 0, 4, 8);
        new ViewAttrTool(img_color).marginLeftDP(8);

        // 编辑资源ID
        this.item_edit_id = new RecyclerView(context);
        // Horizontal chip list over id_items; tapping a chip copies its label into the input.
        this.adp_id = new RecyclerView.Adapter<HxViewHolder>() {
            @Override
            public int getItemCount() {
                return id_items == null ? 0 : id_items.length;
            }

            @Override
            public HxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every new holder also sets the parent RecyclerView's height to MATCH_PARENT.
                new ViewAttrTool(parent)
                        .height(-1);
                LinearLayout root = new LinearLayout(getContext());
                TextView view = new TextView(getContext());
                root.addView(view, -2, ViewUtils.dip2px(context, 40));

                // Each chip fills the row height with a 4dp margin on all sides.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-2, -1);
                int margin = ViewUtils.dip2px(getContext(), 4);
                params.setMargins(margin, margin, margin, margin);
                root.setLayoutParams(params);
                root.setBackground(HxItemLayout.build(HxItemLayout.COLOR_BORDER));

                new TextViewAttrTool(view).textSize(14).textColor(ColorUtils.getTextColorPrimary(getContext())).singleLine(true).paddingDP(margin, 0, margin, 0).gravity(Gravity.CENTER).waterRippleBackground(true);
                HxViewHolder holder = new HxViewHolder(root);
                holder.put("view", view);
                return holder;
            }

            @Override
            public void onBindViewHolder(HxViewHolder holder, int position) {
                TextView view = (TextView) holder.get("view");
                // id_items is read at bind time; loadValue rebuilds the array and then calls
                // notifyDataSetChanged, so positions stay in range.
                String id = id_items[position];

                view.setText(id);
                // The label is captured per bind, so a rebound chip writes its own current label.
                view.setOnClickListener((v) -> {
                    item_edit_attr.setText(id);
                });
            }
        };
        item_edit_id.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        item_edit_id.setAdapter(adp_id);
        root_layout.addView(item_edit_id, -1, -2);
        new ViewAttrTool(item_edit_id).marginsDP(4, 0, 4, 8);

        // 编辑列表
        item_radios = new HxTextItemView(context);
        // The radio and check rows start hidden by onEdit and are shown only when the AttrObject
        // has constants; the description is then replaced with the item count.
        item_radios.setTitle("单选常量");
        item_radios.setDescription("-");
        root_layout.addView(item_radios, -1, -2);

        item_checks = new HxTextItemView(context);
        item_checks.setTitle("多选常量");
        item_checks.setDescription("-");
        root_layout.addView(item_checks, -1, -2);

        // 编辑资源
        item_res_color = new HxTextItemView(context);
        // Resource rows are shown by loadSelector from the attribute's "res/..." and "attr/..."
        // types; each click opens selectorDialog with the matching R inner class name.
        item_res_color.setTitle("颜色资源");
        item_res_color.setDescription("@color 或 @android:color");
        root_layout.addView(item_res_color, -1, -2);

        item_res_string = new HxTextItemView(context);
        item_res_string.setTitle("文本资源");
        item_res_string.setDescription("@string 或 @android:string");
        root_layout.addView(item_res_string, -1, -2);

        item_res_drawable = new HxTextItemView(context);
        item_res_drawable.setTitle("图标资源");
        item_res_drawable.setDescription("@drawable 或 @android:drawable");
        root_layout.addView(item_res_drawable, -1, -2);

        item_res_mipmap = new HxTextItemView(context);
        item_res_mipmap.setTitle("图片资源");
        item_res_mipmap.setDescription("@mipmap 或 @android:mipmap");
        root_layout.addView(item_res_mipmap, -1, -2);

        item_res_dimen = new HxTextItemView(context);
        item_res_dimen.setTitle("尺寸资源");
        item_res_dimen.setDescription("@dimen 或 @android:dimen");
        root_layout.addView(item_res_dimen, -1, -2);

        item_res_font = new HxTextItemView(context);
        item_res_font.setTitle("字体资源");
        item_res_font.setDescription("@font 或 @android:font");
        root_layout.addView(item_res_font, -1, -2);

        item_system_attr = new HxTextItemView(context);
        item_system_attr.setTitle("系统资源");
        item_system_attr.setDescription("?android:attr");
        root_layout.addView(item_system_attr, -1, -2);

        // Content is attached once; later edits only toggle the visibility of rows inside
        // root_layout.
        dialog.setTitle("编辑属性");
        dialog.setContent(root_layout);

        int padding = ViewUtils.dip2px(context, 8);
        root_layout.setPadding(padding, padding, padding, padding);

        button_true.setText("真 True");
        button_false.setText("假 False");

        // Only the two fixed ids write text; any other id, such as the -1 reported when the group
        // is cleared, leaves the input unchanged.
        item_edit_boolean.setOnCheckedChangeListener(checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case ID_BUTTON_TRUE:
                        item_edit_attr.setText("true");
                        break;

                    case ID_BUTTON_FALSE:
                        item_edit_attr.setText("false");
                        break;
                }
            }
        });
        // Any change to the input, whether typed or written by a helper, goes back through
        // loadValue.
        item_edit_attr.setOnTextChangedListener(textChangedListener = new HxTextInputItemView.OnTextChangedListener() {
            @Override
            public void onTextChanged(HxTextInputItemView view, String text) {
                loadValue(text);
            }
        });
        // onProgressChanged reacts only to user drags; the setProgress calls from loadValue and
        // the step buttons report fromUser false and write nothing here.
        seek_int_float.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    String text;
                    String unit = "";

                    // Same formatting as the step buttons: float shows progress divided by 100 (25
                    // → "0.25"), int shows the raw progress, followed by the first matching unit.
                    text = progress + "";
                    if (baseAttr.hasType("float")) {
                        text = progress / 100f + "";
                    }
                    if (baseAttr.hasType("dp")) {
                        unit = "dp";
                    } else if (baseAttr.hasType("sp")) {
                        unit = "sp";
                    } else if (baseAttr.hasType("px")) {
                        unit = "px";
                    }
                    // Writing without events while dragging keeps each intermediate tick from
                    // running loadValue, which would re-read the text and move the seek bar under
                    // the finger.
                    item_edit_attr.getEditor().setTextNoEvent(text + unit);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String text;
                String unit = "";

                text = seekBar.getProgress() + "";
                if (baseAttr.hasType("float")) {
                    text = seekBar.getProgress() / 100f + "";
                }
                if (baseAttr.hasType("dp")) {
                    unit = "dp";
                } else if (baseAttr.hasType("sp")) {
                    unit = "sp";
                } else if (baseAttr.hasType("px")) {
                    unit = "px";
                }
                // On release loadValue runs once with the final text; it uses its argument only
                // for the boolean case and reads the field, already updated during the drag, for
                // the rest.
                loadValue(text + unit);
            }
        });

        item_radios.setOnClickListener((v) -> {
            // onEdit shows this row only when radios is non-empty, so the picker is never opened
            // with an empty list from here.
            radios(baseAttr.radios);
        });

        item_checks.setOnClickListener((v) -> {
            checks(baseAttr.checks);
        });

        item_res_color.setOnClickListener((v) -> {
            // Each resource row passes the simple name of an R inner class; selectorDialog
            // prefixes it with "android.R$" to find the platform class.
            selectorDialog("color");
        });

        item_res_string.setOnClickListener((v) -> {
            selectorDialog("string");
        });

        item_res_drawable.setOnClickListener((v) -> {
            selectorDialog("drawable");
        });

        item_res_mipmap.setOnClickListener((v) -> {
            selectorDialog("mipmap");
        });

        item_res_dimen.setOnClickListener((v) -> {
            selectorDialog("dimen");
        });

        item_res_font.setOnClickListener((v) -> {
            selectorDialog("font");
        });

        item_system_attr.setOnClickListener((v) -> {
            selectSystemAttrs();
        });
    }

    @Override
    public void onEdit(TreeNode node, AttrMap attrMap, View view) {
        // Hides every helper first, so rows from the previous attribute do not linger; loadValue
        // and loadSelector turn the relevant ones back on.
        item_edit_boolean.setVisibility(View.GONE);
        item_edit_int_float.setVisibility(View.GONE);
        item_edit_color.setVisibility(View.GONE);
        item_edit_id.setVisibility(View.GONE);

        item_radios.setVisibility(View.GONE);
        item_checks.setVisibility(View.GONE);

        // "tree.id" is the key into attrMap; an attribute not yet set starts with an empty value.
        String id = node.getString("tree.id");
        String value = attrMap.has(id) ? attrMap.get(id) : "";

        // Nodes without "object" data get null, which leaves only the plain text input visible.
        baseAttr = node.hasData("object") ? (AttrObject) node.getData("object") : null;

        if (baseAttr != null) {

            // else-if: an attribute with both radio and check constants shows only the radio row.
            if (!baseAttr.radios.isEmpty()) {
                item_radios.setVisibility(View.VISIBLE);
                item_radios.setDescription(baseAttr.radios.size() + "项");
            } else if (!baseAttr.checks.isEmpty()) {
                item_checks.setVisibility(View.VISIBLE);
                item_checks.setDescription(baseAttr.checks.size() + "项");
            }
        }

        // Here value reaches only the boolean radios; the number, colour and id helpers read the
        // input field, which receives value a few lines below.
        loadValue(value);
        loadSelector();

        item_edit_attr.setTitle("编辑 - " + node.getString("tree.name"));
        item_edit_attr.setText(value);
        // Confirm stores the text as is, even when empty, sets the node's value and the light
        // attribute icon, then reports onEditEnd; only the clear button removes the key.
        dialog.setButton1("确定", (dialog, p) -> {
            this.dialog.dismiss();
            String text = item_edit_attr.getText();
            attrMap.put(id, text);
            node.putData("tree.value", text);
            node.putData("tree.icon", getAttachContext().getDrawable(R.drawable.ic_attribute_light));
            if (onEditedListener != null) {
                onEditedListener.onEditEnd(node, view);
            }
        });
        // Clear removes the key from the map, empties the node value and restores the plain icon,
        // then reports onEditDelete.
        dialog.setButton2("留空", (dialog, p) -> {
            this.dialog.dismiss();
            attrMap.remove(id);
            node.putData("tree.value", "");
            node.putData("tree.icon", getAttachContext().getDrawable(R.drawable.ic_attribute));
            if (onEditedListener != null) {
                onEditedListener.onEditDelete(node, view);
            }
        });
        // Cancel changes nothing in attrMap or the node and only reports onEditCancel.
        dialog.setButton3("取消", (dialog, p) -> {
            this.dialog.dismiss();
            if (onEditedListener != null) {
                onEditedListener.onEditCancel(node, view);
            }
        });
        dialog.show();
    }

    // Brings the helper rows in line with the attribute types and the current text. Several rows
    // can show at once when the types include more than one of boolean, int/float, color and id.
    // It does nothing but reattach the radio listener when baseAttr is null.
    public void loadValue(String value) {
        // Detached so the setChecked calls below do not write "true" or "false" back into the
        // input.
        item_edit_boolean.setOnCheckedChangeListener(null);
        if (baseAttr != null) {
            if (baseAttr.hasType("boolean")) {
                item_edit_boolean.setVisibility(View.VISIBLE);
                // Only the exact text "true" checks the true button; anything else, "" included,
                // checks false.
                if (value.equals("true")) {
                    button_true.setChecked(true);
                } else {
                    button_false.setChecked(true);
                }
            }
            if (baseAttr.hasType("int") || baseAttr.hasType("float")) {
                item_edit_int_float.setVisibility(View.VISIBLE);

                int number;
                // Takes the first signed number in the field. "12dp" gives 12 and "0.25" gives 25.
                // "1.5dp" gives 150, clamped to 100. "-4px" is clamped to 0, and text without
                // digits, such as "@dimen/x", gives 0.
                Pattern pattern = Pattern.compile("(-?\\d+)(\\.\\d+)?");
                Matcher matcher = pattern.matcher(item_edit_attr.getText());
                if (matcher.find()) {
                    String found = matcher.group();
                    if (found.contains(".")) {
                        // Decimals are scaled by 100 and truncated toward zero, so "0.333" gives
                        // 33; a whole number is used as is even for a float attribute.
                        number = (int) (Float.parseFloat(found) * 100f);
                    } else {
                        number = Integer.parseInt(found);
                    }
                } else {
                    number = 0;
                }
                if (number < 0) {
                    number = 0;
                }
                if (number > 100) {
                    number = 100;
                }
                // Animated update; because it is not from the user, the seek bar listener does not
                // rewrite the input.
                seek_int_float.setProgress(number, true);
            }
            if (baseAttr.hasType("color")) {
                item_edit_color.setVisibility(View.VISIBLE);

                int color;
                try {
                    // The ResourcesManager resolves the field text; any Throwable, such as an
                    // unparsable value, falls back to opaque black.
                    color = getResourcesManager().getColor(item_edit_attr.getText());
                } catch (Throwable e) {
                    color = 0xFF000000;
                }

                ColorDrawable colorDrawable = new ColorDrawable(color);
                img_color.setImageDrawable(colorDrawable);

                // 0xFF336699 shows "Hex: #ff336699  Int: -13408615  A: 255 R: 51 G: 102 B: 153";
                // Int is the signed 32-bit value.
                text_color.setText("Hex: " + String.format("#%08x", color) + "  Int: " + color + "  A: " + Color.alpha(color) + " R: " + Color.red(color) + " G: " + Color.green(color) + " B: " + Color.blue(color));
            }
            if (baseAttr.hasType("id")) {
                item_edit_id.setVisibility(View.VISIBLE);

                // One extra slot for the new-id entry at index 0.
                this.id_items = new String[getResourcesManager().ids.size() + 1];
                // Removes every "@+id/" or "@id/" from the field and adds "@+id/" back, so
                // "@id/title" becomes "@+id/title" and an empty field gives "@+id/".
                this.id_items[0] = "@+id/" + item_edit_attr.getText().replaceAll("(\\@\\+id/|\\@id/)", "");

                int p = 1;
                // The remaining chips follow the iteration order of the ids map's key set.
                for (String id : getResourcesManager().ids.keySet()) {
                    this.id_items[p] = "@id/" + id;
                    p++;
                }

                adp_id.notifyDataSetChanged();
            }
        }
        // The same listener instance is restored, so user taps write into the input again.
        item_edit_boolean.setOnCheckedChangeListener(checkedChangeListener);
    }

    // Each entry is [value, label]: the row shows the label as title and the value below it, and a
    // tap writes the value into the input and closes the picker.
    private void radios(List<String[]> radios) {
        String[] names = new String[radios.size()];
        String[] titles = new String[radios.size()];
        for (int k = 0; k < radios.size(); k++) {
            names[k] = radios.get(k)[0];
            titles[k] = radios.get(k)[1];
        }

        HxListDialog dialog = HxListDialog.from(getContext());
        dialog.setTitle("选择");
        dialog.setOnItemLoadListener(new HxListDialog.OnItemLoadListener() {

            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                HxTextItemView view = new HxTextItemView(getContext());
                return new HxViewHolder(view);
            }

            @Override
            public void onBind(HxViewHolder holder, int position) {
                HxTextItemView view = (HxTextItemView) holder.getRootView();
                view.setTitle(titles[position]);
                view.setDescription(names[position]);
                view.setOnClickListener((v) -> {
                    item_edit_attr.setText(names[position]);
                    dialog.dismiss();
                });
            }
        });

        // getListView returns Object, so only an HxListView is resized: 80% of the shorter screen
        // side, for example 864px on a 1080×2340 screen.
        Object object = dialog.getListView();
        if (object != null && object instanceof HxListView) {
            HxListView listView = (HxListView) object;
            new ViewAttrTool(listView)
                    .height((int) (Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext())) * 0.8));
        }

        dialog.setButton3("取消");
        dialog.show();
        // The row count is given after show, and onBind indexes the names and titles arrays built
        // above.
        dialog.update(radios.size());
    }

    // Multi-select over [value, label] entries. The current selection comes from the input text,
    // and confirming writes the joined selection back.
    private void checks(List<String[]> options) {
        String[] names = new String[options.size()];
        String[] titles = new String[options.size()];
        List<String> checks = new ArrayList<>();

        // Splits the input on "|", trims each part and drops empty ones: "top | bottom|" gives
        // ["top", "bottom"]. Values typed that are not among the options stay in the list and
        // survive confirm.
        String[] input = item_edit_attr.getText().split("\\|");
        for (String check : input) {
            if (!check.trim().isEmpty()) {
                checks.add(check.trim());
            }
        }

        for (int k = 0; k < options.size(); k++) {
            names[k] = options.get(k)[0];
            titles[k] = options.get(k)[1];
        }

        HxListDialog dialog = HxListDialog.from(getContext());
        dialog.setTitle("选择");
        dialog.setOnItemLoadListener(new HxListDialog.OnItemLoadListener() {

            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                HxCheckItemView view = new HxCheckItemView(getContext());
                return new HxViewHolder(view);
            }

            @Override
            public void onBind(HxViewHolder holder, int position) {
                HxCheckItemView view = (HxCheckItemView) holder.getRootView();
                view.setTitle(titles[position]);
                view.setDescription(names[position]);

                // The posted setChecked runs after the listener below is attached; that listener
                // skips duplicates and removing an absent name does nothing, so restoring the
                // state leaves checks unchanged.
                view.post(() -> {
                    view.setChecked(checks.contains(names[position]));
                });

                view.setOnCheckChangeListener(new HxCheckItemView.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(HxCheckItemView view, boolean checked) {
                        if (checked) {
                            if (!checks.contains(names[position])) {
                                checks.add(names[position]);
                            }
                        } else {
                            // List.remove(Object) drops only the first match, which is the only
                            // one because additions skip duplicates.
                            checks.remove(names[position]);
                        }
                    }
                });
            }
        });

        // Joins with "|" and no spaces, in input order with new ticks appended: ["top", "bottom"]
        // gives "top|bottom", and an empty selection writes "".
        dialog.setButton1("确定", (d, v) -> {
            StringBuilder result = new StringBuilder();
            for (int n = 0; n < checks.size(); n++) {
                result.append(checks.get(n));
                if (n < checks.size() - 1) {
                    result.append('|');
                }
            }

            d.dismiss();
            item_edit_attr.setText(result.toString());
        });

        Object object = dialog.getListView();
        if (object != null && object instanceof HxListView) {
            HxListView listView = (HxListView) object;
            new ViewAttrTool(listView)
                    .height((int) (Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext())) * 0.8));
        }

        dialog.setButton3("取消");
        dialog.show();
        dialog.update(options.size());
    }

    // Shows the resource and attribute picker rows the attribute's types allow, after hiding all
    // of them; with no AttrObject all stay hidden.
    private void loadSelector() {
        item_res_color.setVisibility(View.GONE);
        item_res_string.setVisibility(View.GONE);
        item_res_drawable.setVisibility(View.GONE);
        item_res_mipmap.setVisibility(View.GONE);
        item_res_dimen.setVisibility(View.GONE);
        item_res_font.setVisibility(View.GONE);
        item_system_attr.setVisibility(View.GONE);

        if (baseAttr == null) {
            return;
        }

        for (int k = 0; k < baseAttr.types.size(); k++) {
            String type = baseAttr.types.get(k);
            // Types without a slash are ignored; the split is at the first slash, so "res/color"
            // gives main "res" and sub "color".
            if (type.indexOf('/') != -1) {
                String main = type.substring(0, type.indexOf('/'));
                String sub = type.substring(type.indexOf('/') + 1);
                if (main.equals("res")) {
                    // endsWith, with the first match in this chain winning for each type; several
                    // types can reveal several rows.
                    if (sub.endsWith("color")) {
                        item_res_color.setVisibility(View.VISIBLE);
                    } else if (sub.endsWith("string")) {
                        item_res_string.setVisibility(View.VISIBLE);
                    } else if (sub.endsWith("drawable")) {
                        item_res_drawable.setVisibility(View.VISIBLE);
                    } else if (sub.endsWith("mipmap")) {
                        item_res_mipmap.setVisibility(View.VISIBLE);
                    } else if (sub.endsWith("dimen")) {
                        item_res_dimen.setVisibility(View.VISIBLE);
                    } else if (sub.endsWith("font")) {
                        item_res_font.setVisibility(View.VISIBLE);
                    }
                } else if (main.equals("attr")) {
                    // Any "attr/..." type reveals the system attribute picker, whatever follows
                    // the slash.
                    item_system_attr.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Reflected platform entries per class path, each a [field name, "id: 0x<hex>"] pair. An entry
    // is filled on the first successful lookup and reused, and re-sorted in place, by later
    // pickers.
    private static Map<String, List<String[]>> caches = new HashMap<>();

    // Rows bound by the open picker's lists; they are replaced whenever a picker opens or its
    // search text changes, and the adapters read them at bind time.
    private String[][] result_apps;
    private String[][] result_systems;

    // Two-tab picker for one resource type: project resources from the ResourcesManager and
    // platform fields from the android.R inner class, both filtered by a shared search box. A tap
    // writes an "@type/name" or "@android:type/name" reference into the input.
    private void selectorDialog(String type) {
        List<String[]> app_items = new ArrayList<>();
        List<String[]> items = new ArrayList<>();

        String classPath = "android.R$" + type;
        // When no favourites exist yet a fresh list is used; it reaches collect_res only after the
        // first confirmed long-press.
        List<String> list = collect_res.containsKey(classPath) ? collect_res.get(classPath) : new ArrayList<>();

        switch (type) {
            case "color":
                for (Map.Entry<String, Integer> color : getResourcesManager().colors.entrySet()) {
                    // Colours are formatted as "#aarrggbb" so the row can parse them back with
                    // Color.parseColor; the other types use the map values unchanged.
                    app_items.add(new String[]{color.getKey(), String.format("#%08x", color.getValue())});
                }
                break;
            case "string":
                for (Map.Entry<String, String> string : getResourcesManager().strings.entrySet()) {
                    app_items.add(new String[]{string.getKey(), string.getValue()});
                }
                break;
            case "drawable":
                for (Map.Entry<String, String> drawable : getResourcesManager().drawables.entrySet()) {
                    app_items.add(new String[]{drawable.getKey(), drawable.getValue()});
                }
                break;
            case "mipmap":
                for (Map.Entry<String, String> mipmap : getResourcesManager().mipmaps.entrySet()) {
                    app_items.add(new String[]{mipmap.getKey(), mipmap.getValue()});
                }
                break;
            case "dimen":
                for (Map.Entry<String, String> dimen : getResourcesManager().dimens.entrySet()) {
                    app_items.add(new String[]{dimen.getKey(), dimen.getValue()});
                }
                break;
            case "font":
                for (Map.Entry<String, String> font : getResourcesManager().fonts.entrySet()) {
                    app_items.add(new String[]{font.getKey(), font.getValue()});
                }
                break;
        }

        // Reflection reads the public static int fields; fields whose getInt fails are skipped. If
        // the class lookup fails nothing is cached, items stays empty and the next open tries
        // again.
        if (caches.containsKey(classPath)) {
            items = caches.get(classPath);
        } else {
            try {
                Class<?> classType = Class.forName(classPath);
                Field[] fields = classType.getFields();
                for (Field f : fields) {
                    try {
                        // toHexString adds no leading zeros, so 0x1a2b gives "id: 0x1a2b"; the
                        // prefix is exactly six characters, which the platform rows strip with
                        // substring(6).
                        String value = "id: 0x" + Integer.toHexString(f.getInt(null));
                        items.add(new String[]{f.getName(), value});
                    } catch (Throwable e) {
                    }
                }
                caches.put(classPath, items);
            } catch (Throwable e) {
            }
        }

        // An alias, not a copy: sorting reorders the cached list itself, so later opens start in
        // the favourites-first order.
        List<String[]> system_items = items;
        sortedList(system_items, list);

        // A zero-length array argument makes toArray allocate a String[][] of the right size.
        this.result_apps = app_items.toArray(new String[0][2]);
        this.result_systems = system_items.toArray(new String[0][2]);

        final HxDialog dialog = HxDialog.from(getContext());

        LinearLayout root = new LinearLayout(getContext());
        HxTextInputItemView search = new HxTextInputItemView(getContext());
        TabLayout tabLayout = new TabLayout(getContext());
        ViewPager viewPager = new ViewPager(getContext());
        String[] titles = new String[]{"项目资源", "系统资源"};
        final View[] views = new View[titles.length];

        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.setSelectedTabIndicatorColor(ColorUtils.getColorPrimary(getContext()));
        tabLayout.setupWithViewPager(viewPager);

        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(search, -1, -2);
        root.addView(tabLayout, -1, -2);
        root.addView(viewPager, -1, -1);

        HxListView list_app = new HxListView(getContext());
        HxListView list_system = new HxListView(getContext());

        views[0] = list_app;
        views[1] = list_system;

        // Two fixed pages whose views are created once; instantiateItem re-adds the same view and
        // destroyItem removes it so it can be added again.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views[position], -1, -2);
                return views[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        list_app.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                LinearLayout root = new LinearLayout(getContext());
                HxViewHolder holder = new HxViewHolder(root);

                ImageView icon = new ImageView(getContext());
                LinearLayout linearLayout = new LinearLayout(getContext());
                TextView title = new TextView(getContext());
                TextView description = new TextView(getContext());

                int pd = ViewUtils.dip2px(getContext(), 8);
                root.setGravity(Gravity.CENTER_VERTICAL);
                root.setPadding(pd, pd, pd, pd);
                root.addView(icon, ViewUtils.dip2px(getContext(), 40), ViewUtils.dip2px(getContext(), 40));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(title, -1, -2);
                linearLayout.addView(description, -1, -2);
                root.addView(linearLayout, -1, -2);

                new TextViewAttrTool(title).textSize(15).textColor(ColorUtils.getTextColorPrimary(getContext())).singleLine(true);
                new TextViewAttrTool(description).marginTopDP(2).textSize(13).textColor(ColorUtils.getTextColorHint(getContext())).singleLine(true);
                new ViewAttrTool(linearLayout).marginLeftDP(8);
                new ViewAttrTool(root).waterRippleForeground(true);

                holder.put("icon", icon);
                holder.put("title", title);
                holder.put("description", description);
                return holder;
            }

            @Override
            public void onBind(HxViewHolder holder, int position) {
                ImageView icon = (ImageView) holder.get("icon");
                TextView title = (TextView) holder.get("title");
                TextView description = (TextView) holder.get("description");

                // Indexes the current filtered array, so the row always matches the latest search.
                String[] array = result_apps[position];

                try {
                    switch (type) {
                        case "color":
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            // Parses the "#aarrggbb" text made above; any failure is swallowed and
                            // the row still gets its title and description.
                            gradientDrawable.setColor(Color.parseColor(array[1]));
                            gradientDrawable.setCornerRadius(ViewUtils.dip2px(getContext(), 40));
                            icon.setImageDrawable(gradientDrawable);
                            break;
                        case "drawable":
                        case "mipmap":
                            // For drawables and mipmaps the value is handed to DrawableCreateor
                            // with the ResourcesManager, and the result is shown through Glide.
                            Drawable drawable = DrawableCreateor.fromPath(getContext(), getResourcesManager(), array[1]);
                            Glide.with(getContext()).load(drawable).into(icon);
                            break;
                    }
                } catch (Throwable e) {
                }
                title.setText(array[0]);
                description.setText(array[1]);

                holder.getRootView().setOnClickListener((v) -> {
                    // Project references use the plain form, such as "@color/name".
                    String value = "@" + type + "/" + array[0];
                    dialog.dismiss();
                    item_edit_attr.setText(value);
                });
            }
        });

        list_system.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                LinearLayout root = new LinearLayout(getContext());
                HxViewHolder holder = new HxViewHolder(root);

                ImageView icon = new ImageView(getContext());
                LinearLayout linearLayout = new LinearLayout(getContext());
                TextView title = new TextView(getContext());
                TextView description = new TextView(getContext());

                int pd = ViewUtils.dip2px(getContext(), 8);
                root.setGravity(Gravity.CENTER_VERTICAL);
                root.setPadding(pd, pd, pd, pd);
                root.addView(icon, ViewUtils.dip2px(getContext(), 40), ViewUtils.dip2px(getContext(), 40));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(title, -1, -2);
                linearLayout.addView(description, -1, -2);
                root.addView(linearLayout, -1, -2);

                new TextViewAttrTool(title).textSize(15).textColor(ColorUtils.getTextColorPrimary(getContext())).singleLine(true);
                new TextViewAttrTool(description).marginTopDP(2).textSize(13).textColor(ColorUtils.getTextColorHint(getContext())).singleLine(true);
                new ViewAttrTool(linearLayout).marginLeftDP(8);
                new ViewAttrTool(root).waterRippleForeground(true);

                holder.put("icon", icon);
                holder.put("title", title);
                holder.put("description", description);
                return holder;
            }

            @Override
            public void onBind(HxViewHolder holder, int position) {
                ImageView icon = (ImageView) holder.get("icon");
                TextView title = (TextView) holder.get("title");
                TextView description = (TextView) holder.get("description");

                String[] array = result_systems[position];

                try {
                    switch (type) {
                        case "color":
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            // substring(6) strips "id: 0x": "id: 0x1a2b" gives "1a2b", parsed as
                            // 6699, and that resource id is resolved through the context.
                            gradientDrawable.setColor(getContext().getColor(Integer.parseInt(array[1].substring(6), 16)));
                            gradientDrawable.setCornerRadius(ViewUtils.dip2px(getContext(), 40));
                            icon.setImageDrawable(gradientDrawable);
                            break;
                        case "drawable":
                        case "mipmap":
                            Drawable drawable = getContext().getDrawable(Integer.parseInt(array[1].substring(6), 16));
                            Glide.with(getContext()).load(drawable).into(icon);
                            break;
                    }
                } catch (Throwable e) {
                }

                // Favourites get a translucent black background; other rows clear it, so a reused
                // row does not keep a stale highlight.
                if (list.contains(array[0])) {
                    holder.getRootView().setBackgroundColor(0x20000000);
                } else {
                    holder.getRootView().setBackground(null);
                }

                title.setText(array[0]);
                description.setText(array[1]);

                holder.getRootView().setOnClickListener((v) -> {
                    // Platform references carry the android package, such as
                    // "@android:color/name".
                    String value = "@android:" + type + "/" + array[0];
                    dialog.dismiss();
                    item_edit_attr.setText(value);
                });
                // A long press asks for confirmation and then toggles the entry in the favourites
                // list for this class.
                holder.getRootView().setOnLongClickListener((v) -> {
                    boolean collected = list.contains(array[0]);

                    HxDialog dialog = HxDialog.from(getContext());
                    dialog.setTitle(collected ? "取消收藏" : "收藏");
                    dialog.setContent(collected ? "将该项目移除收藏，取消置顶？" : "将该项目加入收藏，置顶显示？");
                    dialog.setButton3("取消");
                    dialog.setButton1("确定", (dlg, command) -> {
                        dlg.dismiss();
                        if (collected) {
                            list.remove(array[0]);
                        } else {
                            list.add(array[0]);
                        }
                        // Storing the list is needed when it was freshly created above; otherwise
                        // it puts back the same instance.
                        collect_res.put(classPath, list);
                        // Re-applies the current search text and restores the cursor, so the list
                        // is filtered and sorted again with the new favourites on top.
                        int fix = search.getEditor().getSelectionEnd();
                        search.setText(search.getText());
                        search.getEditor().setSelection(fix);
                    });
                    dialog.show();
                    return true;
                });
            }
        });

        list_app.update(result_apps.length);
        list_system.update(result_systems.length);
        search.setTitle("搜索内容");
        dialog.setTitle("选择资源").setContent(root);

        // Height is fixed at 80% of the shorter screen side so the ViewPager's MATCH_PARENT height
        // has a bound.
        new ViewAttrTool(root)
                .height((int) (Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext())) * 0.8));
        dialog.setButton3("关闭").show();

        // A row matches when its name contains the search text, with case counted; empty text
        // matches every row. Project rows keep map order, while platform rows are sorted again
        // each time.
        search.setOnTextChangedListener(new HxTextInputItemView.OnTextChangedListener() {
            @Override
            public void onTextChanged(HxTextInputItemView edit, String text) {
                // Both lists are emptied first and then sized to the rebuilt arrays.
                list_app.update(0);
                list_system.update(0);

                List<String[]> found_apps = new ArrayList<>();
                List<String[]> found_systems = new ArrayList<>();
                try {
                    for (int k = 0; k < app_items.size(); k++) {
                        if (app_items.get(k)[0].indexOf(text) != -1) {
                            found_apps.add(app_items.get(k));
                        }
                    }
                    for (int k = 0; k < system_items.size(); k++) {
                        if (system_items.get(k)[0].indexOf(text) != -1) {
                            found_systems.add(system_items.get(k));
                        }
                    }
                } catch (Throwable e) {
                }
                // The result fields are reassigned, so the adapters created above bind from the
                // filtered arrays.
                result_apps = found_apps.toArray(new String[0][2]);
                sortedList(found_systems, list);
                result_systems = found_systems.toArray(new String[0][2]);
                list_app.update(result_apps == null ? 0 : result_apps.length);
                list_system.update(result_systems == null ? 0 : result_systems.length);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void selectSystemAttrs() {
        List<String[]> items = new ArrayList<>();
        List<String> list = collect_res.containsKey("android.R$attr") ? collect_res.get("android.R$attr") : new ArrayList<>();

        if (caches.containsKey("android.R$attr")) {
            // Same lookup as selectorDialog: the cached list is reused and then sorted in place
            // below.
            items = caches.get("android.R$attr");
        } else {
            try {
                Class<?> classType = Class.forName("android.R$attr");
                Field[] fields = classType.getFields();
                for (Field f : fields) {
                    try {
                        String value = "id: 0x" + Integer.toHexString(f.getInt(null));
                        items.add(new String[]{f.getName(), value});
                    } catch (Throwable e) {
                    }
                }
                caches.put("android.R$attr", items);
            } catch (Throwable e) {
            }
        }

        List<String[]> system_items = items;
        sortedList(system_items, list);

        this.result_systems = system_items.toArray(new String[0][2]);

        final HxDialog dialog = HxDialog.from(getContext());

        LinearLayout root = new LinearLayout(getContext());
        HxTextInputItemView search = new HxTextInputItemView(getContext());

        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(search, -1, -2);

        HxListView list_system = new HxListView(getContext());

        root.addView(list_system, -1, -2);

        list_system.setOnItemLoadListener(new HxListView.OnItemLoadListener() {
            @Override
            public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                LinearLayout root = new LinearLayout(getContext());
                HxViewHolder holder = new HxViewHolder(root);

                ImageView icon = new ImageView(getContext());
                LinearLayout linearLayout = new LinearLayout(getContext());
                TextView title = new TextView(getContext());
                TextView description = new TextView(getContext());

                int pd = ViewUtils.dip2px(getContext(), 8);
                root.setGravity(Gravity.CENTER_VERTICAL);
                root.setPadding(pd, pd, pd, pd);
                root.addView(icon, ViewUtils.dip2px(getContext(), 40), ViewUtils.dip2px(getContext(), 40));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(title, -1, -2);
                linearLayout.addView(description, -1, -2);
                root.addView(linearLayout, -1, -2);

                new TextViewAttrTool(title).textSize(15).textColor(ColorUtils.getTextColorPrimary(getContext())).singleLine(true);
                new TextViewAttrTool(description).marginTopDP(2).textSize(13).textColor(ColorUtils.getTextColorHint(getContext())).singleLine(true);
                new ViewAttrTool(linearLayout).marginLeftDP(8);
                new ViewAttrTool(root).waterRippleForeground(true);

                holder.put("icon", icon);
                holder.put("title", title);
                holder.put("description", description);
                return holder;
            }

            @Override
            public void onBind(HxViewHolder holder, int position) {
                ImageView icon = (ImageView) holder.get("icon");
                TextView title = (TextView) holder.get("title");
                TextView description = (TextView) holder.get("description");

                // Bound from result_systems, which the search handler replaces.
                String[] array = result_systems[position];

                if (list.contains(array[0])) {
                    holder.getRootView().setBackgroundColor(0x20000000);
                } else {
                    holder.getRootView().setBackground(null);
                }

                title.setText(array[0]);
                description.setText(array[1]);

                holder.getRootView().setOnClickListener((v) -> {
                    // Theme attribute references use the "?" prefix rather than "@".
                    String value = "?android:attr/" + array[0];
                    dialog.dismiss();
                    item_edit_attr.setText(value);
                });
                holder.getRootView().setOnLongClickListener((v) -> {
                    boolean collected = list.contains(array[0]);

                    HxDialog dialog = HxDialog.from(getContext());
                    dialog.setTitle(collected ? "取消收藏" : "收藏");
                    dialog.setContent(collected ? "将该项目移除收藏，取消置顶？" : "将该项目加入收藏，置顶显示？");
                    dialog.setButton3("取消");
                    dialog.setButton1("确定", (dlg, command) -> {
                        dlg.dismiss();
                        if (collected) {
                            list.remove(array[0]);
                        } else {
                            list.add(array[0]);
                        }
                        // The key must match the one read at the top, so favourites made here
                        // appear in later attribute pickers.
                        collect_res.put("android.R$attr", list);
                        int fix = search.getEditor().getSelectionEnd();
                        // Re-applies the search text so the filter and the favourites-first sort
                        // run again.
                        search.setText(search.getText());
                        search.getEditor().setSelection(fix);
                    });
                    dialog.show();
                    return true;
                });
            }
        });

        list_system.update(result_systems.length);
        search.setTitle("搜索内容");
        dialog.setTitle("选择资源").setContent(root);

        new ViewAttrTool(root)
                .height((int) (Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext())) * 0.8));
        dialog.setButton3("关闭").show();

        search.setOnTextChangedListener(new HxTextInputItemView.OnTextChangedListener() {
            @Override
            public void onTextChanged(HxTextInputItemView edit, String text) {
                list_system.update(0);

                List<String[]> found_systems = new ArrayList<>();
                try {
                    for (int k = 0; k < system_items.size(); k++) {
                        // Name substring match with case counted; the source list is the cached
                        // one, and the filter builds a new list before sorting.
                        if (system_items.get(k)[0].indexOf(text) != -1) {
                            found_systems.add(system_items.get(k));
                        }
                    }
                } catch (Throwable e) {
                }
                sortedList(found_systems, list);
                result_systems = found_systems.toArray(new String[0][2]);
                list_system.update(result_systems == null ? 0 : result_systems.length);
            }
        });
    }

    // Sorts in place. With a favourites list, favourites come first; otherwise rows fall back to
    // String.compareTo, which puts uppercase before lowercase. With favourites ["b"], rows a, b, c
    // become b, a, c, and a null list gives plain name order.
    private static void sortedList(List<String[]> system_items, List<String> list) {
        Collections.sort(system_items, new Comparator<String[]>() {
            @Override
            public int compare(String[] o1, String[] o2) {
                if (list != null) {
                    boolean first = list.contains(o1[0]);
                    boolean second = list.contains(o2[0]);
                    // collected entries come first, ties fall back to name order
                    if (first != second) {
                        return first ? -1 : 1;
                    }
                }
                return o1[0].compareTo(o2[0]);
            }
        });
    }

    @Override
    public void setOnEditedListener(OnEditedListener listener) {
        this.onEditedListener = listener;
    }

    public Context getAttachContext() {
        // Falls back to the dialog context when no separate attach context was given.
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

    // Needed before editing colour or id attributes and before opening a resource picker, since
    // those paths read the manager's maps directly.
    public void setResourcesManager(ResourcesManager resourcesManager) {
        this.resourcesManager = resourcesManager;
    }

    public ResourcesManager getResourcesManager() {
        return resourcesManager;
    }
}
