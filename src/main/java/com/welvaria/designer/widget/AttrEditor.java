/*
 * Builds and shows a modal dialog for editing one attribute of the layout designer's selected
 * view, then writes the result back to that view's attribute map. start reads the attribute's type
 * tags and current value from a tree node and calls runEditor. runEditor adds one card per editing
 * aid the tags call for: manual text, color picker, boolean switch, numeric slider, resource
 * browser and file picker. Every aid, including openSelector and the file result passed to
 * onResult, routes its pick through updateAttrValue. That method keeps the working value in
 * attrValue and resyncs the other aids, and the designer's attribute map is only touched by the
 * dialog's confirm or clear buttons.
 */
package com.welvaria.designer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.designer.R;
import com.welvaria.designer.api.util.ClassUtils;
import com.welvaria.designer.api.util.LanguageUtils;
import com.welvaria.designer.api.util.PluginUtils;
import com.welvaria.designer.api.widget.dialog.PBaseCheckListDialog;
import com.welvaria.designer.api.widget.dialog.PBaseListDialog;
import com.welvaria.designer.api.widget.dialog.PColorPickerDialog;
import com.welvaria.designer.api.widget.dialog.PDialog;
import com.welvaria.designer.api.widget.dialog.PInputDialog;
import com.welvaria.designer.util.res.ResourceMap;
import com.welvaria.tree.base.OnNodeClickListener;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.tree.widget.TreeAdapter;
import com.welvaria.tree.widget.TreeListView;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.drawable.DrawableUtils;
import com.welvaria.util.file.FileUtils;
import com.welvaria.util.log.LogUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.card.HxCardItemView;
import com.welvaria.widget.check.HxCheckItemView;
import com.welvaria.widget.drawable.TextTypeFaceDrawable;
import com.welvaria.widget.item.HxTextIconItemView;
import com.welvaria.widget.item.HxTextItemView;
import com.welvaria.widget.text.HxTextInputItemView;
import com.welvaria.widget.viewholder.HxViewHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state of one editing session; start may be called again on the same instance, which
 * replaces node, types, attrName and attrValue and rebuilds every view from scratch.
 */
public class AttrEditor {
	/**
	 * Request code passed to the file picker; a result only takes effect when it reaches onResult
	 * with this same code.
	 */
	public static final int REQUEST_CODE_SELECT_FILE = 1;

	private Context context;
	private TextView text_attr_value;
	private SeekBar seek_attr_value;
	private ImageView color_attr_value;
	private HxCheckItemView switch_attr_value;
	/**
	 * Attribute name to value map read from the designer's selected node under "attrs"; only the
	 * confirm and clear buttons of the main dialog put into or remove from it.
	 */
	private Map<String, String> attributes;
	/**
	 * Working value shown and edited by the dialog; null means the attribute is unset, which
	 * differs from an empty string typed by hand.
	 */
	private String attrValue;
	private String attrName;
	/**
	 * Type tags of the attribute, such as "color", "int-dp" or "file-png"; hasType matches them by
	 * substring.
	 */
	private List<String> types;
	private boolean isLayoutAttribute;

	private ResourceMap resourceMap;

	private LayoutDesigner designer;

	private TreeListView res_selector_view;
	private TreeAdapter res_selector_adapter;
	private TreeNode node;
	
	/**
	 * The four group nodes of the resource browser live on the instance and are reused, so
	 * runEditor clears them before refilling; without that, a second start would show every entry
	 * twice.
	 */
	private TreeNode NODE_USE_FINAL_RES = 
	     new TreeNode().putData("tree.name", "使用常量资源").putData("tree.icon", R.drawable.ic_directory);
	private TreeNode NODE_USE_APP_RES = 
	     new TreeNode().putData("tree.name", "使用应用资源").putData("tree.icon", R.drawable.ic_directory);
	private TreeNode NODE_USE_ANDROID_RES = 
	     new TreeNode().putData("tree.name", "使用系统资源").putData("tree.icon", R.drawable.ic_directory);
	private TreeNode NODE_USE_ANDROID_ATTRS = 
	     new TreeNode().putData("tree.name", "使用系统属性").putData("tree.icon", R.drawable.ic_directory);
	
	public AttrEditor(LayoutDesigner designer) {
		this.designer = designer;
		this.context = designer.getContext();
		this.resourceMap = designer.getResourceMap();
	}

	/**
	 * Entry point: captures the attribute tree node, derives the session state from it and opens
	 * the dialog; returns this for chaining.
	 */
	public AttrEditor start(TreeNode node) {
		this.node = node;
		// True when the node's model is the designer's layout-attribute adapter, as opposed to
		// another attribute list.
		this.isLayoutAttribute = node.getModel() == designer.layout_attrs_adapter;
		// A node without "types" gets an empty list, so every hasType check is false and only the
		// manual-input card and the three buttons appear.
		this.types = node.hasData("types") ? node.getData("types") : new ArrayList<>();
		this.attrName = node.getString("tree.id");
		this.attributes = designer.getSelectedNode().getData("attrs");
		// Starts from the stored value, or null when the attribute is not set on the selected
		// node.
		this.attrValue = attributes.containsKey(attrName) ? attributes.get(attrName) : null;
		runEditor();
		return this;
	}

	/**
	 * Assembles the dialog body in a vertical layout inside a scroll view, always beginning with
	 * the manual-input card, then one optional card per matching type tag, then the confirm, clear
	 * and cancel buttons.
	 */
	private void runEditor() {
		PDialog dialog = new PDialog(getContext());
		dialog.setTitle("编辑属性");

		ScrollView scroll = new ScrollView(getContext());
		LinearLayout root = new LinearLayout(getContext());
		HxCardItemView card_attr_value = new HxCardItemView(getContext());
		text_attr_value = new TextView(getContext());
		root.setOrientation(LinearLayout.VERTICAL);

		card_attr_value.addView(text_attr_value);
		root.addView(card_attr_value);
		scroll.addView(root);
		dialog.setContent(scroll);
		new ViewAttrTool(scroll).width(-1).height(-2);
		new ViewAttrTool(root).width(-1).height(-2);
		new ViewAttrTool(card_attr_value).width(-1).height(-2).marginsDP(8, 8, 8, 8);
		// The row reads "name = value"; tapping it opens a text input prefilled with the current
		// value, and confirming passes the text unchanged, so an empty input becomes "" rather
		// than null.
		new TextViewAttrTool(text_attr_value).width(-1).heightDP(44).gravity(Gravity.CENTER_VERTICAL).text(attrName + " = " + (attrValue == null ? "" : attrValue)).textSize(14).textColor(ColorUtils.getTextColorPrimary(getContext())).paddingDP(16, 0, 16, 0).singleLine(true).waterRippleBackground(true).click(new Runnable(){
				@Override
				public void run() {
					new PInputDialog(getContext()).setTitle("编辑").setText(attrValue == null ? "" : attrValue).setInputTitle(attrName).setInputHint("输入内容").setMaxHeight(ViewUtils.getScreenHeight(getContext()) / 2).setButton1("确定", new PInputDialog.OnClickListener(){
							@Override
							public void onClick(PInputDialog dialog, View v) {
								String str = dialog.getText();
								dialog.dismiss();
								updateAttrValue(str);
							}
						}).setButton2("取消", new PInputDialog.OnClickListener(){
							@Override
							public void onClick(PInputDialog dialog, View v) {
								dialog.dismiss();
							}
						}).show();
				}
			});
		card_attr_value.setTitle("手动输入");
		card_attr_value.setTouchable(true);

		// Also true for "color-int", because hasType matches substrings.
		if (hasType("color")) {
			HxCardItemView card_select_color = new HxCardItemView(getContext());
			LinearLayout linear_select_color = new LinearLayout(getContext());
			TextView btn_select_color = new TextView(getContext());
			linear_select_color.addView(color_attr_value = new ImageView(getContext()));
			linear_select_color.addView(btn_select_color);
			card_select_color.addView(linear_select_color);
			root.addView(card_select_color);
			new ViewAttrTool(card_select_color).width(-1).height(-2).marginsDP(8, 0, 8, 8);
			new ViewAttrTool(linear_select_color).width(-1).height(-2).margins(1, 0, 1, 1);
			new ViewAttrTool(color_attr_value).width(-1).heightDP(42).weight(1);
			new TextViewAttrTool(btn_select_color).widthDP(60).heightDP(42).text("选择").textSize(14).textColor(Color.WHITE).gravity(Gravity.CENTER).click(new Runnable() {
					@Override
					public void run() {
						// The cast holds because color_attr_value is always given a ColorDrawable
						// below, falling back to transparent 0 when parsing fails.
						new PColorPickerDialog(getContext()).setTitle("选择颜色").setOldColor(((ColorDrawable)color_attr_value.getDrawable()).getColor()).setColor(((ColorDrawable)color_attr_value.getDrawable()).getColor()).setButton1("确定", new PColorPickerDialog.OnClickListener(){
								@Override
								public void onClick(PColorPickerDialog dialog, View v) {
									int color = dialog.getColor();
									dialog.dismiss();
									// A "color-int" attribute stores the color as a signed
									// decimal, for example opaque red 0xffff0000 becomes "-65536";
									// otherwise it is eight lowercase hex digits with alpha first,
									// "#ffff0000".
									if (hasType("color-int")) {
										updateAttrValue(color + "");
									} else {
										updateAttrValue(String.format("#%08x", color));
									}
								}
							}).setButton2("取消", null).show();
					}
				});
			card_select_color.setTitle("选择颜色");
			card_select_color.setTouchable(true);

			btn_select_color.setBackgroundColor(PluginUtils.getColor(R.color.main_color));
			color_attr_value.setBackground(PluginUtils.getDrawable(R.drawable.alpha_bottom_drawable_20x));
			try {
				if (designer.isIxvonorLayout()) {
					// An unset value previews as fully transparent; with "color-int",
					// Integer.parseInt rejects a "#" string and the catch below shows transparent
					// 0.
					String colorCode = attrValue == null ? "#00000000" : attrValue;
					color_attr_value.setImageDrawable(new ColorDrawable(hasType("color-int") ? Integer.parseInt(colorCode) : Color.parseColor(colorCode)));
				} else {
					// Outside isIxvonorLayout the value may be a resource reference, so the
					// resource map resolves it instead of a literal parse.
					color_attr_value.setImageDrawable(new ColorDrawable(resourceMap.getColor(attrValue == null ? "#00000000" : attrValue)));
				}
			}catch(Throwable e) {
				color_attr_value.setImageDrawable(new ColorDrawable(0));
			}
		}

		if (hasType("boolean")) {
			HxCardItemView card_switch = new HxCardItemView(getContext());
			card_switch.addView(switch_attr_value = new HxCheckItemView(getContext()));
			root.addView(card_switch);
			new ViewAttrTool(card_switch).width(-1).height(-2).marginsDP(8, 0, 8, 8);
			new ViewAttrTool(switch_attr_value).width(-1).height(-2);
			card_switch.setTitle("快捷选择");
			card_switch.setTouchable(true);
			switch_attr_value.setTitle(attrName);
			switch_attr_value.setDescription("启用该属性");
			// Checked only when the value is exactly "true"; null or any other text starts
			// unchecked.
			switch_attr_value.setChecked(attrValue == null ? false : attrValue.equals("true"));
			switch_attr_value.setOnCheckedListener(new HxCheckItemView.OnCheckedListener(){
					@Override
					public void onCheck(HxCheckItemView view, boolean check) {
						updateAttrValue(check + "");
					}
				});
		}

		// Numeric card: a slider with step buttons on each side. Slider progress is the value
		// itself for "int" and the value times 100 for "float", so progress 150 on a "float-dp"
		// attribute means "1.5dp".
		if (hasType("int") || hasType("float")) {
			HxCardItemView card_save_int = new HxCardItemView(getContext());
			LinearLayout linear_save_int = new LinearLayout(getContext());
			ImageView imageLeft = new ImageView(getContext());
			ImageView imageRight  = new ImageView(getContext());
			seek_attr_value = new SeekBar(getContext());
			linear_save_int.addView(imageLeft);
			linear_save_int.addView(seek_attr_value);
			linear_save_int.addView(imageRight);
			card_save_int.addView(linear_save_int);
			root.addView(card_save_int);
			card_save_int.setTouchable(true);
			card_save_int.setTitle("快捷输入");
			
			imageLeft.setImageDrawable(DrawableUtils.setColorFilter(PluginUtils.getResources().getDrawable(R.drawable.p_left), 0xff808080));
			imageRight.setImageDrawable(DrawableUtils.setColorFilter(PluginUtils.getResources().getDrawable(R.drawable.p_right), 0xff808080));
			linear_save_int.setGravity(Gravity.CENTER_VERTICAL);
			new ViewAttrTool(card_save_int).width(-1).height(-2).marginsDP(8, 0, 8, 8);
			new ViewAttrTool(linear_save_int).width(-1).height(-2);
			// Left button steps down from the current value: 8 units for "-dp", 10 otherwise. For
			// floats the step is in hundredths, so "1.5dp" (progress 150) becomes 142 and is
			// written as "1.42dp". Negative results are written as they are.
			new ViewAttrTool(imageLeft).widthDP(30).heightDP(30).circleWaterRippleBackground(true).paddingDP(3,3,0,3).click(new Runnable(){
					@Override
					public void run() {
						int value = getProgressForValue();
						// The unit suffix written back is chosen by the first of "-dp", "-sp" or
						// "-px" found in the tags, or none.
						if (hasType("int")) {
							if (hasType("-dp")) {
								value -= 8;
								updateAttrValue((value) + "dp");
							} else if (hasType("-sp")) {
								value -= 10;
								updateAttrValue((value) + "sp");
							} else if (hasType("-px")) {
								value -= 10;
								updateAttrValue((value) + "px");
							} else {
								value -= 10;
								updateAttrValue(value + "");
							}
						} else {
							if (hasType("-dp")) {
								value -= 8;
								updateAttrValue((value / 100.0F) + "dp");
							} else if (hasType("-sp")) {
								value -= 10;
								updateAttrValue((value / 100.0F) + "sp");
							} else if (hasType("-px")) {
								value -= 10;
								updateAttrValue((value / 100.0F) + "px");
							} else {
								value -= 10;
								updateAttrValue(value / 100.0F + "");
							}
						}
					}
				});
			new ViewAttrTool(seek_attr_value).width(-1).height(-2).weight(1);
			// Mirror of the left button: adds 8 for "-dp" and 10 otherwise, so an int "20sp"
			// becomes "30sp".
			new ViewAttrTool(imageRight).widthDP(30).heightDP(30).circleWaterRippleBackground(true).paddingDP(0,3,3,3).click(new Runnable(){
					@Override
					public void run() {
						int value = getProgressForValue();
						if (hasType("int")) {
							if (hasType("-dp")) {
								value += 8;
								updateAttrValue((value) + "dp");
							} else if (hasType("-sp")) {
								value += 10;
								updateAttrValue((value) + "sp");
							} else if (hasType("-px")) {
								value += 10;
								updateAttrValue((value) + "px");
							} else {
								value += 10;
								updateAttrValue(value + "");
							}
						} else {
							if (hasType("-dp")) {
								value += 8;
								updateAttrValue((value / 100.0F) + "dp");
							} else if (hasType("-sp")) {
								value += 10;
								updateAttrValue((value / 100.0F) + "sp");
							} else if (hasType("-px")) {
								value += 10;
								updateAttrValue((value / 100.0F) + "px");
							} else {
								value += 10;
								updateAttrValue(value / 100.0F + "");
							}
						}
					}
				});
			seek_attr_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
					@Override
					public void onProgressChanged(SeekBar p1, int p2, boolean fromUser) {
						// Only drags by the user are written back; updateAttrValue itself calls
						// setProgress, which reports fromUser false, so this check keeps that call
						// from feeding back into the value.
						if (fromUser) {
							// Example: progress 24 on "int-dp" writes "24dp"; on "float-sp" it
							// writes "0.24sp".
							int value = seek_attr_value.getProgress();
							if (hasType("int")) {
								if (hasType("-dp")) {
									updateAttrValue((value) + "dp");
								} else if (hasType("-sp")) {
									updateAttrValue((value) + "sp");
								} else if (hasType("-px")) {
									updateAttrValue((value) + "px");
								} else {
									updateAttrValue(value + "");
								}
							} else {
								if (hasType("-dp")) {
									updateAttrValue((value / 100.0F) + "dp");
								} else if (hasType("-sp")) {
									updateAttrValue((value / 100.0F) + "sp");
								} else if (hasType("-px")) {
									updateAttrValue((value / 100.0F) + "px");
								} else {
									updateAttrValue(value / 100.0F + "");
								}
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar p1) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar p1) {

					}
				});
			// Set after the listener is attached; the programmatic change is ignored by the
			// fromUser check, so opening the dialog never rewrites the value.
			seek_attr_value.setProgress(getProgressForValue());
		}

		// && binds tighter than ||, so the color clause means a "color" tag without "color-int"; a
		// constant-list ("radios", "checks"), class-list ("res", "references") or resource-type
		// tag also opens the resource browser.
		if (hasType("drawable") || hasType("mipmap") || hasType("color") && !hasType("color-int") || hasType("string") || hasType("dimen") || hasType("font") || hasType("id") || node.hasData("radios") || node.hasData("checks") || node.hasData("res") || node.hasData("references")) {
			HxCardItemView card_select_resource = new HxCardItemView(getContext());
			res_selector_view = new TreeListView(getContext());
			res_selector_adapter = new TreeAdapter(res_selector_view);
			card_select_resource.setTitle("资源选择器");
			card_select_resource.setTouchable(true);
			card_select_resource.addView(res_selector_view);
			root.addView(card_select_resource);
			new ViewAttrTool(card_select_resource).width(-1).height(-2).marginsDP(8, 0, 8, 8);
			new ViewAttrTool(res_selector_view).width(-1).height(-2);

			res_selector_view.setAdapter(res_selector_adapter);
			res_selector_adapter.setOnNodeClickListener(new OnNodeClickListener(){
					@Override
					public void onClick(TreeNode clicked) {
						// Only expandable group nodes react here; leaf items carry their own
						// listener stored under "tree.clickable".
						if (clicked.isCanExpand()) {
							res_selector_adapter.expand(clicked);
						}
					}
				});

			NODE_USE_FINAL_RES.clear();
			NODE_USE_APP_RES.clear();
			NODE_USE_ANDROID_RES.clear();
			NODE_USE_ANDROID_ATTRS.clear();
			// Single-choice constants: each JSON entry needs "title" and "name"; the list shows
			// titles and the chosen entry's name becomes the value.
			if (node.hasData("radios")) {
				final List<JSONObject> items = node.getData("radios");
				TreeNode item = new TreeNode();
				item.putData("tree.name", "单选常量");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							final String[][] titles = new String[items.size()][2];
							for (int i = 0; i < items.size(); i++) {
								try {
									JSONObject json = items.get(i);
									titles[i] = new String[]{json.getString("title"), json.getString("name")};
								} catch (Throwable e) {
									// An entry missing a key still gets a row, titled "???" with
									// the exception text in place of the name, so positions stay
									// aligned with items.
									titles[i] = new String[]{"???", e.toString()};
								}
							}
							new PBaseListDialog(getContext()).setTitle("选择").addItems(titles).setButton1("取消", null).setOnItemClickListener(new PBaseListDialog.OnItemClickListener(){
									@Override
									public void onItemClick(PBaseListDialog dialog, int pos, String id) {
										dialog.dismiss();
                                        updateAttrValue(titles[pos][1]);
									}
								}).show().update();
						}
					});
				NODE_USE_FINAL_RES.add(item);
			}
			// Multiple-choice constants: which entries start checked is worked out from the
			// current value, and checks tracks every toggle by position until confirm.
			if (node.hasData("checks")) {
				final List<JSONObject> items = node.getData("checks");
				TreeNode item = new TreeNode();
				item.putData("tree.name", "多选常量");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							final Object[][] titles = new Object[items.size()][3];
							final List<Boolean> checks = new ArrayList<>();
							for (int i = 0; i < items.size(); i++) {
								boolean checked = false;
								try {
									JSONObject json = items.get(i);
									// Wrapping in bars turns a substring test into a whole-token
									// test: "left | top" becomes "|left|top|", which contains
									// "|top|" but not "|to|".
									checked = attrValue != null && ("|" + attrValue.replace(" ", "") + "|").contains("|" + json.getString("name") + "|");
									titles[i] = new Object[]{json.getString("title"), json.getString("name"), checked};
								} catch (Throwable e) {
									titles[i] = new Object[]{"???", e.toString(), false};
								}
								checks.add(checked);
							}
							new PBaseCheckListDialog(getContext()).setTitle("选择").addItems(titles).setButton2("取消", null).setOnItemCheckChangedListener(new PBaseCheckListDialog.OnItemCheckChangedListener(){
									@Override
									public void onChanged(PBaseCheckListDialog dialog, int pos, String id, boolean check) {
										checks.set(pos, check);
									}
								}).setButton1("确定", new PBaseCheckListDialog.OnClickListener(){
									@Override
									public void onClick(PBaseCheckListDialog dialog, android.view.View v) {
										dialog.dismiss();
										// In isIxvonorLayout mode the checked names are resolved
										// as Gravity constants by uppercased field name and ORed,
										// so "left" and "top" give 3 | 48 = "51"; a name with no
										// such field adds nothing.
										if (designer.isIxvonorLayout()) {
											int result = 0;
											for (int i = 0; i < checks.size(); i++) {
												if (checks.get(i)) {
													try {
														result |= Gravity.class.getField(((String)titles[i][1]).toUpperCase()).getInt(null);
													}catch(Throwable e) {}
												}
											}
											updateAttrValue("" + result);
										}else {
											// Otherwise the checked names are joined with "|", for
											// example "left|top"; with nothing checked the value
											// becomes "" rather than null.
											StringBuilder result = new StringBuilder();
											for (int i = 0; i < checks.size(); i++) {
												if (checks.get(i)) {
													result.append(titles[i][1]);
													result.append('|');
												}
											}
											// drop the trailing separator, if any item was checked
											updateAttrValue(result.length() > 0 ? result.toString().substring(0, result.length() - 1) : "");
										}
									}
								}).show().update();
						}
					});
				NODE_USE_FINAL_RES.add(item);
			}
			// Each "res" entry is a class name such as "android.R$drawable", giving name "android"
			// and type "drawable", so picks are written as "@android:drawable/<field>". Every
			// entry must contain ".R$" and "$", or substring throws.
			if (node.hasData("res") && !designer.isIxvonorLayout()) {
				List<String> files = node.getData("res");
				for (int i = 0; i < files.size(); i++) {
					final String name = files.get(i).substring(0, files.get(i).indexOf(".R$"));
					final String type = files.get(i).substring(files.get(i).indexOf('$') + 1);
					TreeNode item = new TreeNode();
					item.putData("tree.name", LanguageUtils.attributeEditorClass(files.get(i)));
					item.putData("tree.icon", R.drawable.ic_attribute_light);
					final List<String[]> ids = new ArrayList<>();
					// The public field names of the class become the selectable ids; if the class
					// cannot be loaded the list stays empty and the group still appears.
					try {
						Class<?> cls = ClassUtils.fromName(files.get(i));
						Field[] fields = cls.getFields();
						for (Field field : fields) {
							ids.add(new String[]{field.getName(), "暂无说明"});
						}
					} catch (Throwable e) {}
					item.putData("tree.clickable", new OnNodeClickListener(){
							@Override
							public void onClick(TreeNode p1) {
								openSelector(ids, "@" + name + ":" + type);
							}
						});
					NODE_USE_ANDROID_RES.add(item);
				}
			}
			// Same reflection as "res", but every pick is written under "?android:attr" whatever
			// the class.
			if (node.hasData("references") && !designer.isIxvonorLayout()) {
				List<String> files = node.getData("references");
				for (int i = 0; i < files.size(); i++) {
					TreeNode item = new TreeNode();
					item.putData("tree.name", LanguageUtils.attributeEditorClass(files.get(i)));
					item.putData("tree.icon", R.drawable.ic_attribute_light);
					final List<String[]> ids = new ArrayList<>();
					try {
						Class<?> cls = ClassUtils.fromName(files.get(i));
						Field[] fields = cls.getFields();
						for (Field field : fields) {
							ids.add(new String[]{field.getName(), "暂无说明"});
						}
					} catch (Throwable e) {}
					item.putData("tree.clickable", new OnNodeClickListener(){
							@Override
							public void onClick(TreeNode p1) {
								openSelector(ids, "?android:attr");
							}
						});
					NODE_USE_ANDROID_ATTRS.add(item);
				}
			}
			// App resources come from the resource map; each row shows the resource name and its
			// file path with the res directory shortened to "..". The map's paths must have an
			// entry for every id, or this loop fails.
			if (hasType("drawable") && !designer.isIxvonorLayout()) {
				final List<String[]> ids = new ArrayList<>();
				TreeNode item = new TreeNode();
				item.putData("tree.name", "图片资源");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				for (String id : resourceMap.drawables.keySet()) {
					ids.add(new String[]{id, resourceMap.paths.get(id).replace(resourceMap.getResDir().getAbsolutePath(), "..")});
				}
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							openSelector(ids, "@drawable");
						}
					});
				NODE_USE_APP_RES.add(item);
			}
			if (hasType("mipmap") && !designer.isIxvonorLayout()) {
				final List<String[]> ids = new ArrayList<>();
				TreeNode item = new TreeNode();
				item.putData("tree.name", "图标资源");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				for (String id : resourceMap.mipmaps.keySet()) {
					ids.add(new String[]{id, resourceMap.paths.get(id).replace(resourceMap.getResDir().getAbsolutePath(), "..")});
				}
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							openSelector(ids, "@mipmap");
						}
					});
				NODE_USE_APP_RES.add(item);
			}
			if (hasType("font") && !designer.isIxvonorLayout()) {
				final List<String[]> ids = new ArrayList<>();
				TreeNode item = new TreeNode();
				item.putData("tree.name", "字体资源");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				for (String id : resourceMap.fonts.keySet()) {
					ids.add(new String[]{id, resourceMap.paths.get(id).replace(resourceMap.getResDir().getAbsolutePath(), "..")});
				}
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							openSelector(ids, "@font");
						}
					});
				NODE_USE_APP_RES.add(item);
			}
			if (hasType("string") && !designer.isIxvonorLayout()) {
				final List<String[]> ids = new ArrayList<>();
				TreeNode item = new TreeNode();
				item.putData("tree.name", "文本资源");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				for (String id : resourceMap.strings.keySet()) {
					ids.add(new String[]{id, resourceMap.paths.get(id).replace(resourceMap.getResDir().getAbsolutePath(), "..")});
				}
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							openSelector(ids, "@string");
						}
					});
				NODE_USE_APP_RES.add(item);
			}
			if (hasType("color") && !designer.isIxvonorLayout()) {
				final List<String[]> ids = new ArrayList<>();
				TreeNode item = new TreeNode();
				item.putData("tree.name", "颜色资源");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				for (String id : resourceMap.colors.keySet()) {
					ids.add(new String[]{id, resourceMap.paths.get(id).replace(resourceMap.getResDir().getAbsolutePath(), "..")});
				}
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							openSelector(ids, "@color");
						}
					});
				NODE_USE_APP_RES.add(item);
			}
			if (hasType("dimen") && !designer.isIxvonorLayout()) {
				final List<String[]> ids = new ArrayList<>();
				TreeNode item = new TreeNode();
				item.putData("tree.name", "尺寸资源");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				for (String id : resourceMap.dimens.keySet()) {
					ids.add(new String[]{id, resourceMap.paths.get(id).replace(resourceMap.getResDir().getAbsolutePath(), "..")});
				}
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							openSelector(ids, "@dimen");
						}
					});
				NODE_USE_APP_RES.add(item);
			}
			// Ids have no file, so the row shows the numeric id value instead of a path.
			if (hasType("id") && !designer.isIxvonorLayout()) {
				final List<String[]> ids = new ArrayList<>();
				TreeNode item = new TreeNode();
				item.putData("tree.name", "ID资源");
				item.putData("tree.icon", R.drawable.ic_attribute_light);
				for (String id : resourceMap.ids.keySet()) {
					ids.add(new String[]{id, "value:" + resourceMap.ids.get(id).intValue()});
				}
				item.putData("tree.clickable", new OnNodeClickListener(){
						@Override
						public void onClick(TreeNode p1) {
							openSelector(ids, "@id");
						}
					});
				NODE_USE_APP_RES.add(item);
			}
			// Groups are added only when non-empty and always in this order: constants, app
			// resources, system resources, system attributes.
			if (NODE_USE_FINAL_RES.length() > 0) res_selector_adapter.add(NODE_USE_FINAL_RES);
			if (NODE_USE_APP_RES.length() > 0) res_selector_adapter.add(NODE_USE_APP_RES);
			if (NODE_USE_ANDROID_RES.length() > 0) res_selector_adapter.add(NODE_USE_ANDROID_RES);
			if (NODE_USE_ANDROID_ATTRS.length() > 0) res_selector_adapter.add(NODE_USE_ANDROID_ATTRS);
			res_selector_adapter.update();
		}

		// File tags carry allowed extensions after the word, separated by "-": "file-png-jpg"
		// yields ".png" and ".jpg", shown as ".png|.jpg". A bare "file" tag adds none.
		if (hasType("file")) {
			List<String> suffixs = new ArrayList<>();
			List<String> types = node.getData("types");
			for (int i = 0; i < types.size(); i++) {
				if (types.get(i).startsWith("file")) {
					String[] ss = types.get(i).split("\\-");
					for (int j = 1; j < ss.length; j++) {
						suffixs.add("." + ss[j]);
					}
				}
			}
			HxCardItemView card_select_file = new HxCardItemView(getContext());
			HxTextItemView item_select_file = new HxTextItemView(getContext());
			card_select_file.setTitle("选择文件");
			card_select_file.setTouchable(true);
			card_select_file.addView(item_select_file);
			root.addView(card_select_file);
			new ViewAttrTool(card_select_file).width(-1).height(-2).marginsDP(8, 0, 8, 8);
			new ViewAttrTool(item_select_file).width(-1).height(-2);
			item_select_file.setOnClickListener(new android.view.View.OnClickListener(){
					@Override
					public void onClick(android.view.View p1) {
						// The context must be an Activity; the picked file arrives later through
						// onResult, not through this dialog.
						FileUtils.selectFile((Activity)getContext(), REQUEST_CODE_SELECT_FILE, suffixs.toArray(new String[0]));
					}});
			item_select_file.setTitle("选择本地文件");
			StringBuilder ftypes = new StringBuilder();
			for (int i = 0; i < suffixs.size(); i++) {
				ftypes.append(suffixs.get(i));
				if (i < suffixs.size() - 1) ftypes.append('|');
			}
			item_select_file.setDescription(ftypes.toString());
		}

		// Confirm commits the working value: null removes the attribute and dims the node's icon,
		// any other value is stored and the icon lit; the designer then refreshes the node and
		// reloads the layout.
		dialog.setButton1("确定", new PDialog.OnClickListener(){
				@Override
				public void onClick(PDialog dialog, View v) {
					dialog.dismiss();
					if (attrValue == null) {
						node.removeData("tree.value");
						attributes.remove(attrName);
						node.putData("tree.icon", R.drawable.ic_attribute);
					} else {
						//颜色处理
						if (attrValue.startsWith("#") && hasType("color-int")) {
							try {
								attrValue = Color.parseColor(attrValue) + "";
							} catch (IllegalArgumentException e) {
								ViewUtils.postText(getContext(), "颜色格式错误：" + attrValue);
								return;
							}
						}
						node.putData("tree.value", attrValue);
						node.putData("tree.icon", R.drawable.ic_attribute_light);
						attributes.put(attrName, attrValue);
					}
					designer.updateAttributeNode(node);
					designer.reloadLayout();
				}
			}); 
		// Clear always removes the attribute, ignoring whatever the working value is.
		dialog.setButton2("留空", new PDialog.OnClickListener(){
				@Override
				public void onClick(PDialog dialog, View v) {
					dialog.dismiss();
					node.removeData("tree.value");
					node.putData("tree.icon", R.drawable.ic_attribute);
					attributes.remove(attrName);
					designer.updateAttributeNode(node);
					designer.reloadLayout();
				}
			});
		// Cancel closes without touching the node or the attribute map, discarding the working
		// value.
		dialog.setButton3("取消", new PDialog.OnClickListener(){

				@Override
				public void onClick(PDialog dialog, View v) {
					dialog.dismiss();
				}
			});
		dialog.show();
	}

	/**
	 * Central setter used by every editing aid: stores the value, then resyncs the text row,
	 * slider, switch and color preview for the tags present. It touches only views created by
	 * runEditor, so it must not run before start.
	 */
	public void updateAttrValue(String value) {
		attrValue = value;
		text_attr_value.setText(attrName + " = " + (attrValue == null ? "" : attrValue));
		if (hasType("int") || hasType("float")) {
			seek_attr_value.setProgress(getProgressForValue());
		}
		if (hasType("boolean")) {
			switch_attr_value.setSelected(attrValue == null ? false : attrValue.equals("true"));
		}
		if (hasType("color")) {
			try {
				if (designer.isIxvonorLayout()) {
					String colorCode = attrValue == null ? "#00000000" : attrValue;
					color_attr_value.setImageDrawable(new ColorDrawable(hasType("color-int") ? Integer.parseInt(colorCode) : Color.parseColor(colorCode)));
				} else {
					color_attr_value.setImageDrawable(new ColorDrawable(resourceMap.getColor(attrValue == null ? "#00000000" : attrValue)));
				}
			}catch(Throwable e) {
				color_attr_value.setImageDrawable(new ColorDrawable(0));
			}
		}
	}

	/**
	 * Converts the working value to slider progress: the unit suffix is stripped and floats are
	 * scaled by 100, so "12dp" gives 12 and "1.25sp" gives 125. A null value counts as "0"; a
	 * parse failure, or tags with neither "int" nor "float", gives 0.
	 */
	public int getProgressForValue() {
		try {
			if (hasType("int")) {
				if (hasType("-dp")) {
					return Integer.parseInt((attrValue != null ? attrValue : "0").replaceAll("dp", ""));
				} else if (hasType("-sp")) {
					return Integer.parseInt((attrValue != null ? attrValue : "0").replaceAll("sp", ""));
				} else if (hasType("-px")) {
					return Integer.parseInt((attrValue != null ? attrValue : "0").replaceAll("px", ""));
				} else {
					return Integer.parseInt((attrValue != null ? attrValue : "0").replaceAll("px", ""));
				}
			} else if (hasType("float")) {
				if (hasType("-dp")) {
					return (int)(Float.parseFloat((attrValue != null ? attrValue : "0").replaceAll("dp", "")) * 100);
				} else if (hasType("-sp")) {
					return (int)(Float.parseFloat((attrValue != null ? attrValue : "0").replaceAll("sp", "")) * 100);
				} else if (hasType("-px")) {
					return (int)(Float.parseFloat((attrValue != null ? attrValue : "0").replaceAll("px", "")) * 100);
				} else {
					// The cast truncates toward zero: "0.019" times 100 gives 1.9, so progress 1.
					return (int)(Float.parseFloat((attrValue != null ? attrValue : "0").replaceAll("px", "")) * 100);
				}
			}
		} catch (Throwable e) {}
		return 0;
	}

	/**
	 * Substring test over all tags, so "color" matches "color-int" and "-dp" matches "float-dp";
	 * an empty tag list always gives false.
	 */
	public boolean hasType(String type) {
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).contains(type)) {
				return true;
			}
		}
		return false;
	}

	public ResourceMap getResourceMap() {
		return resourceMap;
	}

	public void setResourceMap(ResourceMap map) {
		resourceMap = map;
	}

	public Context getContext() {
		return context;
	}

	public void openSelector(List<String[]> ids, final String prefix) {
		List<String[]> results = new ArrayList<>();
		results.addAll(ids);

		final PDialog dialog = new PDialog(getContext());
		dialog.setTitle("选择资源");

		LinearLayout root = new LinearLayout(getContext());
		HxTextInputItemView input = new HxTextInputItemView(getContext());
		// Caps the list height at 70 percent of the screen when the parent only gives an upper
		// bound above that: on a 2000-pixel screen an AT_MOST 1800 limit becomes exactly 1400,
		// which leaves room for the search field below.
		RecyclerView list = new RecyclerView(getContext()){

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				int maxHeight = (int)(ViewUtils.getScreenHeight(getContext()) * 0.7);
				super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && MeasureSpec.getSize(heightMeasureSpec) > maxHeight ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
			}
		};
		RecyclerView.Adapter<HxViewHolder> adapter = new RecyclerView.Adapter<HxViewHolder>(){

			@Override
			public int getItemCount() {
				return results.size();
			}

			@Override
			public HxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				new ViewAttrTool(parent).width(-1).height(-2);
				HxTextIconItemView item = new HxTextIconItemView(getContext());
				new ViewAttrTool(item).width(-1).height(-2);
				return new HxViewHolder(item);
			}

			@Override
			public void onBindViewHolder(HxViewHolder holder, final int position) {
				HxTextIconItemView item = (HxTextIconItemView)holder.getRootView();
				final String[] o = results.get(position);
				item.setTitle(o[0]);
				item.setDescription(o[1]);
				try {
					// Rebuilds the full reference so the resource map can resolve it for the
					// preview icon.
					String id = prefix + "/" + o[0];
					boolean no_icon = true;
					// "@" prefixes pick an icon by kind: a round swatch for colors, the image
					// itself for drawables and mipmaps, a sample glyph for fonts; ids and strings
					// get no preview.
					if (prefix.startsWith("@")) {
						if (prefix.endsWith("color")) {
							GradientDrawable drawable = new GradientDrawable();
							drawable.setColor(resourceMap.getColor(id));
							drawable.setCornerRadius(ViewUtils.dip2px(getContext(), 100));
							item.setIcon(drawable);
						} else if (prefix.endsWith("drawable")) {
							item.setIcon(resourceMap.getDrawable(id));
						} else if (prefix.endsWith("mipmap")) {
							item.setIcon(resourceMap.getMipmap(id));
						} else if (prefix.endsWith("font")) {
							item.setIcon(new TextTypeFaceDrawable(resourceMap.getFont(id), getContext()));
						}
					} else if (prefix.startsWith("?")) {
						// A system attribute is first tried as a color and, if that throws, as a
						// drawable; either failure is swallowed and leaves the fallback below.
						if (prefix.startsWith("?android")) {
							try {
								GradientDrawable drawable = new GradientDrawable();
								drawable.setColor(resourceMap.getColor(id));
								drawable.setCornerRadius(ViewUtils.dip2px(getContext(), 100));
								item.setIcon(drawable);
								no_icon = false;
							}catch(Throwable e) {}
							if (no_icon) {
								try {
									item.setIcon(resourceMap.getDrawable(id));
								}catch(Throwable e) {}
							}
						}
					}
				}catch(Throwable e) {
					item.setIcon(PluginUtils.getDrawable(R.drawable.ic_attribute));
				}
				// Any row still without an icon, or whose lookup threw, shows the generic
				// attribute icon.
				if (item.getIcon() == null) {
					item.setIcon(PluginUtils.getDrawable(R.drawable.ic_attribute));
				}
				item.setOnClickListener(new android.view.View.OnClickListener(){
						@Override
						public void onClick(android.view.View p1) {
							dialog.dismiss();
							updateAttrValue(prefix + "/" + o[0]);
						}
					});
			}
		};
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		list.setAdapter(adapter);
		input.setTitle("输入搜索内容");
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(list);
		root.addView(input);
		dialog.setContent(root);
		new ViewAttrTool(root).width(-1).height(-2);
		new ViewAttrTool(list).width(-1).height(-2);
		new ViewAttrTool(input).width(-1).height(-2);
		dialog.setButton1("取消", null);
		dialog.show();
		// The adapter starts with every id, because results was filled from ids before the dialog
		// opened.
		adapter.notifyDataSetChanged();

		input.setOnTextChangedListener(new HxTextInputItemView.OnTextChangedListener(){
				@Override
				public void onTextChanged(HxTextInputItemView p1, String text) {
					// Each keystroke rebuilds results from the full ids list. Names match
					// case-insensitively and descriptions case-sensitively; empty text shows
					// everything again.
					results.clear();
					adapter.notifyDataSetChanged();
					for (int i = 0; i < ids.size(); i++) {
						try {
							String[] e = ids.get(i);
							if (text.isEmpty() || e[0].toLowerCase().indexOf(text.toLowerCase()) != -1 || e[1].indexOf(text) != -1) {
								results.add(e);
							}
						} catch (Throwable e) {}
					}
					adapter.notifyDataSetChanged();
				}
			});
	}

	/**
	 * Receives the file picker's result and sets the value only when the path names an existing
	 * file; failures are logged and the value is left unchanged.
	 */
	public void onResult(Intent data, int requestCode) {
		if (requestCode == REQUEST_CODE_SELECT_FILE) {
			try {
				String path = FileUtils.getFilePathForIntent(getContext(), data);
				if (new File(path).exists()) {
					// In isIxvonorLayout mode the absolute path is used as it is.
					if (designer.isIxvonorLayout()) {
						updateAttrValue(path);
					} else {
						String assets_path = resourceMap.getResDir().getAbsolutePath().replace("/res", "/assets");
						if (path.indexOf(assets_path) != -1) path = path.replace(assets_path, "/android_asset");
						updateAttrValue("file://" + path);
					}
				}
			}catch(Throwable e) {
				LogUtils.printf(e);
			}
		}
	}
}
