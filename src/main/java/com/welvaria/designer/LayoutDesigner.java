/*
 * Builds and runs a visual layout editor on Android. The screen is a drawer layout: the centre
 * shows a live preview of a tree of view nodes, the left drawer adds components and manages the
 * node tree, and the right drawer moves the selection and lists or edits attributes. The node tree
 * rooted at root_node is the shared state. Registered ViewBuilders render the preview,
 * LayoutContent converts text and resolves classes, and LayoutLibrary supplies component defaults
 * and attribute catalogues. select() is the hub that updates the highlight, the selector
 * summaries, the attribute pages and the selection overlay. Call onCreate first, then build, then
 * setLayoutContent and the other setters, because most methods touch views and adapters that build
 * creates.
 */
package com.welvaria.designer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvaria.designer.base.AttrEditor;
import com.welvaria.designer.base.LayoutContent;
import com.welvaria.designer.base.LayoutLibrary;
import com.welvaria.designer.base.ViewBuilder;
import com.welvaria.designer.base.library.AttrObject;
import com.welvaria.designer.base.library.ViewObject;
import com.welvaria.designer.component.BaseDesignerItem;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.designer.util.ClassUtils;
import com.welvaria.designer.util.ResourcesManager;
import com.welvaria.designer.util.ViewExpandable;
import com.welvaria.designer.widget.SideButtonTouchListener;
import com.welvaria.pack.util.Action;
import com.welvaria.pack.util.ActionManager;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.tree.widget.TreeAdapter;
import com.welvaria.tree.widget.TreeItemMoveable;
import com.welvaria.tree.widget.TreeListView;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.drawable.DrawableUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.button.HxButton;
import com.welvaria.widget.dialog.HxDialog;
import com.welvaria.widget.dialog.HxInputDialog;
import com.welvaria.widget.dialog.HxListDialog;
import com.welvaria.widget.text.HxTextInputItemView;
import com.welvaria.widget.text.HxTextView;
import com.welvaria.widget.viewholder.HxViewHolder;
import com.welvaria.xml.util.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 布局设计器
 */
public class LayoutDesigner {

    /*基本*/
    private Context context;
    /**
     * Optional second context, set by onAttachContext. getAttachContext prefers it and falls back
     * to context, and every drawable in this class is loaded through getAttachContext.
     */
    private Context attachContext;
    /**
     * Converts between text and the node tree, resolves node classes, and is told of adds, deletes
     * and attribute edits. Several editing paths use it without a null check, so it must be set
     * through setLayoutContent before nodes are created or text is read or written.
     */
    private LayoutContent layoutContent;
    /**
     * Only stored and handed back by its setter and getter within this class.
     */
    private ResourcesManager resourcesManager;
    /**
     * Preview builders in registration order. reloadLayout asks them in list order and stops at
     * the first one that returns a view, so earlier entries take priority. addViewBuilder refuses
     * duplicates.
     */
    private List<ViewBuilder> viewBuilders = new ArrayList<>();
    /**
     * Loader used to resolve node class names. onCreate wraps the context's loader, and
     * setClassLoader replaces it with one built over the given loaders.
     */
    private BaseClassLoader classLoader;
    /**
     * Undo/redo history. addTo and delete record their changes here. Moves, attribute additions
     * and clipboard changes are not recorded, so the undo and redo buttons do not reverse them.
     */
    private ActionManager actionManager = new ActionManager();

    /*视图*/
    private DrawerLayout drawerLayout;
    /**
     * Centre of the drawer. It stacks content_layout (the preview), then drawable_view (the
     * selection box), then operation_layout (the two edge buttons); each later child is drawn
     * above the earlier ones.
     */
    private RelativeLayout center_layout;
    /**
     * Holds either the rendered preview or, when there is no root, blank_layout. reloadLayout
     * empties it first, and getMarginBy ends its offset walk here.
     */
    private FrameLayout content_layout;
    private RelativeLayout operation_layout;
    /**
     * Placeholder shown while root_node is null. Its underlined link text opens the two-step
     * dialog that creates the first root node.
     */
    private LinearLayout blank_layout;
    /**
     * Overlay that fills center_layout and draws the selection box. select() invalidates it so the
     * box follows the selection.
     */
    public View drawable_view;
    /**
     * Scrollable drawer panels for START and END gravity. onDrawerOpened compares the opened
     * drawer against them to decide which adapters to refresh.
     */
    private ScrollView left_layout, right_layout;
    private LinearLayout left, right;
    /**
     * Tree lists, in order, for the add-component catalogue, the layout structure, the selection
     * shortcuts, the component attributes and the layout attributes. Each one is paired with the
     * adapter of the matching name declared below.
     */
    public TreeListView tree_add_view,
            tree_layout, tree_selector,
            tree_view_attrs, tree_layout_attrs;
    /**
     * adp_layout holds root_node as its single top entry after setRoot. When adp_add_view and the
     * two attribute adapters are filled, their first entry is ADD_VIEW or ADD_ATTR.
     */
    public TreeAdapter adp_add_view,
            adp_layout, adp_selector,
            adp_view_attrs, adp_layout_attrs;
    /**
     * Edge buttons over the preview that open the left and right drawers through
     * SideButtonTouchListener.
     */
    private HxButton button_left, button_right;

    /*功能组件与属性编辑*/
    private List<BaseDesignerItem> components = new ArrayList<>();
    /**
     * Four-column grid showing the BaseDesignerItem entries in components. registration appends
     * entries and refreshes the grid.
     */
    public RecyclerView list_component;
    public RecyclerView.Adapter<HxViewHolder> adp_component;
    /**
     * Optional editor for a single attribute. While it is null, tapping an attribute row does
     * nothing. setAttrEditor connects its callbacks back to layoutContent.
     */
    private AttrEditor attrEditor;

    /*布局库与根节点*/
    private LayoutLibrary layoutLibrary;
    /**
     * Root of the edited tree; null means an empty document, which is shown by blank_layout. It is
     * assigned only in setRoot.
     */
    private TreeNode root_node;

    /*属性*/
    private Map<String, TreeNode> attrs_page_cache_view = new HashMap<>();
    /**
     * Together with attrs_page_cache_view, caches one group node per class name, built on first
     * use by initAttributesPage. Later selections reuse the same group objects, and only their
     * attribute icons and values are rewritten.
     */
    private Map<String, TreeNode> attrs_page_cache_layout = new HashMap<>();

    /*添加节点*/
    private TreeNode ADD_VIEW = new TreeNode();
    /**
     * Shared leaf placed first in both attribute lists; tapping it opens addAttr for the selected
     * node. ADD_VIEW plays the same role in the add-component list, where tapping it asks for a
     * typed tag name.
     */
    private TreeNode ADD_ATTR;

    /*当前选择节点*/
    private TreeNode current_select_node;
    /**
     * Fixed shortcut rows of the selection panel, created in initSelectionOperations. select()
     * rewrites their tree.value summaries, and the selector click handler tells them apart by
     * identity. select() dereferences them, so it can run only after build.
     */
    private TreeNode SELECT_NODE_CURRENT_SELECTED, SELECT_NODE_BACK, SELECT_NODE_ITEMS,
            SELECT_NODE_NEXT, SELECT_NODE_PARENT;

    /**
     * Clipboard of copied subtrees, newest first at index 0. The field is static, so every
     * LayoutDesigner in the process shares the same clipboard.
     */
    private static List<TreeNode> clones = new ArrayList<>();

    /**
     * Only the two fixed action entries are prepared here, as leaves with hidden expand buttons.
     * Their icons need a context, so build adds them.
     */
    public LayoutDesigner() {
        ADD_VIEW.putData("tree.name", "自定义创建");

        ADD_VIEW.putData("tree.expand.button.hide", true);

        ADD_ATTR = new TreeNode();
        ADD_ATTR.putData("tree.name", "添加属性");

        ADD_ATTR.putData("tree.expand.button.hide", true);
    }

    /*生命周期*/
    public void onCreate(Context context) {
        // Must run before build, because every view constructor and every getContext() caller
        // reads this field.
        this.context = context;
        classLoader = new BaseClassLoader(context.getClassLoader());
    }

    /**
     * Rebuilds the preview from root_node and then reapplies the current selection. With no root,
     * it clears the selection and shows the placeholder at full size instead.
     */
    public void reloadLayout() {
        content_layout.removeAllViews();

        if (root_node == null) {
            select(null);
            content_layout.addView(blank_layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return;
        }

        // Builders are tried in list order. The loop does not add the returned view itself; it
        // stops asking once one builder returns non-null, so a builder that handles the root class
        // hides the builders after it.
        for (int i = 0; i < viewBuilders.size(); i++) {
            View new_view = viewBuilders.get(i).onCreateView(
                    (Class<? extends View>) root_node.getData("class"),
                    content_layout,
                    (AttrMap) root_node.getData("attrs"),
                    root_node);
            if (new_view != null) {
                break;
            }
        }

        // Selecting the same node again refreshes the summaries, attribute pages and overlay
        // against the newly created views.
        select(getCurrentSelectNode());
    }

    /**
     * Creates the whole editor view tree and returns the DrawerLayout to place on screen. It also
     * creates every adapter, the shortcut rows and the default component, so every method that
     * touches them depends on this call having run.
     */
    public View build() {
        drawerLayout = new DrawerLayout(getContext());
        center_layout = new RelativeLayout(getContext());
        left_layout = new ScrollView(getContext());
        right_layout = new ScrollView(getContext());
        content_layout = new FrameLayout(getContext());
        operation_layout = new RelativeLayout(getContext());
        drawable_view = new View(getContext()) {
            private Paint paint;

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);

                // The paint is created on the first draw and reused. Its colour, style and path
                // effect are set again on each pass below, so the value set here does not carry
                // over.
                if (paint == null) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(0x80808080);
                }

                TreeNode currentNode = getCurrentSelectNode();
                if (currentNode == null) {
                    return;
                }

                View currentView = (View) currentNode.getData("view");
                if (currentView == null) {
                    return;
                }

                // The position is expressed in the overlay's own coordinates, because the overlay
                // and content_layout both fill center_layout. getMarginBy sums left/top plus
                // translation through the ancestors.
                float x = getMarginBy(currentView, 0);
                float y = getMarginBy(currentView, 1);

                RectF rectF = new RectF(
                        x,
                        y,
                        x + currentView.getWidth(),
                        y + currentView.getHeight()
                );

                paint.setColor(ColorUtils.getTextColorPrimary(getContext()));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                // The outline is dashed, 4 px on and 8 px off, in the primary text colour. The
                // same rectangle is then filled with a low-alpha colour so the selected area stays
                // visible without hiding it.
                paint.setPathEffect(new DashPathEffect(new float[]{4, 8}, 0));
                canvas.drawRect(rectF, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x20808080);
                canvas.drawRect(rectF, paint);
            }
        };
        right = new LinearLayout(getContext());
        left = new LinearLayout(getContext());
        button_left = new HxButton(getContext());
        button_right = new HxButton(getContext());

        blank_layout = new LinearLayout(getContext());
        blank_layout.setGravity(Gravity.CENTER);
        blank_layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(getContext());
        TextView textView = new TextView(getContext());
        TextView textView2 = new TextView(getContext());
        blank_layout.addView(imageView,
                ViewUtils.dip2px(getContext(), 100),
                ViewUtils.dip2px(getContext(), 100));
        blank_layout.addView(textView, -2, -2);
        blank_layout.addView(textView2, -2, -2);
        imageView.setImageDrawable(getAttachContext().getDrawable(R.drawable.ic_no_content));
        SpannableString path = new SpannableString("点击这里添加内容");
        path.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The underline span also recolours the text to the primary colour, so the line
                // reads as a link.
                ds.setColor(ColorUtils.getColorPrimary(getContext()));
            }
        }, 0, path.length(), 0);
        new TextViewAttrTool(textView2)
                .text(path)
                .textSize(15)
                .marginTopDP(16)
                .textColor(ColorUtils.getTextColorPrimary(getContext()))
                .click(() -> {
                    // build and setLayoutLibrary put ADD_VIEW first in adp_add_view, so the dialog
                    // offers only the library groups from index 1 on. group_nodes[i] corresponds
                    // to adapter entry i + 1.
                    TreeNode[] group_nodes = new TreeNode[adp_add_view.length() - 1];
                    String[] group_nodes_s = new String[adp_add_view.length() - 1];
                    for (int i = 0; i < group_nodes.length; i++) {
                        group_nodes[i] = adp_add_view.get(i + 1);
                        group_nodes_s[i] = group_nodes[i].getString("tree.name");
                    }

                    HxListDialog dialog_group = HxListDialog.from(getContext());
                    dialog_group.setTitle("新建文档");
                    dialog_group.setContentItems(group_nodes_s, new HxListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(HxListDialog dialog, int index) {
                            // The second step lists the components of the chosen group. Picking
                            // one builds a new node and installs it as the document root.
                            TreeNode[] view_nodes = new TreeNode[group_nodes[index].length()];
                            String[] view_nodes_s = new String[view_nodes.length];
                            for (int i = 0; i < view_nodes.length; i++) {
                                view_nodes[i] = group_nodes[index].get(i);
                                view_nodes_s[i] = view_nodes[i].getString("tree.name");
                            }

                            HxListDialog dialog_view = HxListDialog.from(getContext());
                            dialog_view.setTitle("新建文档");
                            dialog_view.setContentItems(view_nodes_s, new HxListDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(HxListDialog dialog, int index) {
                                    TreeNode newNode = new TreeNode();
                                    TreeNode view_node = view_nodes[index];
                                    // The library tag name serves as both the display name and the
                                    // id. The class is resolved through layoutContent with this
                                    // designer's loader.
                                    newNode.putData("tree.name", view_node.getString("tagName"));
                                    newNode.putData("tree.id", view_node.getString("tagName"));
                                    newNode.putData("className", view_node.getString("className"));

                                    AttrMap attrs = new AttrMap();
                                    ViewObject viewObject = (ViewObject) view_node.getData("object");
                                    Class<? extends View> clazz = (Class<? extends View>) layoutContent.getNodeClass(newNode, getClassLoader());
                                    newNode.putData("class", clazz);

                                    // 继承父类组件的默认属性
                                    for (TreeNode group : group_nodes) {
                                        for (TreeNode node : group) {
                                            if (node == view_node) {
                                                continue;
                                            }

                                            try {
                                                Class<? extends View> cls = (Class<? extends View>)
                                                        getClassLoader().loadClass(node.getString("className"));
                                                if (ClassUtils.isSubClass(cls, clazz)) {
                                                    ViewObject pObj = (ViewObject) node.getData("object");
                                                    for (Map.Entry<String, String> entry : pObj.defAttrs.entrySet()) {
                                                        attrs.put(entry.getKey(), entry.getValue());
                                                    }
                                                }
                                            } catch (Throwable e) {
                                            }
                                        }
                                    }

                                    // The chosen component's own defaults are applied last, so
                                    // they take precedence. A null value removes a key collected
                                    // above; for example, an inherited default for key k
                                    // disappears when this component maps k to null.
                                    for (Map.Entry<String, String> entry : viewObject.defAttrs.entrySet()) {
                                        if (entry.getValue() == null) {
                                            attrs.remove(entry.getKey());
                                        } else {
                                            attrs.put(entry.getKey(), entry.getValue());
                                        }
                                    }

                                    newNode.putData("attrs", attrs);

                                    dialog_view.dismiss();
                                    dialog_group.dismiss();
                                    // Both dialogs are dismissed before adding. A null father
                                    // makes addTo replace the root, which is how the empty
                                    // document gets its first node.
                                    addTo(null, newNode);
                                }
                            });
                            dialog_view.setButton3("关闭");
                            dialog_view.show();
                        }
                    });
                    dialog_group.setButton3("关闭");
                    dialog_group.show();
                });
        new TextViewAttrTool(textView)
                .text("当前没有内容")
                .textSize(18)
                .marginTopDP(16)
                .textColor(ColorUtils.getTextColorPrimary(getContext()));

        center_layout.addView(content_layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        center_layout.addView(drawable_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewUtils.dip2px(getContext(), 50),
                ViewUtils.dip2px(getContext(), 34));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        operation_layout.addView(button_left, params);
        params = new RelativeLayout.LayoutParams(
                ViewUtils.dip2px(getContext(), 50),
                ViewUtils.dip2px(getContext(), 34));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        operation_layout.addView(button_right, params);

        center_layout.addView(operation_layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // center_layout is added without a drawer gravity, so DrawerLayout treats it as the main
        // content. left_layout and right_layout carry START and END gravity and act as the
        // drawers.
        drawerLayout.addView(center_layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        left_layout.addView(left,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        drawerLayout.addView(left_layout, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                GravityCompat.START));
        // A clickable panel consumes touches, so taps on empty parts of the drawer do not pass
        // through to the preview underneath.
        left_layout.setClickable(true);

        {
            LinearLayout layout = getItemLayout("添加组件");
            left.addView(layout);

            {
                tree_add_view = new TreeListView(getContext());
                adp_add_view = new TreeAdapter(tree_add_view);
                adp_add_view.setAttachContext(getAttachContext());
                tree_add_view.setAdapter(adp_add_view);
                layout.addView(tree_add_view, ViewGroup.LayoutParams.MATCH_PARENT, -2);

                ADD_VIEW.putData("tree.icon", getAttachContext().getDrawable(R.drawable.ic_add));
                adp_add_view.add(ADD_VIEW);
                adp_add_view.update();
                // Group rows are passed to expand. A leaf adds that component under the current
                // selection; ADD_VIEW instead sends null, so addViewNode asks for a typed tag
                // name.
                adp_add_view.setOnNodeClickListener(node -> {
                    if (node.isCanExpand()) {
                        adp_add_view.expand(node);
                    } else {
                        if (node == ADD_VIEW) {
                            addViewNode(getCurrentSelectNode(), null);
                        } else {
                            addViewNode(getCurrentSelectNode(), node);
                        }
                    }
                });
            }
        }

        {
            LinearLayout layout = getItemLayout("布局结构");
            left.addView(layout);

            {
                tree_layout = new TreeListView(getContext());
                adp_layout = new TreeAdapter(tree_layout);
                adp_layout.setAttachContext(getAttachContext());
                tree_layout.setAdapter(adp_layout);
                layout.addView(tree_layout, -1, -2);
                // Tapping the row that is already selected clears the selection; tapping any other
                // row selects it.
                adp_layout.setOnNodeClickListener(node -> {
                    select(getCurrentSelectNode() == node ?
                            null : node);
                });
                // Item moving inside the structure list is handled by TreeItemMoveable attached to
                // the same adapter.
                new TreeItemMoveable(adp_layout).setToList(tree_layout);
            }

            layout.addView(getLineView(-1, 1));

            {
                // Row of five equal-weight actions separated by 1 px dividers. Each action reads
                // the current selection when tapped, not when the row is built.
                LinearLayout layout_op = new LinearLayout(getContext());
                TextView up = new TextView(getContext());
                TextView down = new TextView(getContext());
                TextView copy = new TextView(getContext());
                TextView paste = new TextView(getContext());
                TextView delete = new TextView(getContext());
                layout_op.addView(up, new LinearLayout.LayoutParams(-1, -1, 1));
                layout_op.addView(getLineView(1, -1));
                layout_op.addView(down, new LinearLayout.LayoutParams(-1, -1, 1));
                layout_op.addView(getLineView(1, -1));
                layout_op.addView(copy, new LinearLayout.LayoutParams(-1, -1, 1));
                layout_op.addView(getLineView(1, -1));
                layout_op.addView(paste, new LinearLayout.LayoutParams(-1, -1, 1));
                layout_op.addView(getLineView(1, -1));
                layout_op.addView(delete, new LinearLayout.LayoutParams(-1, -1, 1));
                new TextViewAttrTool(up)
                        .text("前移")
                        .click(() -> {
                            upMove(getCurrentSelectNode());
                        })
                        .textSize(15)
                        .textColor(ColorUtils.getTextColorPrimary(getContext()))
                        .gravity(Gravity.CENTER)
                        .waterRippleBackground(true);
                new TextViewAttrTool(down)
                        .text("后移")
                        .click(() -> {
                            downMove(getCurrentSelectNode());
                        })
                        .textSize(15)
                        .textColor(ColorUtils.getTextColorPrimary(getContext()))
                        .gravity(Gravity.CENTER)
                        .waterRippleBackground(true);
                new TextViewAttrTool(copy)
                        .text("复制")
                        .click(() -> {
                            TreeNode node = getCurrentSelectNode();
                            if (node == null) {
                                ViewUtils.postText(getContext(), "请先选中节点");
                            } else {
                                copy(node);
                            }
                        })
                        .textSize(15)
                        .textColor(ColorUtils.getTextColorPrimary(getContext()))
                        .gravity(Gravity.CENTER)
                        .waterRippleBackground(true);
                new TextViewAttrTool(paste)
                        .text("粘贴")
                        .click(() -> {
                            // paste is called even with no selection. In that case a chosen clip
                            // replaces the root through addTo(null, …).
                            paste(getCurrentSelectNode());
                        })
                        .textSize(15)
                        .textColor(ColorUtils.getTextColorPrimary(getContext()))
                        .gravity(Gravity.CENTER)
                        .waterRippleBackground(true);
                new TextViewAttrTool(delete)
                        .text("删除")
                        .click(() -> {
                            TreeNode node = getCurrentSelectNode();
                            if (node == null) {
                                ViewUtils.postText(getContext(), "请先选中节点");
                            } else {
                                delete(node);
                            }
                        })
                        .textSize(15)
                        .textColor(ColorUtils.getTextColorPrimary(getContext()))
                        .gravity(Gravity.CENTER)
                        .waterRippleBackground(true);
                layout.addView(layout_op, -1, ViewUtils.dip2px(getContext(), 30));
            }

            layout.addView(getLineView(-1, 1));

            {
                LinearLayout layout_op = new LinearLayout(getContext());
                TextView return_do = new TextView(getContext());
                TextView return_redo = new TextView(getContext());
                layout_op.addView(return_do, new LinearLayout.LayoutParams(-1, -1, 1));
                layout_op.addView(getLineView(1, -1));
                layout_op.addView(return_redo, new LinearLayout.LayoutParams(-1, -1, 1));
                new TextViewAttrTool(return_do)
                        .text("撤销")
                        .click(() -> {
                            // undo and redo return false when there is nothing left in that
                            // direction; only then is the message shown.
                            if (!actionManager.undo()) {
                                ViewUtils.postText(
                                        getContext(), "已经没有更多啦！");
                            }
                        })
                        .textSize(15)
                        .textColor(ColorUtils.getTextColorPrimary(getContext()))
                        .gravity(Gravity.CENTER)
                        .waterRippleBackground(true);
                new TextViewAttrTool(return_redo)
                        .text("重做")
                        .click(() -> {
                            if (!actionManager.redo()) {
                                ViewUtils.postText(
                                        getContext(), "已经没有更多啦！");
                            }
                        })
                        .textSize(15)
                        .textColor(ColorUtils.getTextColorPrimary(getContext()))
                        .gravity(Gravity.CENTER)
                        .waterRippleBackground(true);
                layout.addView(layout_op, -1, ViewUtils.dip2px(getContext(), 30));
            }
        }

        {
            TextView textView3 = new TextView(getContext());
            left.addView(textView3, -2, -2);
            new TextViewAttrTool(textView3)
                    .text("其他功能")
                    .textSize(14)
                    .textColor(ColorUtils.getTextColorHint(getContext()))
                    .marginsDP(8, 8, 8, 8);

            {
                list_component = new RecyclerView(getContext());
                // The adapter reads components directly, so its count and items always match that
                // list. registration calls notifyDataSetChanged after appending.
                adp_component = new RecyclerView.Adapter<HxViewHolder>() {
                    @Override
                    public int getItemCount() {
                        return components.size();
                    }

                    @Override
                    public HxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        new ViewAttrTool(parent)
                                .width(-1);

                        LinearLayout rootView = new LinearLayout(getContext());
                        ImageView imageView = new ImageView(getContext());
                        TextView textView = new TextView(getContext());
                        HxViewHolder holder = new HxViewHolder(rootView);

                        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        rootView.setOrientation(LinearLayout.VERTICAL);
                        rootView.addView(imageView,
                                ViewUtils.dip2px(getContext(), 40),
                                ViewUtils.dip2px(getContext(), 40));
                        rootView.addView(textView,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        rootView.setGravity(Gravity.CENTER);

                        new ViewAttrTool(imageView)
                                .marginsDP(0, 8, 0, 8);
                        new TextViewAttrTool(textView)
                                .textSize(14)
                                .textColor(ColorUtils.getTextColorHint(getContext()))
                                .maxLines(2)
                                .marginsDP(8, 8, 8, 8)
                                .gravity(Gravity.CENTER);
                        new ViewAttrTool(rootView)
                                .waterRippleBackground(true);

                        holder.put("icon", imageView);
                        holder.put("title", textView);

                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(@NonNull HxViewHolder holder, int position) {
                        ImageView imageView = (ImageView) holder.get("icon");
                        TextView textView = (TextView) holder.get("title");

                        BaseDesignerItem editableItem = components.get(position);
                        imageView.setImageDrawable(editableItem.getIcon());
                        textView.setText(editableItem.getTitle());

                        // The click listener is rebound on each bind, so it captures the item now
                        // at this position.
                        holder.getRootView().setOnClickListener(v -> {
                            editableItem.onClick(v, LayoutDesigner.this);
                        });
                    }
                };
                list_component.setLayoutManager(new GridLayoutManager(getContext(), 4));
                list_component.setAdapter(adp_component);
                left.addView(list_component, -1, -1);
                new ViewAttrTool(list_component)
                        .marginsDP(8, 0, 8, 8);
                // initDefaultComponents goes through registration, which notifies adp_component,
                // so it has to run after the adapter assignment above.
                initDefaultComponents();
            }
        }

        right_layout.addView(right,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        drawerLayout.addView(right_layout, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                GravityCompat.END));
        right_layout.setClickable(true);

        {
            LinearLayout layout = getItemLayout("当前选择");

            {
                tree_selector = new TreeListView(getContext());
                adp_selector = new TreeAdapter(tree_selector);
                adp_selector.setAttachContext(getAttachContext());
                tree_selector.setAdapter(adp_selector);
                layout.addView(tree_selector, -1, -2);
                // Every shortcut works relative to the current selection and shows a message
                // instead of acting when there is no selection or no target.
                adp_selector.setOnNodeClickListener(node -> {
                    TreeNode selectedNode = getCurrentSelectNode();
                    if (selectedNode == null) {
                        ViewUtils.postText(getContext(), "请先选中组件");
                        return;
                    }

                    TreeNode parentNode = selectedNode.getParent();
                    if (node == SELECT_NODE_PARENT) {
                        if (parentNode == null) {
                            ViewUtils.postText(getContext(), "已经是根组件啦！");
                        } else {
                            select(parentNode);
                        }
                    } else if (node == SELECT_NODE_BACK) {
                        if (parentNode == null) {
                            ViewUtils.postText(getContext(), "根组件无法执行此操作！");
                        } else {
                            // Previous sibling. For children [A, B, C] with B selected, indexOf
                            // gives 1 and back_index 0 selects A. With A selected, back_index is
                            // -1 and only a message appears.
                            int back_index = parentNode.indexOf(selectedNode) - 1;
                            if (back_index >= 0 && back_index < parentNode.length()) {
                                select(parentNode.get(back_index));
                            } else {
                                ViewUtils.postText(getContext(), "没有更多啦！");
                            }
                        }
                    } else if (node == SELECT_NODE_NEXT) {
                        if (parentNode == null) {
                            ViewUtils.postText(getContext(), "根组件无法执行此操作！");
                        } else {
                            // Next sibling mirrors this. With C selected, next_index is 3, which
                            // equals length(), so nothing is selected.
                            int next_index = parentNode.indexOf(selectedNode) + 1;
                            if (next_index >= 0 && next_index < parentNode.length()) {
                                select(parentNode.get(next_index));
                            } else {
                                ViewUtils.postText(getContext(), "没有更多啦！");
                            }
                        }
                    } else if (node == SELECT_NODE_ITEMS) {
                        // Child names are listed in order, so the dialog index equals the child
                        // index used by get(which). A layout node with no children shows an empty
                        // list.
                        if (selectedNode.isCanExpand()) {
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < selectedNode.length(); i++) {
                                list.add(selectedNode.get(i).getString("tree.name"));
                            }
                            HxListDialog dialog = HxListDialog.from(getContext());
                            dialog.setTitle(selectedNode.getString("tree.name") + "的子组件")
                                    .setContentItems(list.isEmpty() ? new String[0] :
                                                    list.toArray(new String[0]),
                                            new HxListDialog.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(HxListDialog d, int which) {
                                                    dialog.dismiss();
                                                    select(selectedNode.get(which));
                                                }
                                            });
                            dialog.setButton3("关闭");
                            dialog.show();
                        } else {
                            ViewUtils.postText(getContext(), "没有子组件哦！");
                        }
                    }
                });
                // Creates the shortcut rows and adds them to adp_selector, which therefore has to
                // exist before this call.
                initSelectionOperations();
            }

            right.addView(layout);
        }

        {
            LinearLayout layout = getItemLayout("属性列表");

            {
                tree_view_attrs = new TreeListView(getContext());
                adp_view_attrs = new TreeAdapter(tree_view_attrs);
                adp_view_attrs.setAttachContext(getAttachContext());
                tree_view_attrs.setAdapter(adp_view_attrs);
                tree_layout_attrs = new TreeListView(getContext());
                adp_layout_attrs = new TreeAdapter(tree_layout_attrs);
                adp_layout_attrs.setAttachContext(getAttachContext());
                tree_layout_attrs.setAdapter(adp_layout_attrs);

                ADD_ATTR.putData("tree.icon", getAttachContext().getDrawable(R.drawable.ic_add));
                adp_view_attrs.add(ADD_ATTR);
                adp_layout_attrs.add(ADD_ATTR);

                adp_view_attrs.update();
                adp_layout_attrs.update();

                TabLayout tabLayout = new TabLayout(getContext());
                tabLayout.setSelectedTabIndicatorColor(ColorUtils.getColorPrimary(getContext()));
                tabLayout.addTab(tabLayout.newTab().setText("组件属性"));
                tabLayout.addTab(tabLayout.newTab().setText("布局属性"));
                ViewPager viewPager = new ViewPager(getContext());
                // Two fixed pages that return the two attribute tree lists themselves.
                // isViewFromObject works because instantiateItem returns the same view it adds.
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return 2;
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        return view == object;
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        View view = position == 0 ? tree_view_attrs : tree_layout_attrs;
                        container.addView(view, -1, -1);
                        return view;
                    }

                    @Override
                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        container.removeView((View) object);
                    }

                    @Nullable
                    @Override
                    public CharSequence getPageTitle(int position) {
                        return position == 0 ? "组件属性" : "布局属性";
                    }
                });
                tabLayout.setupWithViewPager(viewPager);
                layout.addView(tabLayout, -1, -2);
                layout.addView(viewPager, -1, -1);

                // Group rows expand. A leaf inside a group opens attrEditor with the selected
                // node's attrs and view. The only top-level leaf is ADD_ATTR. Attribute groups are
                // added only while the selected node has view and class data, so the selection is
                // non-null whenever a group leaf can be tapped.
                adp_view_attrs.setOnNodeClickListener(node -> {
                    if (node.isCanExpand()) {
                        adp_view_attrs.expand(node);
                    } else {
                        if (node.getParent() != null) {
                            if (attrEditor != null) {
                                attrEditor.onEdit(
                                        node,
                                        (AttrMap) getCurrentSelectNode().getData("attrs"),
                                        (View) getCurrentSelectNode().getData("view"));
                            }
                        } else {
                            if (node == ADD_ATTR) {
                                addAttr(getCurrentSelectNode());
                            }
                        }
                    }
                });
                // Same handling on the layout-attribute page. The map handed to the editor is
                // still the selected node's own attrs, not its parent's.
                adp_layout_attrs.setOnNodeClickListener(node -> {
                    if (node.isCanExpand()) {
                        adp_layout_attrs.expand(node);
                    } else {
                        if (node.getParent() != null) {
                            if (attrEditor != null) {
                                attrEditor.onEdit(
                                        node,
                                        (AttrMap) getCurrentSelectNode().getData("attrs"),
                                        (View) getCurrentSelectNode().getData("view"));
                            }
                        } else {
                            if (node == ADD_ATTR) {
                                addAttr(getCurrentSelectNode());
                            }
                        }
                    }
                });
            }

            right.addView(layout);
        }

        {
            left.setOrientation(LinearLayout.VERTICAL);
            right.setOrientation(LinearLayout.VERTICAL);

            left_layout.setBackgroundColor(ColorUtils.getWindowBackgroundColor(getContext()));
            right_layout.setBackgroundColor(ColorUtils.getWindowBackgroundColor(getContext()));

            left_layout.setFillViewport(true);
            right_layout.setFillViewport(true);

            button_left.setText("组件");
            button_right.setText("属性");
            button_left.setPadding(0, 0, 0, 0);
            button_right.setPadding(0, 0, 0, 0);
            button_left.setOnTouchListener(new SideButtonTouchListener(getContext(), () -> {
                drawerLayout.openDrawer(GravityCompat.START);
            }, null));
            button_right.setOnTouchListener(new SideButtonTouchListener(getContext(), () -> {
                drawerLayout.openDrawer(GravityCompat.END);
            }, null));
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                }

                // Opening a drawer refreshes only the adapters shown in it, so changes made while
                // it was closed appear.
                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    if (drawerView == left_layout) {
                        adp_layout.update();
                    } else if (drawerView == right_layout) {
                        adp_selector.update();
                        adp_view_attrs.update();
                        adp_layout_attrs.update();
                    }
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    // Closing either drawer rebuilds the preview, so edits made inside a drawer
                    // are rendered once it closes.
                    reloadLayout();
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }

        return drawerLayout;
    }

    /**
     * Moves the highlight from the old node to the new one, rewrites the five shortcut summaries,
     * rebuilds the attribute pages and redraws the overlay; null clears the selection. The
     * highlight is stored in two places: as tree.name.color/style data for rows bound later, and
     * directly on the name TextView when the node already has a bound tree.view.
     */
    public void select(TreeNode node) {
        if (current_select_node != null) {
            current_select_node.removeData("tree.name.color");
            current_select_node.removeData("tree.name.style");
            View view = (View) current_select_node.getData("tree.view");
            if (view != null) {
                TextView textView = view.findViewById(TreeAdapter.ID_NAME);
                textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                textView.setTypeface(null, Typeface.NORMAL);
            }
        }

        current_select_node = node;
        if (current_select_node != null) {
            SELECT_NODE_CURRENT_SELECTED.putData("tree.value", current_select_node.getString("tree.name"));
            TreeNode parent = current_select_node.getParent();
            if (parent != null) {
                SELECT_NODE_PARENT.putData("tree.value", parent.getString("tree.name"));
                // Neighbour names fill the summaries, with the placeholder at either end. For
                // parent children [A, B, C], selecting A shows none for previous and B for next;
                // selecting C shows B and none.
                SELECT_NODE_BACK.putData("tree.value", parent.indexOf(current_select_node) == 0 ?
                        "无" : parent.get(parent.indexOf(current_select_node) - 1).getString("tree.name"));
                SELECT_NODE_NEXT.putData("tree.value", parent.indexOf(current_select_node) == parent.length() - 1 ?
                        "无" : parent.get(parent.indexOf(current_select_node) + 1).getString("tree.name"));
            } else {
                SELECT_NODE_PARENT.putData("tree.value", "无");
                SELECT_NODE_BACK.putData("tree.value", "无");
                SELECT_NODE_NEXT.putData("tree.value", "无");
            }
            // Layout nodes show their child count; non-layout nodes show the placeholder.
            if (current_select_node.isCanExpand()) {
                SELECT_NODE_ITEMS.putData("tree.value", current_select_node.length() + "项");
            } else {
                SELECT_NODE_ITEMS.putData("tree.value", "无");
            }

            current_select_node.putData("tree.name.color", ColorUtils.getColorPrimary(getContext()));
            current_select_node.putData("tree.name.style", Typeface.BOLD);
            View view = (View) current_select_node.getData("tree.view");
            if (view != null) {
                TextView textView = view.findViewById(TreeAdapter.ID_NAME);
                textView.setTextColor(ColorUtils.getColorPrimary(getContext()));
                textView.setTypeface(null, Typeface.BOLD);
            }
        } else {
            SELECT_NODE_CURRENT_SELECTED.putData("tree.value", "无");
            SELECT_NODE_BACK.putData("tree.value", "无");
            SELECT_NODE_NEXT.putData("tree.value", "无");
            SELECT_NODE_ITEMS.putData("tree.value", "无");
            SELECT_NODE_PARENT.putData("tree.value", "无");
        }

        // The attribute pages are rebuilt first. The selector rows are then rebound in place and
        // the overlay is invalidated, so the box moves to the new view.
        initAttributesPage();
        adp_selector.update(false);
        adp_selector.notifyItemRangeChanged(0, adp_selector.getItemCount());
        drawable_view.invalidate();
    }

    /**
     * Moves the node one slot earlier by removing it and reinserting it. For example, a child at
     * index 2 is reinserted at 1. The move is not recorded in actionManager, and the preview is
     * rebuilt only on the next reloadLayout.
     */
    public void upMove(TreeNode node) {
        if (node == null) {
            ViewUtils.postText(getContext(), "请先选中节点");
        } else {
            if (node.getParent() == null) {
                ViewUtils.postText(getContext(), "根节点不能移动");
            } else {
                TreeNode parentNode = node.getParent();
                int index = parentNode.indexOf(node);
                index = index - 1;
                if (index < 0) {
                    ViewUtils.postText(getContext(), "不能再往前移啦！");
                } else {
                    parentNode.remove(new TreeNode[]{node});
                    parentNode.add(index, new TreeNode[]{node});
                    adp_layout.update();
                }
            }
        }
    }

    /**
     * Mirror of upMove. With three children, index 1 becomes 2: after removal the list holds two
     * items, so inserting at 2 appends the node at the end. The last child (2 + 1 = 3 > 2) is
     * refused.
     */
    public void downMove(TreeNode node) {
        if (node == null) {
            ViewUtils.postText(getContext(), "请先选中节点");
        } else {
            if (node.getParent() == null) {
                ViewUtils.postText(getContext(), "根节点不能移动");
            } else {
                TreeNode parentNode = node.getParent();
                int index = parentNode.indexOf(node);
                index = index + 1;
                if (index > parentNode.length() - 1) {
                    ViewUtils.postText(getContext(), "不能再往后移啦！");
                } else {
                    parentNode.remove(new TreeNode[]{node});
                    parentNode.add(index, new TreeNode[]{node});
                    adp_layout.update();
                }
            }
        }
    }

    /**
     * Stores a copy made by XmlUtils.cloneNode with the highlight data removed, so a pasted copy
     * of the selected node does not appear highlighted. A null node is ignored.
     */
    public void copy(TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }

        TreeNode cloneNode = XmlUtils.cloneNode(treeNode);
        cloneNode.removeData("tree.name.color");
        cloneNode.removeData("tree.name.style");
        clones.add(0, cloneNode);

        ViewUtils.postText(getContext(), "复制成功");
    }

    /**
     * The target must be null, which replaces the root, or a layout node; a leaf target gets a
     * message instead. The dialog lists the clips newest first, each with its own delete button.
     */
    public void paste(TreeNode targetNode) {
        if (clones.isEmpty()) {
            ViewUtils.postText(getContext(), "剪切板为空");
        } else {
            if (targetNode == null || targetNode.isCanExpand()) {
                HxListDialog dialog = HxListDialog.from(getContext());
                dialog.setTitle("剪切板");
                dialog.setOnItemLoadListener(new HxListDialog.OnItemLoadListener() {
                    @Override
                    public HxViewHolder onCreate(ViewGroup parent, int viewType) {
                        LinearLayout itemView = new LinearLayout(getContext());
                        HxViewHolder holder = new HxViewHolder(itemView);
                        TextView textView = new TextView(getContext());
                        ImageView imageView = new ImageView(getContext());
                        new ViewAttrTool(parent)
                                .width(-1);
                        itemView.setGravity(Gravity.CENTER_VERTICAL);
                        itemView.addView(textView, new LinearLayout.LayoutParams(
                                -1, -2, 1));
                        itemView.addView(imageView, ViewUtils.dip2px(getContext(), 42),
                                ViewUtils.dip2px(getContext(), 42));
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                                -1, ViewUtils.dip2px(getContext(), 48)
                        ));
                        imageView.setImageDrawable(
                                DrawableUtils.setColorFilter(getAttachContext().getDrawable(R.drawable.ic_delete),
                                        ColorUtils.getTextColorPrimary(getContext()))
                        );
                        imageView.setContentDescription("删除");
                        new ViewAttrTool(itemView)
                                .waterRippleBackground(true);
                        new ViewAttrTool(imageView)
                                .circleWaterRippleBackground(true)
                                .paddingDP(4, 4, 4, 4);
                        new TextViewAttrTool(textView)
                                .marginsDP(16, 0, 8, 0)
                                .singleLine(true)
                                .textColor(ColorUtils.getTextColorPrimary(getContext()))
                                .textSize(15);
                        holder.put("title", textView);
                        holder.put("delete", imageView);
                        return holder;
                    }

                    @Override
                    public void onBind(HxViewHolder holder, int position) {
                        TextView textView = (TextView) holder.get("title");
                        ImageView deleteView = (ImageView) holder.get("delete");
                        TreeNode nodeT = clones.get(position);
                        textView.setText(nodeT.getString("tree.name"));
                        deleteView.setOnClickListener(v -> {
                            // Removal looks up the bound clip rather than using the position,
                            // because positions shift as other clips are deleted while the dialog
                            // is open.
                            int index = clones.indexOf(nodeT);
                            clones.remove(index);
                            dialog.update(clones.size());
                        });
                        holder.getRootView().setOnClickListener(v -> {
                            // The clip is cloned again, so the clipboard entry stays unchanged and
                            // can be pasted repeatedly.
                            TreeNode clone = XmlUtils.cloneNode(nodeT);
                            dialog.dismiss();
                            addTo(targetNode, clone);
                        });
                    }
                });
                dialog.setButton3("关闭");
                dialog.show();
                dialog.update(clones.size());
            } else {
                ViewUtils.postText(getContext(), "请选择布局节点再粘贴");
            }
        }
    }

    /**
     * Records an Action that attaches treeNode under fatherNode, or makes it the root when
     * fatherNode is null. Undo detaches it, or restores the root that existed when addTo was
     * called. layoutContent.onAddNode is told once, before recording, not on each redo. A null
     * treeNode is ignored.
     */
    public void addTo(TreeNode fatherNode, TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }

        if (layoutContent != null) {
            layoutContent.onAddNode(fatherNode, treeNode);
        }
        // 替换前的根节点，撤销时恢复
        TreeNode oldRoot = root_node;

        actionManager.record(new Action() {
            @Override
            public void redo() {
                if (fatherNode != null) {
                    // The layout check runs inside redo, each time the action is replayed; a
                    // non-layout father produces only a message.
                    if (!fatherNode.isCanExpand()) {
                        ViewUtils.postText(getContext(), "请选择布局节点再添加");
                        return;
                    }

                    fatherNode.add(treeNode);
                    // A newly attached child starts collapsed before the structure adapter is told
                    // about it.
                    treeNode.setExpand(false);
                    adp_layout.updateNode(treeNode, 0);
                } else {
                    setRoot(treeNode);
                }
            }

            @Override
            public void undo() {
                if (fatherNode != null) {
                    // Undoing the add of the selected node clears the selection first, so the
                    // panels do not keep pointing at a detached node.
                    if (getCurrentSelectNode() == treeNode) {
                        select(null);
                    }
                    adp_layout.deleteNode(fatherNode, treeNode);
                } else {
                    setRoot(oldRoot);
                }
            }
        });
        ViewUtils.postText(getContext(), "添加成功");
    }

    /**
     * Adds a component under a selected layout node, either from a library entry (clone_node) or
     * from a tag name the user types. Both paths resolve the class, set expandability and icon
     * through loadViewNodeClass, and finish in addTo so the add can be undone.
     */
    public void addViewNode(TreeNode parent_node, TreeNode clone_node) {
        if (parent_node == null) {
            ViewUtils.postText(getContext(), "请先选择布局节点");
            return;
        }

        if (!parent_node.isCanExpand()) {
            ViewUtils.postText(getContext(), "请选择布局节点");
            return;
        }

        if (clone_node != null) {
            TreeNode newNode = new TreeNode();
            newNode.putData("tree.name", clone_node.getString("tagName"));
            newNode.putData("tree.id", clone_node.getString("tagName"));
            newNode.putData("className", clone_node.getString("className"));

            AttrMap attrs = new AttrMap();
            ViewObject viewObject = (ViewObject) clone_node.getData("object");
            Class<? extends View> clazz = (Class<? extends View>) layoutContent.getNodeClass(newNode, getClassLoader());
            newNode.putData("class", clazz);

            // Defaults are collected from every view in layoutLibrary.views whose class passes
            // ClassUtils.isSubClass(cls, clazz); classes that cannot be loaded are skipped. The
            // chosen entry's own defaults are applied afterwards, where a null value removes a
            // key.
            for (Map.Entry<String, ViewObject> entry : layoutLibrary.views.entrySet()) {
                ViewObject value = entry.getValue();
                try {
                    Class<? extends View> cls = (Class<? extends View>)
                            getClassLoader()
                                    .loadClass(value.className);
                    if (ClassUtils.isSubClass(cls, clazz)) {
                        for (Map.Entry<String, String> entry2 : value.defAttrs.entrySet()) {
                            attrs.put(entry2.getKey(), entry2.getValue());
                        }
                    }
                } catch (Throwable e) {
                }
            }

            for (Map.Entry<String, String> entry : viewObject.defAttrs.entrySet()) {
                if (entry.getValue() == null) {
                    attrs.remove(entry.getKey());
                } else {
                    attrs.put(entry.getKey(), entry.getValue());
                }
            }

            newNode.putData("attrs", attrs);
            loadViewNodeClass(newNode);

            addTo(parent_node, newNode);
        } else {
            HxInputDialog input = HxInputDialog.from(getContext());
            input.setTitle("添加组件")
                    .setInputTitle("输入View类名")
                    .setSingleLine(true)
                    .setButton1("确定", (dialog, which) -> {
                        // Empty input leaves the dialog open. Only names accepted by
                        // XmlUtils.isXMLTagName become nodes, with the class name derived by
                        // ClassUtils.tag2clsName and an empty attribute map.
                        String s = dialog.getText().trim();
                        if (s.isEmpty()) {
                            return;
                        }
                        if (XmlUtils.isXMLTagName(s)) {
                            dialog.dismiss();
                            TreeNode newNode = new TreeNode();
                            newNode.putData("tree.name", s);
                            newNode.putData("tree.id", s);
                            newNode.putData("className", ClassUtils.tag2clsName(s));
                            newNode.putData("class", layoutContent.getNodeClass(newNode, getClassLoader()));
                            newNode.putData("attrs", new AttrMap());
                            loadViewNodeClass(newNode);
                            addTo(parent_node, newNode);
                        } else {
                            ViewUtils.postText(getContext(), "输入内容不合法");
                        }
                    })
                    .setButton3("取消")
                    .show();
        }
    }

    /**
     * Records an Action that removes treeNode and moves the selection to the sibling that takes
     * its place; undo reinserts the node at its old index or restores it as root. treeNode must be
     * non-null, and layoutContent.onDeleteNode is told once, before recording.
     */
    public void delete(TreeNode treeNode) {
        TreeNode fatherNode = treeNode.getParent();
        // The root has no father, so its index is -1 and the root branches below are taken.
        int index = fatherNode == null ? -1 :
                fatherNode.indexOf(treeNode);

        if (layoutContent != null) {
            layoutContent.onDeleteNode(fatherNode, treeNode);
        }

        actionManager.record(new Action() {
            @Override
            public void redo() {
                if (fatherNode == null) {
                    setRoot(null);
                    select(null);
                } else {
                    adp_layout.deleteNode(fatherNode, treeNode);
                    // Selection after removal. For children [A, B, C], deleting B (index 1)
                    // selects C, now at 1. Deleting C (index 2) clamps to 1 and selects B.
                    // Deleting an only child gives -1 and clears the selection.
                    int selectIndex = index;
                    if (selectIndex > fatherNode.length() - 1) {
                        selectIndex = fatherNode.length() - 1;
                    }
                    if (selectIndex > -1) {
                        select(fatherNode.get(selectIndex));
                    } else {
                        select(null);
                    }
                }
            }

            @Override
            public void undo() {
                if (fatherNode == null) {
                    setRoot(treeNode);
                } else {
                    // Reinsertion uses the index captured when delete was called.
                    fatherNode.add(index, treeNode);
                    adp_layout.updateNode(treeNode, 0);
                }
            }
        });
    }

    /**
     * Asks for a name and a value, puts them into the node's attrs map, and rebuilds the preview.
     * The name is trimmed and must be non-empty, while the value is kept as typed. An existing
     * name is refused with a message and the dialog stays open. The change is not recorded for
     * undo.
     */
    public void addAttr(TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }

        LinearLayout layout = new LinearLayout(getContext());
        HxTextInputItemView editText = new HxTextInputItemView(getContext());
        HxTextInputItemView editText2 = new HxTextInputItemView(getContext());
        layout.addView(editText, -1, -2);
        layout.addView(editText2, -1, -2);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText.setTitle("输入属性名");
        editText.setSingleLine(true);
        editText2.setTitle("输入属性值");

        HxDialog alertDialog = HxDialog.from(getContext());
        alertDialog.setTitle("添加属性");
        alertDialog.setContent(layout);
        alertDialog.setButton1("确定", (dialog, which) -> {
            String attr_name = editText.getText().trim(),
                    attr_value = editText2.getText();

            if (attr_name.isEmpty()) {
                return;
            }

            // The node must already hold an AttrMap under attrs; nodes created by addViewNode and
            // by the blank-screen dialog get one when they are built.
            AttrMap map = (AttrMap) treeNode.getData("attrs");
            if (map.has(attr_name)) {
                ViewUtils.postText(getContext(), "该属性已存在");
                return;
            }

            map.put(attr_name, attr_value);
            alertDialog.dismiss();

            reloadLayout();
        });
        alertDialog.setButton3("取消");
        alertDialog.show();
    }

    /**
     * Rebuilds both attribute pages for the selected node. Component attributes come from the
     * node's class chain, and layout attributes from its parent's class chain; each is matched
     * against layoutLibrary.views by class name. Attributes the node sets that neither list covers
     * go into an extra group on the component page.
     */
    public void initAttributesPage() {
        // Clearing first means that with no selection, or a node without view or class data, both
        // pages stay empty, without even ADD_ATTR.
        adp_view_attrs.clear();
        adp_layout_attrs.clear();
        adp_view_attrs.update();
        adp_layout_attrs.update();

        TreeNode currentNode = getCurrentSelectNode();
        if (currentNode == null ||
                !currentNode.hasData("view") ||
                !currentNode.hasData("class")) {
            return;
        }

        adp_view_attrs.add(ADD_ATTR);
        adp_layout_attrs.add(ADD_ATTR);

        // new Handler() binds to the calling thread's looper, so the final adapter refresh runs
        // after this call returns.
        Handler handler = new Handler();
        {
            List<String> viewClasses = new ArrayList<>();
            List<String> layoutClasses = new ArrayList<>();

            Class<? extends View> viewClass = (Class<? extends View>)
                    currentNode.getData("class");
            Class<?> defViewClass = getLayoutContent().getViewRootClass()
                    .getSuperclass();

            // Walks from the node's class up through its superclasses, collecting names until it
            // reaches the superclass of the view root class, so the root class itself is included.
            // With root class R and a chain C → B → R, the list is [C, B, R]. A null superclass
            // ends the walk for classes outside that chain.
            while (!viewClass.equals(defViewClass)) {
                viewClasses.add(viewClass.getName());
                viewClass = (Class<? extends View>) viewClass.getSuperclass();
                if (viewClass == null) {
                    break;
                }
            }

            Class<? extends ViewGroup> layoutClass;
            // The root has no parent node, so its layout attributes are looked up from
            // content_layout's class.
            if (currentNode.getParent() != null) {
                layoutClass = (Class<? extends ViewGroup>)
                        currentNode.getParent().getData("class");
            } else {
                layoutClass = content_layout.getClass();
            }

            Class<?> defLayoutClass = getLayoutContent()
                    .getLayoutRootClass()
                    .getSuperclass();
            while (!layoutClass.equals(defLayoutClass)) {
                layoutClasses.add(layoutClass.getName());
                layoutClass = (Class<? extends ViewGroup>) layoutClass.getSuperclass();
                if (layoutClass == null) {
                    break;
                }
            }

            AttrMap attrs = (AttrMap) currentNode.getData("attrs");
            List<String> presentAttributes = new ArrayList<>();
            if (layoutLibrary != null) {
                for (int i = 0; i < viewClasses.size(); i++) {
                    if (layoutLibrary.views.containsKey(viewClasses.get(i))) {
                        ViewObject viewObject = layoutLibrary.views.get(viewClasses.get(i));
                        if (viewObject.attrs.isEmpty()) {
                            continue;
                        }

                        TreeNode viewNode;
                        // Group nodes are built once per class name and then cached. Later
                        // selections reuse the same group objects and only rewrite each
                        // attribute's icon and value below.
                        if (!attrs_page_cache_view.containsKey(viewObject.className)) {
                            viewNode = new TreeNode();
                            viewNode.putData("tree.icon",
                                    getAttachContext().getDrawable(R.drawable.ic_class_symbol));
                            viewNode.setCanExpand(true);
                            viewNode.putData("tree.name", viewObject.title);
                            viewNode.putData("tree.id", viewObject.className);

                            for (int j = 0; j < viewObject.attrs.size(); j++) {
                                AttrObject attrObject = viewObject.attrs.get(j);

                                TreeNode attrNode = new TreeNode();
                                attrNode.putData("tree.name", attrObject.title);
                                attrNode.putData("tree.id", attrObject.name);
                                attrNode.putData("object", attrObject);

                                viewNode.add(attrNode);
                            }

                            attrs_page_cache_view.put(viewObject.className, viewNode);
                        } else {
                            viewNode = attrs_page_cache_view.get(viewObject.className);
                        }

                        // Attributes the node sets get the highlighted icon and their current
                        // value, and their ids are recorded in presentAttributes. All other
                        // attributes show an empty value.
                        for (int j = 0; j < viewNode.length(); j++) {
                            TreeNode attrNode = viewNode.get(j);
                            if (attrs.has(attrNode.getString("tree.id"))) {
                                attrNode.putData("tree.icon",
                                        getAttachContext().getDrawable(R.drawable.ic_attribute_light));
                                attrNode.putData("tree.value", attrs.get(attrNode.getString("tree.id")));
                                presentAttributes.add(attrNode.getString("tree.id"));
                            } else {
                                attrNode.putData("tree.icon",
                                        getAttachContext().getDrawable(R.drawable.ic_attribute));
                                attrNode.putData("tree.value", "");
                            }
                        }

                        adp_view_attrs.add(viewNode);
                    }
                }
                // Same matching for layout attributes from the container's class chain. Matches
                // here also count as present, so they are kept out of the extra group.
                for (int i = 0; i < layoutClasses.size(); i++) {
                    if (layoutLibrary.views.containsKey(layoutClasses.get(i))) {
                        ViewObject viewObject = layoutLibrary.views.get(layoutClasses.get(i));
                        if (viewObject.layout_attrs.isEmpty()) {
                            continue;
                        }

                        TreeNode viewNode;
                        if (!attrs_page_cache_layout.containsKey(viewObject.className)) {
                            viewNode = new TreeNode();
                            viewNode.putData("tree.icon",
                                    getAttachContext().getDrawable(R.drawable.ic_class_symbol));
                            viewNode.setCanExpand(true);
                            viewNode.putData("tree.name", viewObject.title);
                            viewNode.putData("tree.id", viewObject.className);

                            for (int j = 0; j < viewObject.layout_attrs.size(); j++) {
                                AttrObject attrObject = viewObject.layout_attrs.get(j);

                                TreeNode attrNode = new TreeNode();
                                attrNode.putData("tree.name", attrObject.title);
                                attrNode.putData("tree.id", attrObject.name);
                                attrNode.putData("object", attrObject);

                                viewNode.add(attrNode);
                            }

                            attrs_page_cache_layout.put(viewObject.className, viewNode);
                        } else {
                            viewNode = attrs_page_cache_layout.get(viewObject.className);
                        }

                        for (int j = 0; j < viewNode.length(); j++) {
                            TreeNode attrNode = viewNode.get(j);
                            if (attrs.has(attrNode.getString("tree.id"))) {
                                attrNode.putData("tree.icon",
                                        getAttachContext().getDrawable(R.drawable.ic_attribute_light));
                                attrNode.putData("tree.value", attrs.get(attrNode.getString("tree.id")));
                                presentAttributes.add(attrNode.getString("tree.id"));
                            } else {
                                attrNode.putData("tree.icon",
                                        getAttachContext().getDrawable(R.drawable.ic_attribute));
                                attrNode.putData("tree.value", "");
                            }
                        }

                        adp_layout_attrs.add(viewNode);
                    }
                }
            }

            // 未在布局库中声明的属性
            TreeNode uncommonNode = new TreeNode();
            uncommonNode.putData("tree.icon",
                    getAttachContext().getDrawable(R.drawable.ic_class_symbol));
            // The extra group is created fresh and expanded on every call, named by the node's
            // tree.id and keyed by its className. With no layoutLibrary, every attribute the node
            // sets ends up here.
            uncommonNode.setCanExpand(true);
            uncommonNode.setExpand(true);
            uncommonNode.putData("tree.name", currentNode.getString("tree.id"));
            uncommonNode.putData("tree.id", currentNode.getString("className"));

            // Each entry is a name/value pair: index 0 is the attribute name and index 1 is its
            // value.
            for (String[] entry : attrs.attrs()) {
                if (!presentAttributes.contains(entry[0])) {
                    TreeNode attrNode = new TreeNode();
                    attrNode.putData("tree.name", entry[0]);
                    attrNode.putData("tree.id", entry[0]);
                    attrNode.putData("tree.icon",
                            getAttachContext().getDrawable(R.drawable.ic_attribute_light));
                    attrNode.putData("tree.value", entry[1]);
                    uncommonNode.add(attrNode);
                }
            }

            adp_view_attrs.add(uncommonNode);
            // Both adapters are refreshed once, after all groups have been added, in a later pass
            // of the message loop.
            handler.post(() -> {
                adp_view_attrs.update();
                adp_layout_attrs.update();
            });
        }
    }

    /**
     * Refreshes one attribute row after an edit, in whichever attribute page lists its parent
     * group. If neither page lists the group, nothing is refreshed.
     */
    public void updateAttributeNode(TreeNode treeNode) {
        TreeNode parent = treeNode.getParent();
        if (adp_view_attrs.indexOf(parent) != -1) {
            adp_view_attrs.updateNode(treeNode, 1);
        } else if (adp_layout_attrs.indexOf(parent) != -1) {
            adp_layout_attrs.updateNode(treeNode, 1);
        }
    }

    public TreeNode getCurrentSelectNode() {
        return current_select_node;
    }

    /*数据交互*/
    public void setLayoutLibrary(LayoutLibrary layoutLibrary) {
        // Resets the add-component list to ADD_VIEW followed by the library's groups. A group
        // whose tree.name matches an entry already in the list has its children moved into that
        // entry instead of being added; this includes groups added earlier in the same pass. A
        // null library leaves only ADD_VIEW.
        this.layoutLibrary = layoutLibrary;
        adp_add_view.clear();
        adp_add_view.add(ADD_VIEW);

        List<List<TreeNode>> group_nodes = new ArrayList<>(0);

        if (layoutLibrary != null) {
            List<TreeNode> view_groups = layoutLibrary.getAllViewGroups();
            for (int i = 0; i < view_groups.size(); i++) {
                TreeNode view_group_node = view_groups.get(i);
                for (int j = 0; j < view_group_node.length(); j++) {
                    // Every component row gets the class icon before the groups are merged.
                    view_group_node.get(j).putData("tree.icon",
                            getAttachContext().getDrawable(R.drawable.ic_class_symbol));
                }
            }
            group_nodes.add(view_groups);
        }

        // 同名分组合并到已有分组中
        for (int i = 0; i < group_nodes.size(); i++) {
            List<TreeNode> groups_nodes = group_nodes.get(i);
            for (int j = 0; j < groups_nodes.size(); j++) {
                TreeNode node = groups_nodes.get(j);
                boolean exist = false;
                for (int k = 0; k < adp_add_view.length(); k++) {
                    TreeNode k_node = adp_add_view.get(k);
                    if (k_node.getString("tree.name").equals(node.getString("tree.name"))) {
                        exist = true;
                        // Children are moved one at a time off the incoming group, which ends up
                        // empty and is not added. An existing group of 2 children and an incoming
                        // group of the same name with 3 leave one group of 5, with the new
                        // children appended.
                        while (node.length() > 0) {
                            TreeNode _node = node.get(0);
                            node.remove(0);
                            k_node.add(_node);
                        }
                        break;
                    }
                }
                if (!exist) {
                    adp_add_view.add(node);
                }
            }
        }

        adp_add_view.update();
    }

    public ViewBuilder getViewBuilder(int index) {
        return viewBuilders.get(index);
    }

    /**
     * Registers a preview builder once, initialises it with both contexts and this designer, and
     * routes its selection callback to select(). Reporting the node that is already selected does
     * nothing, which avoids a redundant refresh.
     */
    public void addViewBuilder(ViewBuilder viewBuilder) {
        if (viewBuilders.contains(viewBuilder)) {
            return;
        }

        viewBuilders.add(viewBuilder);
        viewBuilder.onCreate(getContext(), getAttachContext(), this);
        viewBuilder.setOnSelectedListener((view, treeNode) -> {
            if (getCurrentSelectNode() == treeNode) {
                return;
            }

            select(treeNode);
        });
    }

    public int findViewBuilderIndex(ViewBuilder viewBuilder) {
        return viewBuilders.indexOf(viewBuilder);
    }

    public void removeViewBuilder(int index) {
        viewBuilders.remove(index);
    }

    public int lengthViewBuilder() {
        return viewBuilders.size();
    }

    /**
     * Appends a component to the grid and refreshes it. This needs adp_component, so it works only
     * after build.
     */
    public void registration(BaseDesignerItem component) {
        this.components.add(component);
        adp_component.notifyDataSetChanged();
    }

    public void onAttachContext(Context context) {
        this.attachContext = context;
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Serialises the whole tree through layoutContent. The preview-text component calls it from a
     * background thread.
     */
    public String getText() {
        return layoutContent.getText(root_node).toString();
    }

    /**
     * Links the content back to this designer and initialises it. getContext() must already be
     * set, so call this after onCreate.
     */
    public void setLayoutContent(LayoutContent layoutContent) {
        this.layoutContent = layoutContent;
        layoutContent.setLayoutDesigner(this);
        layoutContent.setContext(getContext());
        layoutContent.onInit();
    }

    public LayoutContent getLayoutContent() {
        return layoutContent;
    }

    /**
     * Clears the selection and the structure list, parses s with layoutContent, and installs the
     * result as root. Any parse failure is rethrown as a RuntimeException carrying the original
     * exception's text; by then the structure list is already empty while root_node keeps its
     * previous value.
     */
    public void setText(String s) {
        select(null);
        adp_layout.clear();
        adp_layout.update();

        try {
            TreeNode node = layoutContent.setText(s);
            setRoot(node);
        } catch (Throwable e) {
            throw new RuntimeException("解析文本失败：" + e.toString());
        }
    }

    /**
     * Installs a new root, or none, resolves classes and icons for the whole subtree, makes the
     * root the only top entry of the structure list, and rebuilds the preview.
     */
    public void setRoot(TreeNode root_node) {
        adp_layout.clear();
        this.root_node = root_node;
        if (this.root_node != null) {
            loadViewNodeClass(this.root_node);
            adp_layout.add(this.root_node);
        }
        adp_layout.update();

        reloadLayout();
    }

    public TreeNode getRoot() {
        return root_node;
    }

    /**
     * Recursively resolves each node's class when it has none and decides whether the node may
     * have children. If isLayout throws, the node is treated as a layout. The icon follows that
     * decision.
     */
    private void loadViewNodeClass(TreeNode node) {
        Class<? extends View> viewClass = node.hasData("class") ?
                (Class<? extends View>) node.getData("class") :
                null;
        if (viewClass == null) {
            viewClass = (Class<? extends View>) layoutContent.getNodeClass(node, getClassLoader());
            node.putData("class", viewClass);
        }

        try {
            node.setCanExpand(layoutContent.isLayout(viewClass));
        } catch (Throwable e) {
            node.setCanExpand(true);
        }

        int icon = node.isCanExpand() ? R.drawable.ic_component_layout :
                R.drawable.ic_component;
        node.putData("tree.icon", getAttachContext().getDrawable(icon));
        for (int i = 0; i < node.length(); i++) {
            loadViewNodeClass(node.get(i));
        }
    }

    public ActionManager getActionManager() {
        return actionManager;
    }

    /*返回*/

    /**
     * 如果抽屉打开则关闭并返回true，否则返回false
     */
    public boolean onBack() {
        // The start drawer is checked first, so with both drawers open one back press closes only
        // the start drawer.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return true;
        }
        return false;
    }

    public Context getContext() {
        return context;
    }

    public Context getAttachContext() {
        return attachContext == null ?
                context : attachContext;
    }

    /**
     * The rows are added to adp_selector in the order current, parent, children, previous, next.
     * Each starts with the placeholder value until select() fills it, and each icon is tinted to
     * the primary text colour.
     */
    private void initSelectionOperations() {
        SELECT_NODE_CURRENT_SELECTED = new TreeNode();
        SELECT_NODE_BACK = new TreeNode();
        SELECT_NODE_ITEMS = new TreeNode();
        SELECT_NODE_NEXT = new TreeNode();
        SELECT_NODE_PARENT = new TreeNode();

        SELECT_NODE_CURRENT_SELECTED.putData("tree.name", "当前选择");
        SELECT_NODE_BACK.putData("tree.name", "选择上一个");
        SELECT_NODE_NEXT.putData("tree.name", "选择下一个");
        SELECT_NODE_ITEMS.putData("tree.name", "选择子组件");
        SELECT_NODE_PARENT.putData("tree.name", "选择父布局");
        SELECT_NODE_CURRENT_SELECTED.putData("tree.value", "无");
        SELECT_NODE_BACK.putData("tree.value", "无");
        SELECT_NODE_NEXT.putData("tree.value", "无");
        SELECT_NODE_ITEMS.putData("tree.value", "无");
        SELECT_NODE_PARENT.putData("tree.value", "无");

        SELECT_NODE_CURRENT_SELECTED.putData("tree.expand.button.hide", true);
        SELECT_NODE_BACK.putData("tree.expand.button.hide", true);
        SELECT_NODE_NEXT.putData("tree.expand.button.hide", true);
        SELECT_NODE_ITEMS.putData("tree.expand.button.hide", true);
        SELECT_NODE_PARENT.putData("tree.expand.button.hide", true);
        SELECT_NODE_CURRENT_SELECTED.putData("tree.icon",
                DrawableUtils.setColorFilter(
                        getAttachContext().getDrawable(R.drawable.current_select),
                        ColorUtils.getTextColorPrimary(getContext())
                ));
        SELECT_NODE_NEXT.putData("tree.icon",
                DrawableUtils.setColorFilter(
                        getAttachContext().getDrawable(R.drawable.select_next),
                        ColorUtils.getTextColorPrimary(getContext())
                ));
        SELECT_NODE_BACK.putData("tree.icon",
                DrawableUtils.setColorFilter(
                        getAttachContext().getDrawable(R.drawable.select_back),
                        ColorUtils.getTextColorPrimary(getContext())
                ));
        SELECT_NODE_PARENT.putData("tree.icon",
                DrawableUtils.setColorFilter(
                        getAttachContext().getDrawable(R.drawable.select_parent),
                        ColorUtils.getTextColorPrimary(getContext())
                ));
        SELECT_NODE_ITEMS.putData("tree.icon",
                DrawableUtils.setColorFilter(
                        getAttachContext().getDrawable(R.drawable.select_items),
                        ColorUtils.getTextColorPrimary(getContext())
                ));

        adp_selector.add(SELECT_NODE_CURRENT_SELECTED);
        adp_selector.add(SELECT_NODE_PARENT);
        adp_selector.add(SELECT_NODE_ITEMS);
        adp_selector.add(SELECT_NODE_BACK);
        adp_selector.add(SELECT_NODE_NEXT);
        adp_selector.update();
    }

    /**
     * Replaces the loader. Nodes that already hold class data keep it, because loadViewNodeClass
     * resolves only nodes without a class.
     */
    public void setClassLoader(ClassLoader... classLoaders) {
        this.classLoader = new BaseClassLoader(classLoaders);
    }

    public BaseClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Registers the built-in text preview component. It shows the dialog at once, serialises the
     * tree on a new thread, and posts the text back through a Handler made on the calling thread;
     * on failure it posts the exception text instead. An empty document gets only a message.
     */
    private void initDefaultComponents() {
        registration(new BaseDesignerItem() {
            @Override
            public Drawable getIcon() {
                return DrawableUtils.setColorFilter(
                        getAttachContext().getDrawable(R.drawable.ic_mode_preview),
                        ColorUtils.getTextColorHint(getContext())
                );
            }

            @Override
            public String getTitle() {
                return "查看文本";
            }

            @Override
            public void onClick(View v, LayoutDesigner editor) {
                if (root_node == null) {
                    ViewUtils.postText(getContext(), "当前没有内容");
                    return;
                }

                HxDialog dialog = HxDialog.from(getContext());
                HxTextView textView = new HxTextView(getContext());
                int padding = ViewUtils.dip2px(getContext(), 8);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextIsSelectable(true);
                dialog.setTitle("查看文本");
                dialog.setContent(textView);
                dialog.setButton3("关闭");
                dialog.show();

                Handler handler = new Handler();
                new Thread(() -> {
                    try {
                        String text = getText();
                        handler.post(() -> {
                            textView.setText(text);
                        });
                    } catch (Throwable e) {
                        handler.post(() -> {
                            textView.setText(e.toString());
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Builds a rounded, outlined section with a title bar whose small button toggles it through
     * ViewExpandable. The button shows "-" while expanded and "+" otherwise. Callers add their
     * content to the returned layout, below the bar.
     */
    public LinearLayout getItemLayout(String title) {
        LinearLayout itemLayout = new LinearLayout(getContext());

        LinearLayout barLayout = new LinearLayout(getContext());
        TextView titleText = new TextView(getContext());
        TextView btnView = new TextView(getContext());

        itemLayout.setOrientation(LinearLayout.VERTICAL);
        barLayout.addView(titleText,
                new LinearLayout.LayoutParams(-1, -2, 1));
        barLayout.addView(btnView,
                new LinearLayout.LayoutParams(
                        ViewUtils.dip2px(getContext(), 30),
                        ViewUtils.dip2px(getContext(), 30)
                ));

        itemLayout.addView(barLayout, -1, ViewUtils.dip2px(getContext(), 30));
        barLayout.setGravity(Gravity.CENTER_VERTICAL);

        new TextViewAttrTool(titleText)
                .text(title)
                .singleLine(true)
                .textSize(15)
                .textColor(ColorUtils.getTextColorPrimary(getContext()))
                .marginsDP(8, 0, 8, 0);
        new TextViewAttrTool(btnView)
                .text("-")
                .textSize(15)
                .textColor(ColorUtils.getTextColorPrimary(getContext()))
                .padding(0, 0, 0, 0)
                .circleWaterRippleBackground(true)
                .click(new ViewExpandable(itemLayout,
                        expand -> {
                            btnView.setText(expand ? "-" : "+");
                        }))
                .gravity(Gravity.CENTER);

        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(1, 0x40808080);
        shape.setCornerRadius(ViewUtils.dip2px(getContext(), 14));

        itemLayout.setBackground(shape);
        btnView.setTypeface(null, Typeface.BOLD);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                ViewUtils.dip2px(getContext(), 8),
                ViewUtils.dip2px(getContext(), 4),
                ViewUtils.dip2px(getContext(), 8),
                ViewUtils.dip2px(getContext(), 4));
        itemLayout.setLayoutParams(params);

        return itemLayout;
    }

    /**
     * Divider filled with the primary text colour. Width and height are raw layout values, so -1
     * means match parent and 1 means one pixel.
     */
    private View getLineView(int width, int height) {
        View view = new View(getContext());
        view.setBackgroundColor(ColorUtils.getTextColorPrimary(getContext()));
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    public void setResourcesManager(ResourcesManager resourcesManager) {
        this.resourcesManager = resourcesManager;
    }

    public ResourcesManager getResourcesManager() {
        return resourcesManager;
    }

    /**
     * Stores the editor; when it is non-null, initialises it and connects its callbacks. A delete
     * reports a null value to layoutContent, and an edit end reports the value read from the
     * selected node's attrs at that moment; both then refresh the edited row. Passing null only
     * clears the field.
     */
    public void setAttrEditor(AttrEditor attrEditor) {
        this.attrEditor = attrEditor;

        if (attrEditor == null) {
            return;
        }

        attrEditor.onCreate(getContext(), getAttachContext(), this);
        attrEditor.setOnEditedListener(new AttrEditor.OnEditedListener() {
            @Override
            public void onEditDelete(TreeNode treeNode, View parentView) {
                layoutContent.onUpdateAttribute(
                        getCurrentSelectNode(),
                        treeNode,
                        treeNode.getString("tree.id"),
                        null);
                updateAttributeNode(treeNode);
            }

            @Override
            public void onEditEnd(TreeNode treeNode, View parentView) {
                layoutContent.onUpdateAttribute(
                        getCurrentSelectNode(),
                        treeNode,
                        treeNode.getString("tree.id"),
                        ((AttrMap) getCurrentSelectNode()
                                .getData("attrs"))
                                .get(treeNode.getString("tree.id")));
                updateAttributeNode(treeNode);
            }

            @Override
            public void onEditCancel(TreeNode treeNode, View parentView) {
            }
        });
    }

    public AttrEditor getAttrEditor() {
        return attrEditor;
    }

    // 计算视图相对于内容布局的累计偏移，type 为 0 时取横向，否则取纵向
    private float getMarginBy(View view, int type) {
        // A view at left 12 with translationX 3, inside a parent at left 30, inside content_layout
        // at left 0, gives 15 + 30 + 0 = 45. The walk includes content_layout's own offset and
        // then stops.
        float m = (type == 0 ? view.getLeft() + view.getTranslationX() :
                view.getTop() + view.getTranslationY());
        if (view.getParent() != null &&
                view != content_layout) {
            m += getMarginBy((View) view.getParent(), type);
        }
        return m;
    }
}
