/*
 * Builds live Android views from a tree of parsed layout nodes so a designer can preview and
 * select them. `create` makes each node's view through reflection and attaches it to its parent.
 * It then installs a touch listener that selects the node, recurses into the children, and finally
 * applies the node's attribute map through `initValue`. `initValue` sends each attribute to
 * handlers chosen by key prefix and widget type, and most parsing is delegated to `AttrUtils` and
 * `ResourceMap`. `onInit` must run first, because `setResourceMap` forwards to the `AttrUtils` it
 * creates.
 */
package com.welvaria.designer.widget;

import android.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.welvaria.designer.util.attribute.AttrUtils;
import com.welvaria.designer.util.res.ResUtils;
import com.welvaria.designer.util.res.ResourceMap;
import com.welvaria.designer.widget.base.ViewBuilder;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.util.log.LogUtils;
import com.welvaria.widget.drawer.DrawerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * ViewBuilder基础类，实现了标准的View构建工作
 */

public class BaseViewBuilder implements ViewBuilder {
    //未知组件标签
    public static final Object UNKNOWN_VIEW = "nuknown_view";
    //可触碰组件标签
    public static final Object CAN_TOUCH = "can_touch";
    //主题
    public int THEME;
    /**
     * Set by `onInit`; it supplies the `Context` for every created view and receives selection
     * events from touches.
     */
    private LayoutDesigner layoutDesigner;
    /**
     * Stays null until `setResourceMap` is called; ids, colors, strings, drawables and dimension
     * references are all resolved through it.
     */
    private ResourceMap resourceMap;
    /**
     * Created in `onInit` with the designer's context; it converts attribute strings such as
     * margins, padding and dimensions into view settings.
     */
    private AttrUtils attrUtils;

    /**
     * Must be called before `setResourceMap` and before any build, since both `attrUtils` and
     * `layoutDesigner` are null until here.
     */
    @Override
    public void onInit(LayoutDesigner layoutDesigner) {
        this.layoutDesigner = layoutDesigner;
        attrUtils = new AttrUtils(layoutDesigner.getContext());
    }

    /**
     * `create` replaces a null view with a `DefaultView`, so this returns true whenever `create`
     * finishes without throwing.
     */
    @Override
    public boolean onCreateView(ViewGroup parent, final TreeNode node) {
        View view = create(parent, node);
        if (view != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds the view for one node and its whole subtree, in this order: instantiate, attach to
     * parent, install the touch listener, store it on the node, build the children, set the id,
     * apply attributes. The node must carry a `Class` under "class" and a non-null attribute map
     * under "attrs", because both are dereferenced without checks.
     */
    private View create(final ViewGroup parent, final TreeNode node) {
        Class c = (Class) node.getData("class");
        // The AndroidX drawer class is swapped for `DrawerView`. The swap is written back into the
        // node so later reads of "class" see the substituted type.
        if (c.getName().equals("androidx.drawerlayout.widget.DrawerLayout")) {
            c = DrawerView.class;
            node.putData("class", c);
        }
        Map<String, String> attrs = (Map<String, String>) node.getData("attrs");
        View v = null;

        try {
            Constructor constructor;
            // The three-argument constructor is tried only when the style is a platform theme
            // attribute starting with "?android". Any other style, or none, uses the plain
            // `Context` constructor.
            if (!attrs.containsKey("style") || attrs.get("style").trim().isEmpty() || !attrs.get("style").trim().startsWith("?android")) {
                constructor = c.getConstructor(Context.class);
                if (constructor != null) {
                    v = (View) constructor.newInstance(layoutDesigner.getContext());
                }
            } else {
                // `substring(14)` drops the 14-character prefix "?android:attr/", so
                // "?android:attr/buttonStyle" yields "buttonStyle". A shorter style string throws
                // here, the outer catch swallows it, and the `DefaultView` fallback is used.
                String styleName = attrs.get("style").trim().substring(14);
                constructor = c.getConstructor(Context.class, AttributeSet.class, Integer.TYPE);
                if (constructor != null) {
                    try {
                        // The attribute id is looked up by field name in `android.R.attr` and
                        // passed as the default style attribute, with a null `AttributeSet`.
                        Field field = R.attr.class.getField(styleName);
                        v = (View) constructor.newInstance(layoutDesigner.getContext(), null, field.getInt(null));
                    } catch (Throwable ex) {
                        try {
                            Constructor attrConstructor = c.getConstructor(Context.class
                                    , AttributeSet.class);
                            v = (View) attrConstructor.newInstance(layoutDesigner.getContext(), null);
                        } catch (Throwable ex1) {
                            try {
                                Constructor contextConstructor = c.getConstructor(Context.class);
                                v = (View) contextConstructor.newInstance(layoutDesigner.getContext());
                            } catch (Throwable ex2) {

                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            //无法创建时使用默认视图
        }

        // Any class that could not be instantiated is shown as a `DefaultView` labelled with the
        // node's "tree.id", so the tree still renders.
        if (v == null) {
            v = new DefaultView(layoutDesigner.getContext());
        }

        if (v instanceof DefaultView) {
            ((DefaultView) v).setText(node.getString("tree.id"));
        }
        // A scroll container that already has a child gets no further children attached. The view
        // is still built and configured but stays outside the hierarchy, since `ScrollView` and
        // `HorizontalScrollView` hold only one direct child.
        if ((parent instanceof ScrollView || parent instanceof HorizontalScrollView)
                && parent.getChildCount() >= 1) {
        } else if (parent instanceof DrawerView) {
            // Drawer children are placed by their `layout_gravity`, which defaults to "center". A
            // value other than "center", "start" or "end" (for example "left") leaves the view
            // unattached.
            DrawerView drawerView = (DrawerView) parent;
            String gravity = "center";
            if (attrs.containsKey("android:layout_gravity")) {
                gravity = attrs.get("android:layout_gravity");
            }
            switch (gravity) {
                case "center":
                    drawerView.setCenterView(v);
                    break;
                case "start":
                    drawerView.setLeftView(v);
                    break;
                case "end":
                    drawerView.setRightView(v);
                    break;
            }
        } else if (parent != null) {
            // With a null parent, as for the root node, the view is created but added nowhere.
            parent.addView(v);
        }
        // The listener selects this node on `ACTION_DOWN` and returns true for every event. This
        // consumes all touches, so the previewed widgets never react themselves. `initView`
        // spreads it over any children the view already has.
        initView(v, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layoutDesigner.select(node);
                }
                return true;
            }
        });

        // The view is stored on the node before its children are built, so the node maps to its
        // view from here on.
        node.putData("view", v);

        // Each child is built with this view as its parent and installs its own listener, so
        // touching a child selects the child rather than this node. A node with children must
        // produce a `ViewGroup`, otherwise this cast throws out of `create`.
        for (int i = 0; i < node.length(); i++) {
            create((ViewGroup) v, node.get(i));
        }
        // Id strings are turned into integer ids by the resource map, which must therefore be set
        // when any node has `android:id`.
        if (attrs.containsKey("android:id")) {
            String id = attrs.get("android:id");
            v.setId(resourceMap.getId(id));
        }
        // Attributes are applied after the children exist. Because every recursive `create`
        // finishes first, children receive their attributes before their parent does.
        initValue(node, v);

        // List and grid views get 50 placeholder rows, labelled with the numbers 1 to 50, so they
        // are visible in the preview. A failure here is ignored and the view is returned without
        // an adapter.
        try {
            String[] strings = new String[50];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = "项目" + (i + 1);
            }

            if (v instanceof ListView) {
                ListView listView = (ListView) v;
                ArrayAdapter adapter = new ArrayAdapter(layoutDesigner.getContext(), android.R.layout.simple_list_item_1, strings);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (v instanceof GridView) {
                GridView gridView = (GridView) v;
                ArrayAdapter adapter = new ArrayAdapter(layoutDesigner.getContext(), android.R.layout.simple_list_item_1, strings);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable ex) {
        }

        return v;
    }

    public LayoutDesigner getLayoutDesigner() {
        return layoutDesigner;
    }

    /**
     * Does nothing for a view tagged `CAN_TOUCH`, including its whole subtree. The check compares
     * the tag by reference, so only the constant object itself matches, not an equal string.
     */
    public void initView(View v, final View.OnTouchListener touch) {
        if (v.getTag() == CAN_TOUCH) {
            return;
        }
        // Each view gets a fresh wrapper that only delegates, so all views in one call share the
        // same selection behavior.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touch.onTouch(v, event);
            }
        });

        // The recursion covers only children present at call time; children added later by
        // `create` install their own listeners.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                initView(((ViewGroup) v).getChildAt(i), touch);
            }
        }
    }

    /**
     * 获取资源管理类
     *
     * @return 资源管理类
     */
    @Override
    public ResourceMap getResourceMap() {
        return resourceMap;
    }

    /**
     * 设置资源管理类
     *
     * @param resourceMap 资源管理类
     */
    @Override
    public void setResourceMap(ResourceMap resourceMap) {
        // Calling this before `onInit` throws, because `attrUtils` is still null. The same map is
        // shared with `AttrUtils` so both resolve resources identically.
        this.resourceMap = resourceMap;
        attrUtils.setResourceMap(resourceMap);
    }

    public AttrUtils getAttrUtils() {
        return attrUtils;
    }

    //将获得值设置给View
    public void initValue(TreeNode node, View v) {
        // Applies every entry of the node's attribute map to the view. Dimension references are
        // resolved first; then `layout_` keys go only to `viewGroup`, while every other key goes
        // to `view`, then to each widget handler whose type matches, and finally to `other`. One
        // key can reach several handlers, and each ignores keys it does not know.
        Map<String, String> attrs = (Map<String, String>) node.getData("attrs");
        for (String key : attrs.keySet()) {
            String value = attrs.get(key);
            // Dimension references are replaced by their resolved literal, for example
            // "@dimen/gap" becomes whatever the resource map holds for it. If resolution fails,
            // the raw reference is passed on unchanged.
            if (value.startsWith("@android:dimen") || value.startsWith("@dimen")) {//处理尺寸
                try {
                    value = resourceMap.getDimen(value);
                } catch (Throwable ex) {
                }
            }
            // Each attribute runs in its own try block, so a parse error on one key is logged and
            // the remaining keys are still applied.
            try {
                if (key.startsWith("android:layout_")) {
                    // A view without layout params, such as one kept out of a scroll container or
                    // drawer, gets `WRAP_CONTENT` params so the margin and size setters have an
                    // object to modify.
                    if (v.getLayoutParams() == null) {
                        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    viewGroup(key, value, v);
                } else {
                    view(key, value, v);
                    if (v instanceof TextView) {
                        textView(key, value, (TextView) v);
                    }
                    if (v instanceof LinearLayout) {
                        linearLayout(key, value, (LinearLayout) v);
                    }
                    if (v instanceof ImageView) {
                        imageView(key, value, (ImageView) v);
                    }
                    if (v instanceof AdapterView) {
                        adapterView(key, value, (AdapterView) v);
                    }
                    if (v instanceof ProgressBar) {
                        progressBar(key, value, (ProgressBar) v);
                    }
                    if (v instanceof Switch) {
                        switchView(key, value, (Switch) v);
                    }
                    if (v instanceof GridView) {
                        gridView(key, value, (GridView) v);
                    }
                    if (v instanceof RatingBar) {
                        ratingBar(key, value, (RatingBar) v);
                    }
                    // `other` is called last for every non-layout key. In this class it is empty,
                    // so it serves as a hook for subclasses to handle attributes the handlers
                    // above miss.
                    other(key, value, v);
                }
            } catch (Throwable ex) {
                LogUtils.printf("加载属性失败，属性名：" + key + "，错误信息：" + ex.toString());
            }
        }
    }

    //加载ViewGroup的属性
    public void viewGroup(String key, String value, View v) {
        // Sends `layout_` attributes to `AttrUtils`; keys not listed here are silently ignored.
        // Relative-position keys pass both the key and the value, so `AttrUtils` can tell which
        // rule to set.
        switch (key) {
            case "android:layout_marginLeft":
                attrUtils.setMarginLeft(v, value);//设置左外边距
                break;
            case "android:layout_marginTop":
                attrUtils.setMarginTop(v, value);//设置上外边距
                break;
            case "android:layout_marginRight":
                attrUtils.setMarginRight(v, value);//设置右外边距
                break;
            case "android:layout_marginBottom":
                attrUtils.setMarginBottom(v, value);//设置下外边距
                break;
            case "android:layout_margin":
                attrUtils.setMargins(v, value);//设置外边距
                break;
            case "android:layout_width":
                attrUtils.setWidth(v, value);//设置宽度
                break;
            case "android:layout_height":
                attrUtils.setHeight(v, value);//设置高度
                break;
            case "android:layout_weight":
                attrUtils.setWeight(v, value);//设置权重
                break;
            case "android:layout_gravity":
                attrUtils.setGravityLayout(v, value);//设置剧中
                break;
            case "android:layout_above":
            case "android:layout_below":
            case "android:layout_toLeftOf":
            case "android:layout_toRightOf":
            case "android:layout_toStartOf":
            case "android:layout_toEndOf":
                attrUtils.setToView(v, key, value);//相对于某个布局对齐
                break;
            case "android:layout_alignTop":
            case "android:layout_alignBottom":
            case "android:layout_alignLeft":
            case "android:layout_alignRight":
            case "android:layout_alignStart":
            case "android:layout_alignEnd":
                attrUtils.setAlignTo(v, key, value);//设置与某个布局对齐位置
                break;
            case "android:layout_alignParentTop":
            case "android:layout_alignParentBottom":
            case "android:layout_alignParentLeft":
            case "android:layout_alignParentRight":
            case "android:layout_centerInParent":
            case "android:layout_centerHorizontal":
            case "android:layout_centerVertical":
            case "android:layout_alignParentEnd":
            case "android:layout_alignParentStart":
                attrUtils.setAlignParent(v, key, value);//设置与父布局对其方式
                break;
        }
    }

    //加载View的属性
    public void view(String key, String value, View v) {
        // Handles attributes common to all views. Rotation and scale values are parsed directly as
        // floats, so a resource reference there throws `NumberFormatException`, which `initValue`
        // logs. Translation and minimum sizes go through `getDimenValue`, so unit suffixes are
        // accepted for them.
        switch (key) {
            case "android:padding":
                attrUtils.setPadding(v, value);//设置内边距
                break;
            case "android:paddingLeft":
                attrUtils.setPaddingLeft(v, value);//设置左内边距
                break;
            case "android:paddingTop":
                attrUtils.setPaddingTop(v, value);//设置上内边距
                break;
            case "android:paddingRight":
                attrUtils.setPaddingRight(v, value);//设置右内边距
                break;
            case "android:paddingBottom":
                attrUtils.setPaddingBottom(v, value);//设置下内边距
                break;
            case "android:minWidth":
                v.setMinimumWidth(attrUtils.getDimenValue(value));//设置最小宽度
                break;
            case "android:minHeight":
                v.setMinimumHeight(attrUtils.getDimenValue(value));//设置最小高度
                break;
            case "android:visibility":
                attrUtils.setVisibility(v, value);//设置可见度
                break;
            case "android:layerType":
                attrUtils.setLayerType(v, value);//设置渲染类型
                break;
            case "android:background":
                attrUtils.setBackground(v, value);//设置背景
                break;
            case "android:rotation":
                v.setRotation(Float.parseFloat(value));//设置旋转角度
                break;
            case "android:rotationX":
                v.setRotationX(Float.parseFloat(value));//设置X轴旋转角度
                break;
            case "android:rotationY":
                v.setRotationY(Float.parseFloat(value));//设置Y轴旋转角度
                break;
            case "android:translationX":
                v.setTranslationX(attrUtils.getDimenValue(value));//设置X轴位移
                break;
            case "android:translationY":
                v.setTranslationY(attrUtils.getDimenValue(value));//设置Y轴位移
                break;
            case "android:translationZ":
                v.setTranslationZ(attrUtils.getDimenValue(value));//设置Z轴位移
                break;
            case "android:scaleX":
                v.setScaleX(Float.parseFloat(value));//设置X轴缩放比例
                break;
            case "android:scaleY":
                v.setScaleY(Float.parseFloat(value));//设置Y轴缩放比例
                break;
            case "android:alpha":
                attrUtils.setAlpha(v, value);//设置透明度
                break;
            case "android:gravity":
                attrUtils.setGravity(v, value);//设置对齐方式
                break;
            case "android:elevation":
                attrUtils.setElevation(v, value);//设置影深
                break;
        }
    }

    //加载RatingBar的属性
    public void ratingBar(String key, String value, RatingBar v) {
        // Only `numStars` is handled, with its value converted through `getDimenValue` like the
        // other numeric widget attributes.
        switch (key) {
            case "android:numStars":
                v.setNumStars(attrUtils.getDimenValue(value));
                break;
        }
    }

    //加载GridView的属性
    public void gridView(String key, String value, GridView v) {
        // Grid attributes: spacing and column width are read as dimensions, and
        // `fastScrollEnabled` is true only for the exact string "true".
        switch (key) {
            case "android:columnWidth":
                v.setColumnWidth(attrUtils.getDimenValue(value));
                break;
            case "android:fastScrollEnabled":
                v.setFastScrollEnabled(value.equals("true"));
                break;
            case "android:verticalSpacing":
                v.setVerticalSpacing(attrUtils.getDimenValue(value));
                break;
            case "android:stretchMode":
                // Any `stretchMode` value other than the three listed names, including a
                // misspelling, falls through to `NO_STRETCH`.
                if (value.equals("columnWidth")) {
                    v.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (value.equals("spacingWidth")) {
                    v.setStretchMode(GridView.STRETCH_SPACING);
                } else if (value.equals("spacingWidthUniform")) {
                    v.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
                } else {
                    v.setStretchMode(GridView.NO_STRETCH);
                }
                break;
            case "android:numColumns":
                // The value "auto_fit" maps to `AUTO_FIT`; anything else must be a plain integer,
                // and a non-number throws and is logged by `initValue`.
                if (value.equals("auto_fit")) {
                    v.setNumColumns(GridView.AUTO_FIT);
                } else {
                    v.setNumColumns(Integer.parseInt(value));
                }
                break;
            case "android:horizontalSpacing":
                v.setHorizontalSpacing(attrUtils.getDimenValue(value));
                break;
            case "android:cacheColorHint":
                try {
                    // A theme reference such as "?android:attr/colorBackground" takes the name
                    // after the slash, finds its platform attribute id, and resolves it against
                    // the resource map's context. Only an `Integer` result is applied. Any other
                    // value is read as a color resource, and a failure leaves the hint unchanged.
                    if (value.startsWith("?android:attr/")) {
                        String attribute = value.substring(value.indexOf('/') + 1);
                        Field field = R.attr.class.getField(attribute);
                        Object obj = ResUtils.getAttributeByResourceId(getResourceMap().getContext(), field.getInt(null));
                        if (obj instanceof Integer) {
                            v.setCacheColorHint((Integer) obj);
                        }
                    } else {
                        v.setCacheColorHint(resourceMap.getColor(value));
                    }
                } catch (Throwable ex) {
                }
                break;
        }
    }

    //加载Switch的属性
    public void switchView(String key, String value, Switch v) {
        // Switch attributes: `checked` is true only for "true", sizes go through `getDimenValue`,
        // and each drawable or string lookup is guarded on its own. A missing resource therefore
        // leaves that property as it was without affecting the others.
        switch (key) {
            case "android:checked":
                v.setChecked(value.equals("true"));
                break;
            case "android:switchMinWidth":
                v.setSwitchMinWidth(attrUtils.getDimenValue(value));
                break;
            case "android:switchPadding":
                v.setSwitchPadding(attrUtils.getDimenValue(value));
                break;
            case "android:thumb":
                try {
                    v.setThumbDrawable(resourceMap.getDrawable(value));
                } catch (Throwable ex) {
                }
                break;
            case "android:track":
                try {
                    v.setTrackDrawable(resourceMap.getDrawable(value));
                } catch (Throwable ex) {
                }
                break;
            case "android:textOn":
                try {
                    v.setTextOn(resourceMap.getString(value));
                } catch (Throwable ex) {
                }
                break;
            case "android:textOff":
                try {
                    v.setTextOff(resourceMap.getString(value));
                } catch (Throwable ex) {
                }
                break;
        }
    }

    //加载进度条的属性
    public void progressBar(String key, String value, ProgressBar v) {
        // `max`, `progress` and `secondaryProgress` are converted with `getDimenValue`. Drawable
        // lookups that fail are ignored and keep the widget's current drawable.
        switch (key) {
            case "android:max":
                v.setMax(attrUtils.getDimenValue(value));
                break;
            case "android:progress":
                v.setProgress(attrUtils.getDimenValue(value));
                break;
            case "android:secondaryProgress":
                v.setSecondaryProgress(attrUtils.getDimenValue(value));
                break;
            case "android:indeterminate":
                v.setIndeterminate(value.equals("true"));
                break;
            case "android:progressDrawable":
                try {
                    v.setProgressDrawable(resourceMap.getDrawable(value));
                } catch (Throwable ex) {
                }
                break;
            case "android:indeterminateDrawable":
                try {
                    v.setIndeterminateDrawable(resourceMap.getDrawable(value));
                } catch (Throwable ex) {
                }
                break;
        }
    }

    //加载ListView的属性
    public void adapterView(String key, String value, AdapterView v) {
        // Handles list-type attributes on any `AdapterView`; the methods that exist only on some
        // subclasses are reached through reflection or a cast.
        switch (key) {
            case "android:divider":
                try {
                    Object obj;
                    // The value's text decides how it is resolved. "#ff0000" or anything
                    // containing "color/" is read as a color integer and wrapped in a
                    // `ColorDrawable`. Values containing "mipmap/" use `getMipmap`, and everything
                    // else uses `getDrawable`.
                    if (value.startsWith("#") || value.contains("color/")) {
                        obj = resourceMap.getColor(value);
                    } else if (value.contains("mipmap/")) {
                        obj = resourceMap.getMipmap(value);
                    } else {
                        obj = resourceMap.getDrawable(value);
                    }
                    Drawable drawable;
                    if (obj instanceof Integer) {
                        drawable = new ColorDrawable((Integer) obj);
                    } else {
                        drawable = (Drawable) obj;
                    }
                    // `setDivider` is looked up by reflection because it is not declared on
                    // `AdapterView`. Classes without a public `setDivider(Drawable)` throw here,
                    // and the attribute is skipped silently.
                    Method method = v.getClass().getMethod("setDivider", Drawable.class);
                    method.invoke(v, drawable);
                } catch (Throwable ex) {
                }
                break;
            case "android:dividerHeight":
                // The height is converted before the reflective call, so a bad dimension is caught
                // and logged by `initValue`. A missing `setDividerHeight` method, by contrast, is
                // swallowed here.
                int height = attrUtils.getDimenValue(value);
                try {
                    Method method = v.getClass().getMethod("setDividerHeight", int.class);
                    method.invoke(v, height);
                } catch (Throwable ex) {
                }
                break;
            case "android:textAlignment":
                // Unknown `textAlignment` names match no case and leave the alignment unchanged.
                switch (value) {
                    case "inherit":
                        v.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                        break;
                    case "gravity":
                        v.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                        break;
                    case "textStart":
                        v.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        break;
                    case "textEnd":
                        v.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        break;
                    case "center":
                        v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        break;
                    case "viewStart":
                        v.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        break;
                    case "viewEnd":
                        v.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        break;
                }
                break;
            // The cast works only for `ListView` and its subclasses. For other adapter views it
            // throws `ClassCastException`, which `initValue` catches and logs.
            case "android:stackFromBottom":
                ((ListView) v).setStackFromBottom(value.equals("true"));
                break;
        }
    }

    //加载图像视图的属性
    public void imageView(String key, String value, ImageView v) {
        // Image attributes. `src` is classified the same way as the list divider: color strings
        // become a `ColorDrawable`, while "mipmap/" and other references are loaded as drawables.
        switch (key) {
            case "android:src":
                try {
                    Object obj;
                    if (value.startsWith("#") || value.contains("color/")) {
                        obj = resourceMap.getColor(value);
                    } else if (value.contains("mipmap/")) {
                        obj = resourceMap.getMipmap(value);
                    } else {
                        obj = resourceMap.getDrawable(value);
                    }
                    if (obj instanceof Integer) {
                        v.setImageDrawable(new ColorDrawable((Integer) obj));
                    } else {
                        v.setImageDrawable((Drawable) obj);
                    }
                } catch (Throwable ex) {
                }
                break;
            case "android:adjustViewBounds":
                v.setAdjustViewBounds(value.equals("true"));
                break;
            case "android:tint":
                try {
                    // The tint is applied as a color filter in `SRC_IN` mode, so the color
                    // replaces the image's pixels while keeping their transparency. An
                    // unresolvable color leaves the image untinted.
                    v.setColorFilter(resourceMap.getColor(value), PorterDuff.Mode.SRC_IN);
                } catch (Throwable ex) {

                }
                break;
            case "android:maxWidth":
                v.setMaxWidth(attrUtils.getDimenValue(value));
                break;
            case "android:maxHeight":
                v.setMaxHeight(attrUtils.getDimenValue(value));
                break;
            case "android:scaleType":
                // Only the eight listed `scaleType` names are recognized; any other value keeps
                // the current scale type.
                switch (value) {
                    case "centerCrop":
                        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case "centerInside":
                        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        break;
                    case "fitCenter":
                        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case "fitEnd":
                        v.setScaleType(ImageView.ScaleType.FIT_END);
                        break;
                    case "fitStart":
                        v.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    case "fitXY":
                        v.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case "matrix":
                        v.setScaleType(ImageView.ScaleType.MATRIX);
                        break;
                    case "center":
                        v.setScaleType(ImageView.ScaleType.CENTER);
                        break;
                }
                break;
            case "android:backgroundTint":
                try {
                    v.setBackgroundTintList(ColorStateList.valueOf(resourceMap.getColor(value)));
                } catch (Throwable ex) {

                }
                break;
        }
    }

    //加载文本视图的属性
    public void textView(String key, String value, TextView v) {
        // Text attributes. Line and ems counts must be plain integers, and boolean flags are true
        // only for the exact string "true".
        switch (key) {
            case "android:lines":
                v.setLines(Integer.parseInt(value));
                break;
            case "android:maxLines":
                v.setMaxLines(Integer.parseInt(value));
                break;
            case "android:minLines":
                v.setMinLines(Integer.parseInt(value));
                break;
            case "android:singleLine":
                v.setSingleLine(value.equals("true"));
                break;
            case "android:ems":
                v.setEms(Integer.parseInt(value));
                break;
            case "android:minEms":
                v.setMinEms(Integer.parseInt(value));
                break;
            case "android:maxEms":
                v.setMaxEms(Integer.parseInt(value));
                break;
            case "android:text":
                // A value starting with "@" is looked up as a string resource. If that fails, the
                // literal text, such as "@string/title", is shown instead, so the preview never
                // goes blank.
                if (value.startsWith("@")) {
                    try {
                        v.setText(resourceMap.getString(value));
                    } catch (Throwable ex) {
                        v.setText(value);
                    }
                } else {
                    v.setText(value);
                }
                break;
            case "android:hint":
                try {
                    // Unlike `text`, a hint is always sent to the resource map, and a failed
                    // lookup leaves the hint unset rather than showing the raw value.
                    v.setHint(resourceMap.getString(value));
                } catch (Throwable ex) {

                }
                break;
            case "android:textAppearance":
                try {
                    // For "?android:attr/textAppearanceLarge", the part after the slash gives an
                    // attribute id. The current theme resolves that id to a style resource, which
                    // is then applied. An id of 0 means the name was not found and nothing is
                    // applied.
                    int resId = ResourceMap.getResourceID("attr", value.substring(value.indexOf('/') + 1));
                    if (resId != 0) {
                        v.setTextAppearance(v.getContext().getTheme().obtainStyledAttributes(new int[]{resId}).getResourceId(0, 0));
                    }
                } catch (Throwable ex) {

                }
                break;
            case "android:textSize":
                // A bare number is treated as scaled pixels, so "14" becomes "14sp" before
                // conversion. Values that already carry a unit pass through unchanged. The result
                // from `getDimenValue` is applied in raw pixels.
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrUtils.getDimenValue(value.matches("-?[0-9.]+") ? value + "sp" : value));
                break;
            case "android:ellipsize":
                try {
                    // The value is upper-cased and looked up as an enum constant, so "end" maps to
                    // `TruncateAt.END`. Unknown names throw and are ignored.
                    Field field = TextUtils.TruncateAt.class.getField(value.toUpperCase());
                    v.setEllipsize((TextUtils.TruncateAt) field.get(null));
                } catch (Throwable ex) {
                }
                break;
            case "android:textStyle": {
                int style = 0;
                try {
                    // Flag names joined by "|" are OR-ed together from the matching `Typeface`
                    // constants; "bold|italic" gives 1 | 2 = 3, the bold-italic style. If a name
                    // is not found, the loop stops and the flags collected so far are kept, with 0
                    // (normal) as the default.
                    String[] arr = value.split("\\|");
                    for (int i = 0; i < arr.length; i++) {
                        String val = arr[i].toUpperCase();
                        Field field = Typeface.class.getField(val);
                        if (field != null) {
                            if (i == 0) {
                                style = field.getInt(null);
                            } else {
                                style |= field.getInt(null);
                            }
                        }
                    }
                } catch (Throwable ex) {
                }
                // Runs even after a parse failure. It passes a null family, so the base typeface
                // is the default one at the computed style rather than any family set earlier.
                v.setTypeface(null, style);
                break;
            }
            case "android:shadowColor":
                try {
                    int color = resourceMap.getColor(value);
                    // All four shadow keys rebuild the whole shadow layer from the current getters
                    // and replace only their own component. Each key can therefore arrive in any
                    // order without resetting the others.
                    v.setShadowLayer(v.getShadowRadius(), v.getShadowDx(), v.getShadowDy(), color);
                } catch (Throwable ex) {

                }
                break;
            case "android:shadowDx":
                v.setShadowLayer(v.getShadowRadius(), Float.parseFloat(value), v.getShadowDy(), v.getShadowColor());
                break;
            case "android:shadowDy":
                v.setShadowLayer(v.getShadowRadius(), v.getShadowDx(), Float.parseFloat(value), v.getShadowColor());
                break;
            case "android:shadowRadius":
                v.setShadowLayer(Float.parseFloat(value), v.getShadowDx(), v.getShadowDy(), v.getShadowColor());
                break;
            case "android:textIsSelectable":
                v.setTextIsSelectable(value.equals("true"));
                break;
            case "android:textColor":
                try {
                    v.setTextColor(resourceMap.getColor(value));
                } catch (Throwable ex) {

                }
                break;
            case "android:fontFamily":
                // The font is loaded at the current typeface's style, or normal when none is set,
                // so a style already applied is kept.
                v.setTypeface(resourceMap.getFont(value, v.getTypeface() != null ? v.getTypeface().getStyle() : Typeface.NORMAL));
                break;
            case "android:inputType":
                try {
                    // "textPassword" is special-cased as a text class with the password variation.
                    // Any other single name, such as "number", maps to the matching `TYPE_CLASS_`
                    // constant. Combined values like "text|textMultiLine" find no field and are
                    // ignored.
                    if (value.equals("textPassword")) {
                        v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        String val = value.toUpperCase();
                        Field field = InputType.class.getField("TYPE_CLASS_" + val);
                        if (field != null) {
                            v.setInputType(field.getInt(null));
                        }
                    }
                } catch (Throwable ex) {

                }
                break;
        }
    }

    //加载线性布局的属性
    public void linearLayout(String key, String value, LinearLayout v) {
        // Only the exact value "vertical" selects vertical orientation; any other value, including
        // a typo, sets horizontal.
        switch (key) {
            case "android:orientation":
                v.setOrientation(value.equals("vertical") ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                break;
        }
    }

    //设置解析制作器所不能解析的XML特性
    public void other(String key, String value, View v) {

    }
}
