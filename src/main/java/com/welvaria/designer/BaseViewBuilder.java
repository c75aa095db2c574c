/*
 * Builds live Android views from a tree of layout nodes and then applies their XML-style
 * attributes to them, so a designer can preview and pick widgets. create() makes each node's view
 * through reflection, attaches it to its parent, stores it on the node as "view", installs a touch
 * selector that reports the node, and recurses into child nodes. attrs() then walks the same tree,
 * reading each node's "view" and "attrs" data, and onLoadAttrs sends every name/value pair to
 * view(), viewGroup() and the per-widget handlers. onCreate must run before any view is built.
 * Attributes are applied only once a ResourcesManager has been set.
 */
package com.welvaria.designer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import androidx.cardview.widget.CardView;

import com.welvaria.designer.base.ViewBuilder;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.designer.util.AttrUtils;
import com.welvaria.designer.util.ResUtils;
import com.welvaria.designer.util.ResourcesManager;
import com.welvaria.designer.widget.DefaultView;
import com.welvaria.designer.widget.DrawerView;
import com.welvaria.tree.base.TreeNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Default ViewBuilder: turns TreeNode data into widgets for the designer preview and turns touches
 * on them into selection callbacks.
 */
public class BaseViewBuilder implements ViewBuilder {

    /**
     * A view whose tag is this very object keeps its own touch handling. initSelector compares
     * tags by reference and skips that view together with its whole subtree.
     */
    public final static Object TOUCHABLE = "TOUCHABLE";

    /**
     * Told on ACTION_DOWN which node's view was touched. While null, touches are still consumed
     * but nothing is reported.
     */
    private OnSelectedListener onSelectedListener;

    private Context attachContext;
    /**
     * Resolves ids, dimens, colors, drawables, strings and fonts. While null, onLoadAttrs applies
     * no attributes at all and create assigns no ids.
     */
    private ResourcesManager resourcesManager;

    private LayoutDesigner layoutDesigner;

    private AttrUtils attrUtils;

    /**
     * The context every view and placeholder adapter is built with. It is set in onCreate, so
     * nothing can be built before that call.
     */
    private Context context;

    /**
     * Either call order works. If setResourcesManager ran earlier, the stored manager is handed to
     * the new AttrUtils here; if it runs later, it forwards the manager itself.
     */
    @Override
    public void onCreate(Context context, Context attachContext, LayoutDesigner layoutDesigner) {
        this.context = context;
        this.attachContext = attachContext;
        this.layoutDesigner = layoutDesigner;
        // attrUtils stays null until this point, so the attribute handlers that go through it
        // cannot work before onCreate.
        attrUtils = new AttrUtils(context);
        attrUtils.setResourcesManager(resourcesManager);
    }

    /**
     * Runs in two passes. create builds the whole subtree and assigns ids first; attrs then
     * applies attributes over the same subtree. This way every view and id in the tree already
     * exists before any layout rule or other attribute is read.
     */
    @Override
    public View onCreateView(Class<?> clazz, ViewGroup parent, AttrMap attrMap, final TreeNode node) {
        final View view = create(clazz, parent, attrMap, node);
        attrs(node, view, attrMap);
        return view;
    }

    /**
     * Recurses through the node tree using the "view" data that create stored and the "attrs" data
     * attached to each node. A node's own attributes are applied before its children's.
     */
    public void attrs(TreeNode node, View view, AttrMap attrMap) {
        // Read before the attributes are loaded. If the node has no "className", the concatenation
        // below shows the text "null" rather than throwing.
        String className = node.getString("className");
        onLoadAttrs(node, view, attrMap);
        //ListView GridView添加测试数据
        try {
            // Fifty numbered placeholder rows, so an empty ListView or GridView still shows
            // content in the preview.
            String[] items = new String[50];
            for (int i = 0; i < items.length; i++) {
                items[i] = "项目" + (i + 1);

            }

            // Only ListView and GridView get this data; other AdapterView types stay empty. Any
            // failure here is swallowed so the children below are still processed.
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (view instanceof GridView) {
                GridView gridView = (GridView) view;
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
        }
        // A DefaultView shows the node's class name as its label.
        if (view instanceof DefaultView) {
            ((DefaultView) view).setText(className + "");
        }
        // Depth-first, in child order. Each child is handed its own stored view and attribute map.
        for (int i = 0; i < node.length(); i++) {
            attrs(node.get(i), (View) node.get(i).getData("view"), (AttrMap) node.get(i).getData("attrs"));
        }
    }

    /**
     * Instantiates the view for clazz and places it under parent. It then records the view on the
     * node, wires selection and builds the child nodes recursively. Returns null when no instance
     * could be made; in that case neither the parent nor the node is changed.
     */
    public View create(Class<?> clazz, ViewGroup parent, final AttrMap attrMap, final TreeNode node) {
        // DrawerLayout is replaced by DrawerView. The node's "class" is updated too, so the
        // recursive child build and any later build use the same replacement.
        if (clazz.getName().equals("androidx.drawerlayout.widget.DrawerLayout")) {
            clazz = DrawerView.class;
            node.putData("class", DrawerView.class);
        }
        // The default is the one-argument (Context) constructor. The style branches below may
        // switch it to the longer framework signatures.
        Class[] types = new Class[]{
                Context.class
        };
        Object[] params = new Object[]{
                getContext()
        };
        // "@android:style/Name" selects the four-argument constructor with a default style
        // resource, and "?android:attr/Name" selects the three-argument constructor with a default
        // style attribute. Any other style value keeps the Context-only constructor.
        if (attrMap.has("style")) {
            String styleName = attrMap.get("style");
            if (styleName.startsWith("@android:style/")) {
                // The name after the first '/' is used. For example "@android:style/Widget_Button"
                // becomes "Widget_Button". It must match an android.R.style field name exactly;
                // otherwise getField throws and the plain Context constructor is restored.
                styleName = styleName.substring(styleName.indexOf('/') + 1);
                try {
                    Field field = android.R.style.class.getField(styleName);
                    types = new Class[]{Context.class, AttributeSet.class, int.class, int.class};
                    params = new Object[]{getContext(), null, 0, field.getInt(null)};
                } catch (Throwable e) {
                    types = new Class[]{Context.class};
                    params = new Object[]{getContext()};
                }
            } else if (styleName.startsWith("?android:attr/")) {
                // Same as above for theme attributes. For example "?android:attr/buttonStyle"
                // becomes "buttonStyle", and that field's int is passed as defStyleAttr.
                styleName = styleName.substring(styleName.indexOf('/') + 1);
                try {
                    Field field = android.R.attr.class.getField(styleName);
                    types = new Class[]{Context.class, AttributeSet.class, int.class};
                    params = new Object[]{getContext(), null, field.getInt(null)};
                } catch (Throwable e) {
                    types = new Class[]{Context.class};
                    params = new Object[]{getContext()};
                }
            }
        }
        // If the class lacks the chosen signature, the Context-only constructor is looked up
        // instead. If that is missing too, the stack trace is printed.
        Constructor constructor = null;
        try {
            constructor = clazz.getConstructor(types);
        } catch (NoSuchMethodException e) {
            try {
                constructor = clazz.getConstructor(Context.class);
            } catch (Throwable e1) {
                e1.printStackTrace();
                clazz = null;
            }
        }
        View view = null;
        // Any failure during instantiation leaves view null and is swallowed. The null check below
        // turns it into a null return.
        try {
            view = (View) constructor.newInstance(params);
        } catch (Throwable e) {
        }
        if (view == null) {
            return null;
        }
        // ScrollView and HorizontalScrollView hold a single child. Later children are still built,
        // stored on their nodes and given selectors, but they are not attached to the scroll view.
        if (!(parent instanceof ScrollView && parent.getChildCount() >= 1) && !(parent instanceof HorizontalScrollView && parent.getChildCount() >= 1)) {
            // Inside a DrawerView, layout_gravity picks the slot, and an absent gravity means the
            // center. Only the exact strings "end", "start" and "center" match a slot.
            if (parent instanceof DrawerView) {
                DrawerView drawerView = (DrawerView) parent;
                String gravity = "";
                if (attrMap.has("android:layout_gravity")) {
                    gravity = attrMap.get("android:layout_gravity");
                } else {
                    gravity = "center";
                }
                switch (gravity) {
                    case "end": {
                        drawerView.setRightView(view);
                        break;
                    }
                    case "start": {
                        drawerView.setLeftView(view);
                        break;
                    }
                    case "center": {
                        drawerView.setCenterView(view);
                        break;
                    }
                }
            } else {
                // A null parent means this is the root. Its view is returned unattached for the
                // caller to place.
                if (parent != null) {
                    parent.addView(view);
                }
            }
        }
        // Stored before the attributes are read. attrs() relies on this "view" entry when it
        // recurses over child nodes.
        node.putData("view", view);
        // The id string from the attributes is mapped to an int id through the manager. Ids are
        // assigned here, before any attribute pass, so relative-layout rules that name a sibling
        // can find its id.
        if (attrMap.has("android:id")) {
            if (resourcesManager != null) {
                view.setId(resourcesManager.getId(attrMap.get("android:id")));
            }
        }

        // Captured so the report always names this node's own view. The listener's parameter can
        // be a descendant that received the touch.
        final View selectView = view;
        // Installed before the child nodes are built, so it covers only the children the widget
        // already made itself, which then report this node. Each child node's view later gets its
        // own selector from its own create call. Returning true consumes every event, so the
        // preview widgets do not react themselves.
        initSelector(view, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the start of a touch selects, so a drag or a release does not fire the
                // callback again.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(selectView, node);
                    }
                }
                return true;
            }
        });
        // Children are created with this view as their parent. If this view is not a ViewGroup,
        // the cast throws and the child is skipped. A failing child does not stop its siblings.
        for (int i = 0; i < node.length(); i++) {
            TreeNode childNode = node.get(i);
            try {
                create((Class) childNode.getData("class"), (ViewGroup) view, (AttrMap) childNode.getData("attrs"), childNode);
            } catch (Throwable e) {
            }
        }
        return view;
    }

    /**
     * Puts the same touch handler on the view and on every descendant that exists at call time.
     * Any touch listener already set there is replaced. Subtrees whose root carries the TOUCHABLE
     * tag are left alone.
     */
    private void initSelector(View view, final View.OnTouchListener touch) {
        if (view.getTag() == TOUCHABLE) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return touch.onTouch(view, motionEvent);
            }
        });
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                initSelector(((ViewGroup) view).getChildAt(i), touch);
            }
        }
    }

    @Override
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public Context getContext() {
        return context;
    }

    public LayoutDesigner getLayoutDesigner() {
        return layoutDesigner;
    }

    /**
     * Applies each name/value pair in the map's order. Every attribute has its own try block, so a
     * value that fails to parse or resolve skips only that attribute.
     */
    public void onLoadAttrs(TreeNode node, View view, AttrMap attrMap) {
        if (resourcesManager == null) {
            return;
        }
        for (String[] attr : attrMap.attrs()) {
            String name = attr[0];
            String value = attr[1];
            // Dimension references are resolved to their value string first. If the lookup fails,
            // the original reference is kept and passed on.
            if (value.startsWith("@android:dimen") || value.startsWith("@dimen")) {
                try {
                    value = getResourcesManager().getDimen(value);
                } catch (Throwable e) {
                }
            }
            try {
                // Names starting with "android:layout_" go only to viewGroup. All other names go
                // to view() and then to every handler whose widget type matches, so a GridView is
                // handled by both adapterView and gridView.
                if (name.startsWith("android:layout_")) {
                    // A view with no parent has no LayoutParams yet. Wrap-content params (-2, -2)
                    // are created so the layout setters have something to modify.
                    if (view.getLayoutParams() == null) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    }
                    viewGroup(name, value, view);
                } else {
                    view(name, value, view);
                    if (view instanceof TextView) {
                        textView(name, value, (TextView) view);
                    }
                    if (view instanceof LinearLayout) {
                        linearLayout(name, value, (LinearLayout) view);
                    }
                    if (view instanceof ImageView) {
                        imageView(name, value, (ImageView) view);
                    }
                    if (view instanceof AdapterView) {
                        adapterView(name, value, (AdapterView) view);
                    }
                    if (view instanceof ProgressBar) {
                        progressBar(name, value, (ProgressBar) view);
                    }
                    if (view instanceof Switch) {
                        switchView(name, value, (Switch) view);
                    }
                    if (view instanceof GridView) {
                        gridView(name, value, (GridView) view);
                    }
                    if (view instanceof RatingBar) {
                        ratingBar(name, value, (RatingBar) view);
                    }
                    // Runs last for every non-layout attribute. It is the hook for widget types
                    // that have no branch above.
                    other(name, value, view);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Forwards the manager to AttrUtils only when onCreate has already created it; otherwise
     * onCreate passes it on later.
     */
    public void setResourcesManager(ResourcesManager resourcesManager) {
        this.resourcesManager = resourcesManager;
        if (attrUtils != null) {
            attrUtils.setResourcesManager(resourcesManager);
        }
    }

    public ResourcesManager getResourcesManager() {
        return resourcesManager;
    }

    public AttrUtils getAttrUtils() {
        return attrUtils;
    }

    /**
     * Sends attributes for types outside the main chain. Currently that is only CardView.
     */
    public void other(String name,String value,View view){
        if (view instanceof CardView) {
            cardView(name, value, (CardView) view);
        }
    }
    /**
     * Handles the card-specific "app:" attributes. A single contentPadding value is applied to all
     * four sides. For example "8dp" becomes one int used for left, top, right and bottom.
     */
    public void cardView(String name, String value,CardView view){
        switch (name){
            case "app:cardBackgroundColor":
            {
                try {
                    view.setCardBackgroundColor(getResourcesManager().getColor(value));
                } catch (Throwable e) {
                }
                break;
            }
            case "app:cardCornerRadius":{
                view.setRadius(getAttrUtils().getDimenValue(value));
                break;
            }
            case "app:cardElevation":{
                view.setCardElevation(getAttrUtils().getDimenValue(value));
                break;
            }
            case "app:contentPadding":{
                int padding = getAttrUtils().getDimenValue(value);
                view.setContentPadding(padding,padding,padding,padding);
                break;
            }
        }
    }
    /**
     * Maps layout_ attributes onto AttrUtils setters. The relative-layout rules fall into three
     * groups: alignment to the parent, alignment to a sibling's edge, and placement beside a
     * sibling. Each group passes the attribute name through so AttrUtils can tell which rule to
     * add.
     */
    public void viewGroup(String name, String value, final View view) {
        switch (name) {
            case "android:layout_width": {
                attrUtils.setWidth(view, value);
                break;
            }
            case "android:layout_height": {
                attrUtils.setHeight(view, value);
                break;
            }
            case "android:layout_gravity": {
                attrUtils.setGravityLayout(view, value);
                break;
            }
            case "android:layout_marginLeft": {
                attrUtils.setMarginLeft(view, value);
                break;
            }
            case "android:layout_marginBottom": {
                attrUtils.setMarginBottom(view, value);
                break;
            }
            case "android:layout_marginRight": {
                attrUtils.setMarginRight(view, value);
                break;
            }
            case "android:layout_marginTop": {
                attrUtils.setMarginTop(view, value);
                break;
            }
            case "android:layout_margin": {
                attrUtils.setMargins(view, value);
                break;
            }
            case "android:layout_alignParentLeft":
            case "android:layout_alignParentStart":
            case "android:layout_alignParentEnd":
            case "android:layout_alignParentRight":
            case "android:layout_alignParentTop":
            case "android:layout_alignParentBottom":
            case "android:layout_centerVertical":
            case "android:layout_centerHorizontal":
            case "android:layout_centerInParent": {
                attrUtils.setAlignParent(view, name, value);
                break;
            }
            case "android:layout_alignLeft":
            case "android:layout_alignStart":
            case "android:layout_alignEnd":
            case "android:layout_alignRight":
            case "android:layout_alignTop":
            case "android:layout_alignBottom": {
                attrUtils.setAlignTo(view, name, value);
                break;
            }
            case "android:layout_toLeftOf":
            case "android:layout_toStartOf":
            case "android:layout_toEndOf":
            case "android:layout_toRightOf":
            case "android:layout_above":
            case "android:layout_below": {
                attrUtils.setToView(view, name, value);
                break;
            }
            case "android:layout_weight": {
                attrUtils.setWeight(view, value);
                break;
            }
        }
    }

    /**
     * Handles attributes common to every View; names it does not know are ignored. Rotation and
     * scale are parsed as plain floats, so "45" works but "45deg" throws and is skipped.
     * Translation and minimum size go through getDimenValue.
     */
    public void view(String name, String value, View view) {
        switch (name) {
            case "android:alpha": {
                attrUtils.setAlpha(view, value);
                break;
            }
            case "android:gravity": {
                attrUtils.setGravity(view, value);
                break;
            }
            case "android:padding": {
                attrUtils.setPadding(view, value);
                break;
            }
            case "android:paddingLeft": {
                attrUtils.setPaddingLeft(view, value);
                break;
            }
            case "android:paddingTop": {
                attrUtils.setPaddingTop(view, value);
                break;
            }
            case "android:paddingRight": {
                attrUtils.setPaddingRight(view, value);
                break;
            }
            case "android:paddingBottom": {
                attrUtils.setPaddingBottom(view, value);
                break;
            }
            case "android:visibility": {
                attrUtils.setVisibility(view, value);
                break;
            }
            case "android:rotation": {
                view.setRotation(Float.parseFloat(value));
                break;
            }
            case "android:rotationX": {
                view.setRotationX(Float.parseFloat(value));
                break;
            }
            case "android:rotationY": {
                view.setRotationY(Float.parseFloat(value));
                break;
            }
            case "android:scaleX": {
                view.setScaleX(Float.parseFloat(value));
                break;
            }
            case "android:scaleY": {
                view.setScaleY(Float.parseFloat(value));
                break;
            }
            case "android:translationX": {
                view.setTranslationX(attrUtils.getDimenValue(value));
                break;
            }
            case "android:translationY": {
                view.setTranslationY(attrUtils.getDimenValue(value));
                break;
            }
            case "android:translationZ": {
                view.setTranslationZ(attrUtils.getDimenValue(value));
                break;
            }
            case "android:minWidth": {
                view.setMinimumWidth(attrUtils.getDimenValue(value));
                break;
            }
            case "android:minHeight": {
                view.setMinimumHeight(attrUtils.getDimenValue(value));
                break;
            }
            case "android:layerType": {
                attrUtils.setLayerType(view, value);
                break;
            }
            case "android:background": {
                attrUtils.setBackground(view, value);
                break;
            }
            case "android:elevation": {
                attrUtils.setElevation(view, value);
                break;
            }
        }
    }

    public void ratingBar(String name,String value,RatingBar view){
        switch (name){
            case "android:numStars":{
                view.setNumStars(getAttrUtils().getDimenValue(value));
                break;
            }
        }
    }

    /**
     * Handles GridView-only attributes. stretchMode and numColumns take the XML keywords; an
     * unknown stretchMode falls back to NO_STRETCH.
     */
    public void gridView(String name, String value, GridView view) {
        switch (name) {
            case "android:columnWidth": {
                view.setColumnWidth(attrUtils.getDimenValue(value));
                break;
            }
            case "android:fastScrollEnabled": {
                view.setFastScrollEnabled(value.equals("true"));
                break;
            }
            case "android:horizontalSpacing": {
                view.setHorizontalSpacing(attrUtils.getDimenValue(value));
                break;
            }
            case "android:verticalSpacing": {
                view.setVerticalSpacing(attrUtils.getDimenValue(value));
                break;
            }
            case "android:stretchMode": {
                if (value.equals("columnWidth")) {
                    view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (value.equals("spacingWidth")) {
                    view.setStretchMode(GridView.STRETCH_SPACING);
                } else if (value.equals("spacingWidthUniform")) {
                    view.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
                } else {
                    view.setStretchMode(GridView.NO_STRETCH);
                }
                break;
            }
            // A theme attribute such as "?android:attr/colorBackground" is resolved against the
            // manager's context, and only an Integer result is applied. Any other value is read as
            // a color through the manager.
            case "android:cacheColorHint": {
                try {
                    if (value.startsWith("?android:attr/")) {
                        value = value.substring(value.indexOf('/') + 1);
                        try {
                            Field field = android.R.attr.class.getField(value);
                            Object obj = ResUtils.getAttributeByResourceId(getResourcesManager().getContext(), field.getInt(null));
                            if (obj instanceof Integer) {
                                view.setCacheColorHint((int) obj);
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        view.setCacheColorHint(getResourcesManager().getColor(value));
                    }
                } catch (Throwable e) {
                }
                break;
            }
            case "android:numColumns": {
                // "auto_fit" maps to the AUTO_FIT constant. Any other value must be a plain
                // integer such as "3", or parseInt throws and the attribute is skipped.
                if (value.equals("auto_fit")) {
                    view.setNumColumns(GridView.AUTO_FIT);
                } else {
                    view.setNumColumns(Integer.parseInt(value));
                }
                break;
            }
        }
    }

    /**
     * Switch attributes. Booleans are true only for the exact lowercase string "true". Thumb,
     * track and on/off text are resolved through the manager.
     */
    public void switchView(String name, String value, Switch view) {
        switch (name) {
            case "android:switchMinWidth": {
                view.setSwitchMinWidth(attrUtils.getDimenValue(value));
                break;
            }
            case "android:checked": {
                view.setChecked(value.equals("true"));
                break;
            }
            case "android:switchPadding": {
                view.setSwitchPadding(attrUtils.getDimenValue(value));
                break;
            }
            case "android:thumb": {
                try {
                    view.setThumbDrawable(getResourcesManager().getDrawable(value));
                } catch (Throwable e) {
                }
                break;
            }
            case "android:textOff": {
                try {
                    view.setTextOff(getResourcesManager().getString(value));
                } catch (Throwable e) {
                }
                break;
            }
            case "android:textOn": {
                try {
                    view.setTextOn(getResourcesManager().getString(value));
                } catch (Throwable e) {
                }
                break;
            }
            case "android:track": {
                try {
                    view.setTrackDrawable(getResourcesManager().getDrawable(value));
                } catch (Throwable e) {
                }
                break;
            }
        }
    }

    /**
     * ProgressBar attributes. progress, secondaryProgress and max are read through getDimenValue;
     * drawables come from the manager.
     */
    public void progressBar(String name, String value, ProgressBar view) {
        switch (name) {
            case "android:secondaryProgress": {
                view.setSecondaryProgress(attrUtils.getDimenValue(value));
                break;
            }
            case "android:indeterminateDrawable": {
                try {
                    view.setIndeterminateDrawable(getResourcesManager().getDrawable(value));
                } catch (Throwable e) {
                }
                break;
            }
            case "android:progressDrawable": {
                try {
                    view.setProgressDrawable(getResourcesManager().getDrawable(value));
                } catch (Throwable e) {
                }
                break;
            }
            case "android:progress": {
                view.setProgress(attrUtils.getDimenValue(value));
                break;
            }
            case "android:indeterminate": {
                view.setIndeterminate(value.equals("true"));
                break;
            }
            case "android:max": {
                view.setMax(attrUtils.getDimenValue(value));
                break;
            }
        }
    }

    /**
     * Attributes shared by list-style views. setDivider and setDividerHeight are called
     * reflectively because AdapterView does not declare them; a view without those methods throws,
     * and the throw is swallowed.
     */
    public void adapterView(String name, String value, AdapterView view) {
        switch (name) {
            case "android:divider": {
                try {
                    Object obj = null;
                    // The value's shape picks the lookup. "#..." or a color reference gives an int
                    // color, which is wrapped in a ColorDrawable below; a mipmap reference uses
                    // the mipmap lookup; anything else is treated as a drawable.
                    if (value.startsWith("#") || value.contains("color/")) {
                        obj = getResourcesManager().getColor(value);
                    } else if (value.contains("mipmap/")) {
                        obj = getResourcesManager().getMipmap(value);
                    } else {
                        obj = getResourcesManager().getDrawable(value);
                    }
                    Drawable drawable = null;
                    if (obj instanceof Integer) {
                        drawable = new ColorDrawable((int) obj);
                    } else {
                        drawable = (Drawable) obj;
                    }
                    view.getClass().getMethod("setDivider", Drawable.class).invoke(view, drawable);
                } catch (Throwable e) {
                }
                break;
            }
            case "android:dividerHeight": {
                int height = attrUtils.getDimenValue(value);
                try {
                    view.getClass().getMethod("setDividerHeight", int.class).invoke(view, height);
                } catch (Throwable e) {
                }
                break;
            }
            case "android:stackFromBottom": {
                ((ListView) view).setStackFromBottom(value.equals("true"));
                break;
            }
            // The XML keyword is mapped onto the View text-alignment constant. Unknown keywords
            // leave the alignment unchanged.
            case "android:textAlignment": {
                switch (value) {
                    case "gravity": {
                        view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                        break;
                    }
                    case "textStart": {
                        view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        break;
                    }
                    case "textEnd": {
                        view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        break;
                    }
                    case "viewStart": {
                        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        break;
                    }
                    case "viewEnd": {
                        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        break;
                    }
                    case "center": {
                        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        break;
                    }
                    case "inherit": {
                        view.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * ImageView attributes. src is classified the same way as the list divider, so a color such as
     * "#00FF00" becomes a solid ColorDrawable.
     */
    public void imageView(String name, String value, ImageView view) {
        switch (name) {
            case "android:maxWidth": {
                view.setMaxWidth(attrUtils.getDimenValue(value));
                break;
            }
            case "android:maxHeight": {
                view.setMaxHeight(attrUtils.getDimenValue(value));
                break;
            }
            case "android:src": {
                try {
                    Object obj = null;
                    if (value.startsWith("#") || value.contains("color/")) {
                        obj = getResourcesManager().getColor(value);
                    } else if (value.contains("mipmap/")) {
                        obj = getResourcesManager().getMipmap(value);
                    } else {
                        obj = getResourcesManager().getDrawable(value);
                    }
                    if (obj instanceof Integer) {
                        view.setImageDrawable(new ColorDrawable((int) obj));
                    } else {
                        view.setImageDrawable((Drawable) obj);
                    }
                } catch (Throwable e) {
                }
                break;
            }
            case "android:tint": {
                try {
                    // The tint is applied as a SRC_IN color filter, which recolors the image's
                    // opaque pixels with the given color.
                    view.setColorFilter(getResourcesManager().getColor(value), PorterDuff.Mode.SRC_IN);
                } catch (Throwable e) {
                }
                break;
            }
            case "android:backgroundTint": {
                try {
                    view.setBackgroundTintList(ColorStateList.valueOf(getResourcesManager().getColor(value)));
                } catch (Throwable e) {
                }
                break;
            }
            case "android:adjustViewBounds": {
                view.setAdjustViewBounds(value.equals("true"));
                break;
            }
            case "android:scaleType": {
                // Each XML keyword maps to the ScaleType constant of the same meaning. Any other
                // value leaves the scale type as it is.
                switch (value) {
                    case "fitXY": {
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    }
                    case "fitStart": {
                        view.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    }
                    case "fitCenter": {
                        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    }
                    case "fitEnd": {
                        view.setScaleType(ImageView.ScaleType.FIT_END);
                        break;
                    }
                    case "center": {
                        view.setScaleType(ImageView.ScaleType.CENTER);
                        break;
                    }
                    case "centerCrop": {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    }
                    case "centerInside": {
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        break;
                    }
                    case "matrix": {
                        view.setScaleType(ImageView.ScaleType.MATRIX);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * TextView attributes, including EditText and Button since they extend TextView.
     */
    public void textView(String name, String value, TextView view) {
        switch (name) {
            case "android:ems": {
                view.setEms(Integer.parseInt(value));
                break;
            }
            case "android:inputType": {
                try {
                    // "textPassword" is built explicitly. Other values are uppercased and
                    // prefixed, so "number" becomes TYPE_CLASS_NUMBER and "phone" becomes
                    // TYPE_CLASS_PHONE. A value with no matching TYPE_CLASS_ field, such as
                    // "textEmailAddress", makes getField throw and is ignored.
                    if (value.equals("textPassword")) {
                        view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        value =  value.toUpperCase();
                        Field field = InputType.class.getField("TYPE_CLASS_" + value );
                        if (field != null) {
                            view.setInputType(field.getInt(null));
                        }
                    }
                } catch (Throwable e) {
                }
                break;
            }
            case "android:maxEms": {
                view.setMaxEms(Integer.parseInt(value));
                break;
            }
            case "android:minEms": {
                view.setMinEms(Integer.parseInt(value));
                break;
            }
            case "android:lines": {
                view.setLines(Integer.parseInt(value));
                break;
            }
            case "android:maxLines": {
                view.setMaxLines(Integer.parseInt(value));
                break;
            }
            case "android:minLines": {
                view.setMinLines(Integer.parseInt(value));
                break;
            }
            case "android:singleLine": {
                view.setSingleLine(value.equals("true"));
                break;
            }
            case "android:text": {
                // References starting with "@" are resolved through the manager. If resolution
                // fails, the raw reference text is shown instead.
                if (value.startsWith("@")) {
                    try {
                        view.setText(getResourcesManager().getString(value));
                    } catch (Throwable e) {
                        view.setText(value);
                    }
                } else {
                    view.setText(value);
                }
                break;
            }
            case "android:ellipsize": {
                try {
                    // The value is uppercased into a TruncateAt constant name. For example "end"
                    // becomes END and "marquee" becomes MARQUEE.
                    Field field = TextUtils.TruncateAt.class.getField(value.toUpperCase());
                    view.setEllipsize((TextUtils.TruncateAt) field.get(null));
                } catch (Throwable e) {
                }
                break;
            }
            case "android:shadowRadius": {
                // Each shadow attribute changes one component and reads the other three back from
                // the view. The four attributes can therefore come in any order and still combine.
                view.setShadowLayer(Float.parseFloat(value), view.getShadowDx(), view.getShadowDy(), view.getShadowColor());
                break;
            }
            case "android:shadowDx": {
                view.setShadowLayer(view.getShadowRadius(), Float.parseFloat(value), view.getShadowDy(), view.getShadowColor());
                break;
            }
            case "android:shadowDy": {
                view.setShadowLayer(view.getShadowRadius(), view.getShadowDx(), Float.parseFloat(value), view.getShadowColor());
                break;
            }
            case "android:shadowColor": {
                try {
                    int color = getResourcesManager().getColor(value);
                    view.setShadowLayer(view.getShadowRadius(), view.getShadowDx(), view.getShadowDy(), color);
                } catch (Throwable e) {
                }
                break;
            }
            case "android:textAppearance": {
                try {
                    // The name after the '/' is looked up as an attr id. For example
                    // "?android:attr/textAppearanceLarge" gives "textAppearanceLarge". The attr is
                    // then resolved through the view's theme to the style resource that is
                    // applied.
                    int id = ResourcesManager.getResourceID("attr", value.substring(value.indexOf('/') + 1));
                    if (id != 0) {
                        view.setTextAppearance(view.getContext().getTheme().obtainStyledAttributes(new int[]{id}).getResourceId(0, 0));
                    }
                } catch (Throwable e) {
                }
                break;
            }
            case "android:textColor": {
                try {
                    view.setTextColor(getResourcesManager().getColor(value));
                } catch (Throwable e) {
                }
                break;
            }
            case "android:textIsSelectable": {
                view.setTextIsSelectable(value.equals("true"));
                break;
            }
            case "android:textSize": {
                // The "sp" suffix is stripped and the number is passed to setTextSize, whose
                // default unit is sp. For example "14sp" becomes 14f. Other units such as "14dp"
                // fail to parse and are skipped.
                view.setTextSize(Float.parseFloat(value.replaceAll("sp", "")));
                break;
            }
            case "android:textStyle": {
                // Flags are OR-ed from Typeface constants. For example "bold|italic" becomes BOLD
                // | ITALIC, which is 1 | 2 = 3.
                int style = 0;
                try {
                    String[] splits = value.split("\\|");
                    for (int i = 0; i < splits.length; i++) {
                        try {
                            Field field = Typeface.class.getField(splits[i].toUpperCase());
                            if (field != null) {
                                if (i == 0) {
                                    style = field.getInt(null);
                                } else {
                                    style |= field.getInt(null);
                                }
                            }
                        } catch (Throwable e) {
                            // an unknown style stops parsing, keeping what was read so far
                            break;
                        }
                    }
                } catch (Throwable e) {
                }
                // Passing a null typeface makes the view fall back to the default family in the
                // given style, so a fontFamily applied earlier is dropped. When fontFamily comes
                // after textStyle, its current style is kept.
                view.setTypeface(null, style);
                break;
            }
            case "android:fontFamily": {
                // The current typeface's style is passed along so a style set earlier survives the
                // font change. With no typeface set, style 0 is used.
                view.setTypeface(getResourcesManager().getFont(value, view.getTypeface() != null ? view.getTypeface().getStyle() : 0));
                break;
            }
            case "android:hint": {
                try {
                    view.setHint(getResourcesManager().getString(value));
                } catch (Throwable e) {
                }
                break;
            }
        }
    }

    /**
     * Any orientation value other than "vertical" is applied as horizontal.
     */
    public void linearLayout(String name, String value, LinearLayout view) {
        switch (name) {
            case "android:orientation": {
                view.setOrientation(value.equals("vertical") ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                break;
            }
        }
    }

}
