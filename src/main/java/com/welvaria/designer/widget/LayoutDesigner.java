/*
 * Implements a drawer-based visual layout editor: a center canvas rendered from a TreeNode tree, a
 * left drawer with the component catalog, the layout tree and its edit buttons, and a right drawer
 * with selection shortcuts and attribute lists. setText parses layout text into root_node,
 * resolves each node's class and whether it takes children, loads the static catalogs once per
 * mode on a worker thread, and asks the view builders to render; getText serializes the tree back.
 * Add, paste, move and delete are handed to records as BaseAction objects whose onRedo and onUndo
 * change the tree and call reloadLayout. The selected node drives the highlight, the shortcut rows
 * and updateAttributes.
 */
package com.welvaria.designer.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welvaria.designer.R;
import com.welvaria.designer.api.util.ClassUtils;
import com.welvaria.designer.api.util.PluginUtils;
import com.welvaria.designer.api.widget.dialog.PInputDialog;
import com.welvaria.designer.api.widget.dialog.PListDialog;
import com.welvaria.designer.api.widget.dialog.PLoadingDialog;
import com.welvaria.designer.base.ActionRecorder;
import com.welvaria.designer.base.BaseAction;
import com.welvaria.designer.util.res.ResourceMap;
import com.welvaria.designer.widget.base.ViewBuilder;
import com.welvaria.tree.base.OnNodeClickListener;
import com.welvaria.tree.base.OnNodeExpandListener;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.tree.util.LayoutUtils;
import com.welvaria.tree.widget.TreeAdapter;
import com.welvaria.tree.widget.TreeListView;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.file.FileUtils;
import com.welvaria.util.log.LogUtils;
import com.welvaria.util.view.CardExpandable;
import com.welvaria.util.view.CardViewTouchable;
import com.welvaria.util.view.SideButtonTouchListener;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.card.HxCardItemView;
import com.welvaria.widget.drawable.ViewSelectionDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import 恒星.结绳.组件.默认组件;

import 结绳.安卓.可视化组件;
import 结绳.安卓.可调整边距布局组件;
import 结绳.安卓.布局组件;

/**
 * Extends DrawerLayout so the side panels slide over the canvas; of the three children added in
 * initLayout, the two with START and END gravity become drawers and the one without gravity is the
 * content view.
 */
public class LayoutDesigner extends DrawerLayout {

    /**
     * Delegates to the two-argument constructor with null attributes, so code-created and
     * XML-inflated instances share one setup path.
     */
    public LayoutDesigner(Context context) {
        this(context, null);
    }

    public LayoutDesigner(Context context, AttributeSet attrs) {
        // Field initializers have already run here, so viewBuilders, attrEditor and tieViewBuilder
        // exist. The androidx builder is registered before the base builder, so reloadLayout
        // offers it each layout first. onInit is sent only after initLayout has built the panels;
        // tieViewBuilder gets it separately because it is not in viewBuilders until setText
        // switches to the brace-prefixed mode.
        super(context, attrs);
        viewBuilders.add(xmlAndroidxViewBuilder = new AndroidxViewBuilder());
        viewBuilders.add(xmlViewBuilder = new BaseViewBuilder());
        initLayout();
        tieViewBuilder.onInit(LayoutDesigner.this);
        for (int i = 0; i < viewBuilders.size(); i++)
            viewBuilders.get(i).onInit(LayoutDesigner.this);
    }

    /*---页面----*/
    private View left_button, right_button;
    /**
     * center_layout is the drawer's content view holding the canvas scroll and both side buttons;
     * left_layout and right_layout are the two drawer panels.
     */
    private RelativeLayout center_layout, left_layout, right_layout;
    private ScrollView center_scroll, left_scroll, right_scroll;
    /**
     * Host into which reloadLayout rebuilds the rendered design on every call, after removing all
     * previous views.
     */
    private FrameLayout content_layout;

    /*----动作---*/
    public ActionRecorder records = new ActionRecorder();

    /*--- 操作数据 ---*/
    public List<ViewBuilder> viewBuilders = new ArrayList<>();
    /**
     * Built with this instance during field initialization, before the constructor body runs, so
     * at that moment none of the panels or adapters exist yet.
     */
    public AttrEditor attrEditor = new AttrEditor(LayoutDesigner.this);
    /**
     * Renders only in the brace-prefixed mode, since setText then puts it alone into viewBuilders.
     */
    public TieViewBuilder tieViewBuilder = new TieViewBuilder();
    public BaseViewBuilder xmlViewBuilder;
    public AndroidxViewBuilder xmlAndroidxViewBuilder;
    /**
     * root_node is the parsed layout tree, null when empty or unparseable; current_selection_node
     * is assigned only inside select; current_copy_node is the clipboard, filled by copy and
     * handed out only as clones by getCopyNode.
     */
    public TreeNode root_node, current_selection_node, current_copy_node;
    /**
     * The layout attribute list and its adapter are public while the other lists are private, so
     * code outside this class can reach only this list and nothing else among the panels.
     */
    public TreeAdapter layout_attrs_adapter;
    private TreeAdapter tree_adapter, component_adapter;
    public TreeListView layout_attrs_view;
    private TreeListView tree_view, add_view, component_view;
    private TreeListView select_view, view_attrs_view;
    private TreeAdapter select_adapter, view_attrs_adapter, add_adapter;
    /**
     * Set by setResourceMap, which also passes it to the builders listed at that moment and to
     * attrEditor.
     */
    public ResourceMap resourceMap;

    /*---- 属性列表 ----*/
    public static List<TreeNode> ALL_PACKS, ALL_VIEWS;
    /**
     * Static catalogs shared by every instance. ALL_PACKS and ALL_VIEWS hold packs and component
     * categories; ALL_VIEW_ATTRS and ALL_LAYOUT_ATTRS map a category name, compared later with
     * simple or full class names, to a node of attribute nodes; ALL_DEF_ATTRS maps a component
     * name to its default [name, value] pairs. setText nulls them all on a mode change, which
     * makes initAllViews load them again.
     */
    public static Map<String, TreeNode> ALL_LAYOUT_ATTRS, ALL_VIEW_ATTRS;
    public static Map<String, JSONArray> ALL_DEF_ATTRS;

    /**
     * Assembles the three panes. Sizes are set after addView because that is when each parent has
     * supplied default LayoutParams of its own type, which the instanceof checks then cast; -1 is
     * MATCH_PARENT and -2 WRAP_CONTENT.
     */
    private void initLayout() {
        // 创建页面结构
        left_scroll = new ScrollView(getContext());
        right_scroll = new ScrollView(getContext());
        center_scroll = new ScrollView(getContext());
        center_layout = new RelativeLayout(getContext());
        left_layout = new RelativeLayout(getContext());
        right_layout = new RelativeLayout(getContext());
        content_layout = new FrameLayout(getContext());
        // 创建侧边栏的按钮
        left_button = createSideButton(PluginUtils.getString(R.string.component), true, () -> openDrawer(Gravity.START));
        // Each side button opens its drawer on tap; both sit over the canvas, one on each edge.
        right_button = createSideButton(PluginUtils.getString(R.string.attribute), false, () -> openDrawer(Gravity.END));
        // 将页面结构加入到页面中
        left_layout.addView(left_scroll);
        right_layout.addView(right_scroll);
        // scroll 与 content 的负责组装
        center_scroll.addView(content_layout);
        // 将滚动框放入到总的布局中
        center_layout.addView(center_scroll);
        // 将两个按钮加入到屏幕上
        center_layout.addView(left_button);
        center_layout.addView(right_button);
        // 将总布局，左滑框，右滑框加入到页面
        addView(center_layout);
        addView(left_layout);
        addView(right_layout);
        // 设置左滑框的大小
        if (left_layout.getLayoutParams() instanceof DrawerLayout.LayoutParams) {
            // START gravity makes left_layout the left drawer; matching width and height make the
            // open drawer cover the whole screen. The instanceof check only guards the cast.
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) left_layout.getLayoutParams();
            params.width = -1;
            params.height = -1;
            params.gravity = Gravity.START; // 左边
            left_layout.setLayoutParams(params);
            new ViewAttrTool(left_scroll).width(-1).height(-1);
        }
        // 设置右滑框的大小
        if (right_layout.getLayoutParams() instanceof DrawerLayout.LayoutParams) {
            // Mirror of the left drawer, docked at END.
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) right_layout.getLayoutParams();
            params.width = -1;
            params.height = -1;
            params.gravity = Gravity.END; // 右边
            right_layout.setLayoutParams(params);
            new ViewAttrTool(right_scroll).width(-1).height(-1);
        }
        // 设置左侧按钮的位置于大小
        if (left_button.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // 40 by 35 dp; ALIGN_PARENT_LEFT together with CENTER_IN_PARENT places the button on
            // the left edge, halfway down.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) left_button.getLayoutParams();
            params.width = ViewUtils.dip2px(getContext(), 40);
            params.height = ViewUtils.dip2px(getContext(), 35);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            left_button.setLayoutParams(params);
        }
        // 设置右侧按钮的位置于大小
        if (right_button.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right_button.getLayoutParams();
            params.width = ViewUtils.dip2px(getContext(), 40);
            params.height = ViewUtils.dip2px(getContext(), 35);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            right_button.setLayoutParams(params);
        }
        // 设置总布局的大小
        new ViewAttrTool(center_layout).width(-1).height(-1);
        // center_layout, center_scroll and content_layout all match their parent, so the design
        // gets the whole content area of the drawer.
        new ViewAttrTool(center_scroll).width(-1).height(-1);
        new ViewAttrTool(content_layout).width(-1).height(-1);
        // 确保输出的界面是满屏的
        center_scroll.setFillViewport(true);
        // 设置背景颜色
        left_layout.setBackgroundColor(ColorUtils.getColorBackground(getContext()));
        right_layout.setBackgroundColor(ColorUtils.getColorBackground(getContext()));
        // 初始化左侧的页面操作
        initLeftPage();
        // 初始化右侧的页面操作
        initRightPage();
    }

    /**
     * Builds the left drawer as a vertical stack of three cards: the component catalog, the layout
     * tree with two rows of edit buttons, and an extra list. The catalog adapter stays empty here
     * and is filled by initAllViews.
     */
    private void initLeftPage() {
        LinearLayout containLayout = new LinearLayout(getContext());
        left_scroll.addView(containLayout);
        new ViewAttrTool(containLayout).width(-1).height(-1);
        // 创建节点树的卡片(左菜单)
        HxCardItemView left_add = new HxCardItemView(getContext());
        HxCardItemView left_tree = new HxCardItemView(getContext());
        HxCardItemView left_component = new HxCardItemView(getContext());
        // 将三个卡片添加到页面中
        containLayout.addView(left_add);
        containLayout.addView(left_tree);
        containLayout.addView(left_component);
        containLayout.setOrientation(LinearLayout.VERTICAL);
        new ViewAttrTool(left_add).width(-1).height(-2).marginsDP(8, 8, 8, 8);
        new ViewAttrTool(left_tree).width(-1).height(-2).marginsDP(8, 0, 8, 8);
        new ViewAttrTool(left_component).width(-1).height(-2).marginsDP(8, 0, 8, 8);
        // 允许卡片响应触摸
        left_add.setTouchable(true);
        left_tree.setTouchable(true);
        left_component.setTouchable(true);
        // 对卡片设定标题
        left_add.setTitle("组件列表");
        // 对于各个卡片处理内容操作
        add_view = new TreeListView(getContext());
        add_adapter = new TreeAdapter(add_view);
        left_add.addView(add_view);
        add_view.setAdapter(add_adapter);
        add_adapter.setShowValue(false);
        // 设置节点点击事件
        add_adapter.setOnNodeClickListener(node -> {
            // Category rows only toggle. A component row creates a node only as a child of a
            // selected expandable node, or as the first root when the design is empty; with a root
            // present and nothing or a leaf selected, only the hint is shown.
            if (node.isCanExpand()) {
                // 如果是可展开的节点，则将其展开或者收缩
                add_adapter.expand(node);
            } else if (getSelectedNode() != null && getSelectedNode().isCanExpand() || root_node == null) {
                // 创建新的组件节点
                TreeNode data = new TreeNode();
                // Name and id both start as the catalog id; initTreeClass then resolves the class
                // and sets whether the node accepts children, which loadIconForTree needs further
                // down.
                Map<String, String> attrs = new HashMap<>();
                data.putData("tree.name", node.getString("tree.id"));
                data.putData("tree.id", node.getString("tree.id"));
                initTreeClass(data);
                // Defaults are merged first-wins, because a key is put only while absent: the
                // catalog entry's own defAttrs come first, then ancestors from nearest to
                // farthest. Example: own defaults text=A, parent class text=B and padding=4dp give
                // {text=A, padding=4dp}. Each entry is a [name, value] array; a malformed one is
                // logged and skipped, and the others still load.
                try {
                    // 加载初始属性
                    if (node.hasData("defAttrs")) {
                        JSONArray da = (JSONArray) node.getData("defAttrs");
                        for (int i = 0; i < da.length(); i++) {
                            try {
                                JSONArray s = da.getJSONArray(i);
                                if (!attrs.containsKey(s.getString(0)))
                                    attrs.put(s.getString(0), s.getString(1));
                            } catch (Throwable e1) {
                                LogUtils.printf("设置初始属性失败[" + node.getString("tree.id") + "]，错误信息：" + e1.toString());
                            }
                        }
                    }
                    // 加载父类的默认属性
                    Class c = ClassUtils.fromName(ClassUtils.tag2clsName(node.getString("tree.id")));
                    // The walk starts at the superclass, as the component's own defaults came from
                    // the catalog node. Each ancestor is looked up by simple name, and by full
                    // name only when the simple name is absent. The body still runs for View and
                    // then stops, so nothing above View is consulted. An unresolvable class leaves
                    // c null and skips all ancestor defaults.
                    if (c != null) c = c.getSuperclass();
                    while (c != null && c != Object.class) {
                        if (ALL_DEF_ATTRS.containsKey(c.getSimpleName())) {
                            JSONArray da = ALL_DEF_ATTRS.get(c.getSimpleName());
                            for (int i = 0; i < da.length(); i++) {
                                try {
                                    JSONArray s = da.getJSONArray(i);
                                    if (!attrs.containsKey(s.getString(0)))
                                        attrs.put(s.getString(0), s.getString(1));
                                } catch (Throwable e) {
                                    LogUtils.printf("设置初始属性失败[" + node.getString("tree.id") + "]，错误信息：" + e.toString());
                                }
                            }
                        } else if (ALL_DEF_ATTRS.containsKey(c.getName())) {
                            JSONArray da = ALL_DEF_ATTRS.get(c.getName());
                            for (int i = 0; i < da.length(); i++) {
                                try {
                                    JSONArray s = da.getJSONArray(i);
                                    if (!attrs.containsKey(s.getString(0)))
                                        attrs.put(s.getString(0), s.getString(1));
                                } catch (Throwable e) {
                                    LogUtils.printf("设置初始属性失败[" + node.getString("tree.id") + "]，错误信息：" + e.toString());
                                }
                            }
                        }
                        if (c == null || c == View.class || c == Object.class) break;
                        c = c.getSuperclass();
                    }
                } catch (Throwable e1) {
                    LogUtils.printf(e1);
                }
                // The map is stored even when empty or partly filled after an error, because
                // initNodeNames and updateAttributes read an attrs map from the nodes they handle.
                data.putData("attrs", attrs);
                loadIconForTree(data);
                // With no root the parent is null, which addNode treats as making this node the
                // whole layout.
                addNode(root_node == null ? null : getSelectedNode(), data);
            } else {
                ViewUtils.postText(getContext(), "请先选中布局");
            }
        });

        // 对卡片设定标题
        left_tree.setTitle("布局结构");
        // Layout tree card. Below the tree sit two rows of equal-width buttons split by one-pixel
        // vertical lines and separated from the tree by horizontal lines. Tapping the already
        // selected row clears the selection; any other row selects it.
        tree_view = new TreeListView(getContext());
        tree_adapter = new TreeAdapter(tree_view);
        left_tree.addView(tree_view);
        tree_view.setAdapter(tree_adapter);
        tree_adapter.setShowValue(false);
        // 新建移动、复制等按钮
        LinearLayout buttonMoveView = new LinearLayout(getContext());
        LinearLayout buttonHistoryView = new LinearLayout(getContext());
        // 获取按钮
        TextView buttonMoveUp = getButton("前移");
        TextView buttonMoveDown = getButton("后移");
        TextView buttonCopy = getButton("复制");
        TextView buttonPaste = getButton("粘贴");
        TextView buttonDelete = getButton("删除");
        TextView buttonUndo = getButton("撤销");
        TextView buttonRedo = getButton("重做");
        TextView buttonRename = getButton("重命名");
        // 将按钮加入到容器中
        buttonMoveView.addView(buttonMoveUp);
        buttonMoveView.addView(getLine(ColorUtils.getTextColorPrimary(getContext()), 1, -1));
        buttonMoveView.addView(buttonMoveDown);
        buttonMoveView.addView(getLine(ColorUtils.getTextColorPrimary(getContext()), 1, -1));
        buttonMoveView.addView(buttonCopy);
        buttonMoveView.addView(getLine(ColorUtils.getTextColorPrimary(getContext()), 1, -1));
        buttonMoveView.addView(buttonPaste);
        buttonMoveView.addView(getLine(ColorUtils.getTextColorPrimary(getContext()), 1, -1));
        buttonMoveView.addView(buttonDelete);
        buttonHistoryView.addView(buttonUndo);
        buttonHistoryView.addView(getLine(ColorUtils.getTextColorPrimary(getContext()), 1, -1));
        buttonHistoryView.addView(buttonRedo);
        buttonHistoryView.addView(getLine(ColorUtils.getTextColorPrimary(getContext()), 1, -1));
        buttonHistoryView.addView(buttonRename);
        // 将各个控件加入到卡片中
        left_tree.addView(getLine(ColorUtils.getTextColorPrimary(getContext()), -1, 1));
        left_tree.addView(buttonMoveView);
        left_tree.addView(getLine(ColorUtils.getTextColorPrimary(getContext()), -1, 1));
        left_tree.addView(buttonHistoryView);
        //设置节点事件
        tree_adapter.setOnNodeClickListener(node -> select(current_selection_node == node ? null : node));
        // 将各个按钮增加点击事件
        buttonMoveUp.setOnClickListener((v) -> moveUp());
        buttonMoveDown.setOnClickListener((v) -> moveDown());
        buttonCopy.setOnClickListener((v) -> {
            if (getSelectedNode() == null) {
                ViewUtils.postText(getContext(), "请先选中节点");
                return;
            }
            copy(getSelectedNode());
            ViewUtils.postText(getContext(), "已复制");
        });
        // Follows the same placement rule as adding from the catalog: into a selected expandable
        // node, or as root when the design is empty. getCopyNode returns a fresh clone, so pasting
        // twice inserts two independent nodes.
        buttonPaste.setOnClickListener((v) -> {
            if (getCopyNode() == null) {
                ViewUtils.postText(getContext(), "请先复制节点");
            } else if (getSelectedNode() != null && getSelectedNode().isCanExpand()) {
                paste(getSelectedNode(), getCopyNode());
            } else if (root_node == null) {
                paste(null, getCopyNode());
            } else {
                ViewUtils.postText(getContext(), "请先选中布局");
            }
        });
        buttonDelete.setOnClickListener((v) -> {
            if (getSelectedNode() == null) {
                ViewUtils.postText(getContext(), "请先选中节点");
                return;
            }
            delete(getSelectedNode());
        });
        // A false return from records.undo or records.redo is reported with a hint; the actual
        // edits are the BaseAction objects recorded by the methods further down.
        buttonUndo.setOnClickListener((v) -> {
            if (!records.undo())
                ViewUtils.postText(getContext(), "已经没有更多啦！");
        });
        buttonRedo.setOnClickListener((v) -> {
            if (!records.redo())
                ViewUtils.postText(getContext(), "已经没有更多啦！");
        });
        // Does nothing at all when no node is selected.
        buttonRename.setOnClickListener((v) -> {
            if (getSelectedNode() != null) {
                rename(getSelectedNode());
            }
        });

        // 附加功能列表
        left_component.setTitle("附加功能");
        // Its listener only toggles expandable rows; leaf rows have no action here.
        component_view = new TreeListView(getContext());
        component_adapter = new TreeAdapter(component_view);
        left_component.addView(component_view);
        component_view.setAdapter(component_adapter);
        component_adapter.setShowValue(false);
        component_adapter.setOnNodeClickListener(node -> {
            if (node.isCanExpand()) {
                component_adapter.expand(node);
            }
        });
    }

    /**
     * Builds the right drawer: three collapsible cards for selection shortcuts, the attributes of
     * the selected component, and the layout attributes offered by its parent. Touching a card
     * toggles it through its own CardExpandable.
     */
    private void initRightPage() {
        LinearLayout containLayout = new LinearLayout(getContext());
        right_scroll.addView(containLayout);
        new ViewAttrTool(containLayout).width(-1).height(-1);
        // 创建选择操作、组件属性与布局属性的卡片(右菜单)
        HxCardItemView right_select = new HxCardItemView(getContext());
        HxCardItemView right_view_attr = new HxCardItemView(getContext());
        HxCardItemView right_layout_attr = new HxCardItemView(getContext());
        // 将三个卡片添加到页面中
        containLayout.addView(right_select);
        containLayout.addView(right_view_attr);
        containLayout.addView(right_layout_attr);
        containLayout.setOrientation(LinearLayout.VERTICAL);
        new ViewAttrTool(right_select).width(-1).height(-2).marginsDP(8, 8, 8, 8);
        new ViewAttrTool(right_view_attr).width(-1).height(-2).marginsDP(8, 0, 8, 8);
        new ViewAttrTool(right_layout_attr).width(-1).height(-2).marginsDP(8, 0, 8, 8);
        // 构建卡片收缩效果与点击事件
        CardExpandable right_select_expand = new CardExpandable(right_select);
        right_select.setOnTouchListener(new CardViewTouchable(() -> right_select_expand.onClick(right_select), null));
        CardExpandable right_view_attr_expand = new CardExpandable(right_view_attr);
        right_view_attr.setOnTouchListener(new CardViewTouchable(() -> right_view_attr_expand.onClick(right_view_attr), null));
        CardExpandable right_layout_attr_expand = new CardExpandable(right_layout_attr);
        right_layout_attr.setOnTouchListener(new CardViewTouchable(() -> right_layout_attr_expand.onClick(right_layout_attr), null));
        // 选择操作
        right_select.setTitle("选择操作");
        select_view = new TreeListView(getContext());
        select_adapter = new TreeAdapter(select_view);
        right_select.addView(select_view);
        select_view.setAdapter(select_adapter);
        // The shortcut rows are the pseudo-nodes from initSelectionOperations and are matched by
        // identity. Every shortcut needs a selection; the current-selection row matches no branch
        // and only displays a value.
        select_adapter.setOnNodeClickListener(node -> {
            TreeNode selected = getSelectedNode();
            if (selected == null) {
                ViewUtils.postText(getContext(), "请先选中组件");
                return;
            }
            TreeNode parent = selected.getParent();
            if (node == SELECT_NODE_PARENT) {
                if (parent == null) {
                    ViewUtils.postText(getContext(), "已经是根组件啦！");
                } else {
                    select(parent);
                }
            } else if (node == SELECT_NODE_BACK) {
                // Previous sibling: for a first child index becomes -1 and the hint is shown.
                // Example: children [A, B, C] with B selected gives index 0 and selects A.
                if (parent == null) {
                    ViewUtils.postText(getContext(), "根组件无法执行此操作！");
                } else {
                    int index = parent.indexOf(selected) - 1;
                    if (index >= 0 && index < parent.length()) {
                        select(parent.get(index));
                    } else {
                        ViewUtils.postText(getContext(), "没有更多啦！");
                    }
                }
            } else if (node == SELECT_NODE_NEXT) {
                // Next sibling: for the last child index equals length and fails the range check;
                // with B selected in [A, B, C] it gives 2 and selects C.
                if (parent == null) {
                    ViewUtils.postText(getContext(), "根组件无法执行此操作！");
                } else {
                    int index = parent.indexOf(selected) + 1;
                    if (index >= 0 && index < parent.length()) {
                        select(parent.get(index));
                    } else {
                        ViewUtils.postText(getContext(), "没有更多啦！");
                    }
                }
            } else if (node == SELECT_NODE_ITEMS) {
                if (selected.isCanExpand()) {
                    // 列出所有子组件供选择
                    List<String> names = new ArrayList<>();
                    // names follows child order, so the dialog's position maps straight back to
                    // selected.get(position); if the children change while the dialog is open,
                    // that position may point to a different child.
                    for (int i = 0; i < selected.length(); i++) {
                        names.add(selected.get(i).getString("tree.name"));
                    }
                    new PListDialog(getContext())
                            .setTitle(selected.getString("tree.name") + "的子组件")
                            .setContentItems((d, position, s) -> select(selected.get(position)), names.toArray(new String[0]))
                            .setButton1("关闭", null).show();
                } else {
                    ViewUtils.postText(getContext(), "没有子组件哦！");
                }
            }
        });
        initSelectionOperations();
        // 组件属性
        right_view_attr.setTitle("组件属性");
        view_attrs_view = new TreeListView(getContext());
        view_attrs_adapter = new TreeAdapter(view_attrs_view);
        right_view_attr.addView(view_attrs_view);
        view_attrs_view.setAdapter(view_attrs_adapter);
        // Category rows expand; a leaf row is a single attribute and opens attrEditor on it.
        view_attrs_adapter.setOnNodeClickListener(node -> {
            if (node.isCanExpand()) {
                view_attrs_adapter.expand(node);
            } else {
                attrEditor.start(node);
            }
        });
        // On each expand the attributes are reordered: those with a value first, then by display
        // name within each group. Example: [gravity, alpha with a value, text] becomes [alpha,
        // gravity, text].
        view_attrs_adapter.setOnNodeExpandListener(node -> {
            // 已设置值的属性排在前面，其余按名称排序
            Collections.sort(node.items, new Comparator<TreeNode>() {
                @Override
                public int compare(TreeNode n, TreeNode n1) {
                    if (n.hasData("tree.value") && !n1.hasData("tree.value")) return -1;
                    if (n1.hasData("tree.value") && !n.hasData("tree.value")) return 1;
                    return n.getString("tree.name").compareTo(n1.getString("tree.name"));
                }
            });
        });
        // 布局属性
        right_layout_attr.setTitle("布局属性");
        layout_attrs_view = new TreeListView(getContext());
        layout_attrs_adapter = new TreeAdapter(layout_attrs_view);
        right_layout_attr.addView(layout_attrs_view);
        layout_attrs_view.setAdapter(layout_attrs_adapter);
        layout_attrs_adapter.setOnNodeClickListener(node -> {
            if (node.isCanExpand()) {
                layout_attrs_adapter.expand(node);
            } else {
                attrEditor.start(node);
            }
        });
        // Same ordering as the component attribute list, applied whenever a layout category
        // expands.
        layout_attrs_adapter.setOnNodeExpandListener(node -> {
            // 已设置值的属性排在前面，其余按名称排序
            Collections.sort(node.items, new Comparator<TreeNode>() {
                @Override
                public int compare(TreeNode n, TreeNode n1) {
                    if (n.hasData("tree.value") && !n1.hasData("tree.value")) return -1;
                    if (n1.hasData("tree.value") && !n.hasData("tree.value")) return 1;
                    return n.getString("tree.name").compareTo(n1.getString("tree.name"));
                }
            });
        });
    }

    /**
     * Rebuilds both attribute lists for the current selection from clones returned by cloneNode. A
     * component category is shown when its id equals the simple or full name of the node's class
     * or an ancestor up to View; layout categories match the parent's class up to ViewGroup.
     * Values from the node's attrs map are then written onto matching attribute nodes by id.
     */
    public void updateAttributes() {
        view_attrs_adapter.clear();
        layout_attrs_adapter.clear();
        // With nothing selected both lists are refreshed empty.
        if (getSelectedNode() == null) {
            view_attrs_adapter.update();
            layout_attrs_adapter.update();
            return;
        }
        // ALL_VIEW_ATTRS is a HashMap, so categories appear in its iteration order, not a fixed
        // one. A node without a class entry, or any lookup that throws, silently skips that
        // category.
        for (TreeNode n : ALL_VIEW_ATTRS.values()) {
            TreeNode nn = n.cloneNode();
            String tag = nn.getString("tree.id");
            try {
                Class c = (Class) getSelectedNode().getData("class");
                // Unlike the default-attribute walk, this one starts at the node's own class.
                // Example: for a node whose class is TextView, categories with id TextView or View
                // are added, and the walk ends after View.
                while (c != null && c != Object.class) {
                    if (c.getSimpleName().equals(tag)) {
                        view_attrs_adapter.add(nn);
                        break;
                    }
                    if (c.getName().equals(tag)) {
                        view_attrs_adapter.add(nn);
                        break;
                    }
                    if (c == null || c == View.class || c == Object.class) break;
                    c = c.getSuperclass();
                }
            } catch (Throwable e) {
            }
        }
        for (TreeNode n : ALL_LAYOUT_ATTRS.values()) {
            TreeNode nn = n.cloneNode();
            String tag = nn.getString("tree.id");
            try {
                // 布局属性
                Class c = isIxvonorLayout() ? 可调整边距布局组件.class : FrameLayout.class;
                // A root has no parent, so the class chosen just above for the current mode
                // applies; otherwise the parent's stored class decides which layout attributes are
                // offered.
                if (getSelectedNode().getParent() != null) {
                    c = (Class) getSelectedNode().getParent().getData("class");
                }
                while (c != null && c != Object.class) {
                    if (c.getSimpleName().equals(tag)) {
                        layout_attrs_adapter.add(nn);
                        break;
                    }
                    if (c.getName().equals(tag)) {
                        layout_attrs_adapter.add(nn);
                        break;
                    }
                    if (c == null || c == ViewGroup.class || c == Object.class) break;
                    c = c.getSuperclass();
                }
            } catch (Throwable ignore) {
            }
        }
        // 刷新值
        Map<String, String> vals = (Map<String, String>) getSelectedNode().getData("attrs");
        // The selected node must have an attrs map, or the lookups below throw. Each matching
        // attribute gets its value and the highlighted icon, then each category is sorted with set
        // values first. Keys are compared with tree.id, which for layout attributes includes the
        // "@" prefix added in initAllViews.
        for (int i = 0; i < view_attrs_adapter.length(); i++) {
            TreeNode n = view_attrs_adapter.get(i);
            for (int j = 0; j < n.length(); j++) {
                TreeNode nn = n.get(j);
                String tag = nn.getString("tree.id");
                if (vals.containsKey(tag)) {
                    nn.putData("tree.icon", R.drawable.ic_attribute_light);
                    nn.putData("tree.value", vals.get(tag));
                }
            }
            Collections.sort(n.items, new Comparator<TreeNode>() {
                @Override
                public int compare(TreeNode n, TreeNode n1) {
                    if (n.hasData("tree.value") && !n1.hasData("tree.value")) return -1;
                    if (n1.hasData("tree.value") && !n.hasData("tree.value")) return 1;
                    return n.getString("tree.name").compareTo(n1.getString("tree.name"));
                }
            });
        }
        for (int i = 0; i < layout_attrs_adapter.length(); i++) {
            TreeNode n = layout_attrs_adapter.get(i);
            for (int j = 0; j < n.length(); j++) {
                TreeNode nn = n.get(j);
                String tag = nn.getString("tree.id");
                if (vals.containsKey(tag)) {
                    nn.putData("tree.icon", R.drawable.ic_attribute_light);
                    nn.putData("tree.value", vals.get(tag));
                }
            }
            Collections.sort(n.items, new Comparator<TreeNode>() {
                @Override
                public int compare(TreeNode n, TreeNode n1) {
                    if (n.hasData("tree.value") && !n1.hasData("tree.value")) return -1;
                    if (n1.hasData("tree.value") && !n.hasData("tree.value")) return 1;
                    return n.getString("tree.name").compareTo(n1.getString("tree.name"));
                }
            });
        }
        // 更新
        view_attrs_adapter.update();
        layout_attrs_adapter.update();
    }

    /**
     * The five rows of the selection card. The click listener compares them by reference and
     * select writes their values, so they are created once in initSelectionOperations, which the
     * constructor reaches before any setText call.
     */
    private TreeNode SELECT_NODE_CURRENT_SELECTED, SELECT_NODE_BACK, SELECT_NODE_NEXT, SELECT_NODE_ITEMS, SELECT_NODE_PARENT;

    /**
     * Every row starts with the placeholder value and a hidden expand button; select refreshes the
     * values. The dark-mode flag for the icons is read only once, here. Rows are added in display
     * order: current, parent, children, previous, next.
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
        SELECT_NODE_CURRENT_SELECTED.putData("tree.icon", R.drawable.current_select);
        SELECT_NODE_NEXT.putData("tree.icon", R.drawable.select_next);
        SELECT_NODE_BACK.putData("tree.icon", R.drawable.select_back);
        SELECT_NODE_PARENT.putData("tree.icon", R.drawable.select_parent);
        SELECT_NODE_ITEMS.putData("tree.icon", R.drawable.select_items);
        SELECT_NODE_CURRENT_SELECTED.putData("tree.icon.dark", PluginUtils.isDarkMode());
        SELECT_NODE_BACK.putData("tree.icon.dark", PluginUtils.isDarkMode());
        SELECT_NODE_NEXT.putData("tree.icon.dark", PluginUtils.isDarkMode());
        SELECT_NODE_ITEMS.putData("tree.icon.dark", PluginUtils.isDarkMode());
        SELECT_NODE_PARENT.putData("tree.icon.dark", PluginUtils.isDarkMode());
        select_adapter.add(SELECT_NODE_CURRENT_SELECTED);
        select_adapter.add(SELECT_NODE_PARENT);
        select_adapter.add(SELECT_NODE_ITEMS);
        select_adapter.add(SELECT_NODE_BACK);
        select_adapter.add(SELECT_NODE_NEXT);
        select_adapter.update();
    }

    /**
     * In the brace-prefixed mode the new name goes into the node's "name" data; otherwise it
     * becomes android:id. For XML nodes a default id is stored before the dialog opens, so the
     * field is prefilled, and that entry remains even if the dialog is cancelled.
     */
    public void rename(TreeNode node) {
        Map<String, String> attrs = (Map<String, String>) node.getData("attrs");
        if (!isIxvonorLayout() && !attrs.containsKey("android:id")) attrs.put("android:id", "@+id/view");
        new PInputDialog(getContext())
                .setTitle("重命名").setButton1("确定", (d, v) -> {
                    // Blank input returns without dismissing, so the dialog stays open until a
                    // non-empty name is entered or it is cancelled.
                    String v_string = d.getText().trim();
                    if (v_string.isEmpty()) return;
                    d.dismiss();
                    if (isIxvonorLayout()) {
                        node.putData("name", v_string);
                        node.putData("tree.name", node.getString("tree.id") + "(" + v_string + ")");
                    } else {
                        attrs.put("android:id", v_string);
                        // The display name drops an @+id/ or @id/ prefix: a TextView given
                        // "@+id/title" shows as TextView(title), while the attribute keeps the
                        // text exactly as typed.
                        node.putData("tree.name", node.getString("tree.id") + "(" + v_string.replaceAll("(@\\+id/|@id/)", "") + ")");
                    }
                    // Tree row, canvas and attribute list are all refreshed so the new name shows
                    // everywhere.
                    tree_adapter.updateNode(node, 1);
                    reloadLayout();
                    updateAttributes();
                }).setButton2("取消", null)
                .setInputTitle("输入新的名称").setText(isIxvonorLayout() ? node.getString("name") : attrs.get("android:id")).setSingleLine(true).show();
    }

    /**
     * is_ixvonor_layout holds the mode chosen by the last setText; is_open_successfully is false
     * when that text failed to parse, which makes getText return input_text unchanged.
     */
    private boolean is_ixvonor_layout, is_open_successfully;
    private String input_text;

    /**
     * Replaces the whole tree. The selection is cleared first so no highlight or attribute list
     * refers to the old tree. The mode depends only on whether the trimmed text starts with "{";
     * any other text, including the empty string used by undo paths, selects the XML mode.
     */
    public void setText(String text) {
        select(null);
        input_text = text;
        try {
            // IxvonorLayout判定
            boolean text_ixvonor_layout = text.trim().startsWith("{");
            boolean old_ixvonor_layout = is_ixvonor_layout;
            is_ixvonor_layout = text_ixvonor_layout;
            // 判定发生改变，清除属性表和视图构建器列表
            if (text_ixvonor_layout != old_ixvonor_layout) {
                ALL_PACKS = null;
                ALL_VIEWS = null;
                ALL_VIEW_ATTRS = null;
                ALL_LAYOUT_ATTRS = null;
                ALL_DEF_ATTRS = null;
                viewBuilders.clear();
                if (is_ixvonor_layout)
                    viewBuilders.add(tieViewBuilder);
                else {
                    viewBuilders.add(xmlAndroidxViewBuilder);
                    viewBuilders.add(xmlViewBuilder);
                }
            }
            root_node = LayoutUtils.fromString(text);
            tree_adapter.clear();
            if (root_node != null) {
                // Order matters: initTreeClass sets canExpand, which loadIconForTree reads to pick
                // the layout or component icon; initNodeNames needs an attrs map on every node.
                root_node.setExpand(true);
                initTreeClass(root_node);
                initNodeNames(root_node);
                loadIconForTree(root_node);
                tree_adapter.add(root_node);
            }
            tree_adapter.update();
            is_open_successfully = true;
        } catch (Throwable e) {
            root_node = null;
            tree_adapter.clear();
            tree_adapter.update();
            is_open_successfully = false;
            LogUtils.printf(e);
        }
        // Runs after success and failure alike, so the catalog card and the canvas, or its
        // empty-state hint, are refreshed either way.
        initAllViews();
        reloadLayout();
    }

    /**
     * Builders are asked in list order and the first whose onCreateView returns true ends the
     * loop; an exception from one builder is ignored and the next is tried. With no root a
     * centered hint is shown instead of a design.
     */
    public void reloadLayout() {
        content_layout.removeAllViews();
        if (root_node != null) {
            for (int i = 0; i < viewBuilders.size(); i++) {
                try {
                    if (viewBuilders.get(i).onCreateView(content_layout, root_node)) break;
                } catch (Throwable e) {
                }
            }
            // Rendering builds new views, so the selection frame is attached again to whatever
            // view the selected node's "view" entry now holds.
            if (current_selection_node != null) {
                View v = (View) current_selection_node.getData("view");
                if (v != null) {
                    v.setForeground(new ViewSelectionDrawable(getContext(), current_selection_node));
                }
            }
        } else {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText("无内容，请打开左侧滑栏添加组件");
            tv.setTextSize(15);
            tv.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
            content_layout.addView(tv);
            new ViewAttrTool(tv).width(-1).height(-1);
        }
    }

    /**
     * Resolves the class of a node and its subtree and marks a node expandable when its class has
     * a layout ancestor. In the brace-prefixed mode the id is looked up in package 结绳.安卓 with 默认组件
     * as fallback; otherwise tag2clsName converts the tag and DefaultView is the fallback.
     * Checking starts at the superclass, so a class that is itself 布局组件 or ViewGroup is not
     * marked.
     */
    public void initTreeClass(TreeNode node) {
        try {
            if (isIxvonorLayout()) {
                Class c = ClassUtils.fromName("结绳.安卓." + node.getString("tree.id"));
                if (c == null) c = 默认组件.class;
                node.putData("class", c);
                c = c.getSuperclass();
                // The walk ends at 可视化组件 or Object, so only a 布局组件 found below those counts.
                while (c != null && c != 可视化组件.class && c != Object.class) {
                    if (c == 布局组件.class) {
                        node.setCanExpand(true);
                        break;
                    }
                    c = c.getSuperclass();
                }
                for (int i = 0; i < node.length(); i++) {
                    initTreeClass(node.get(i));
                }
            } else {
                Class c = ClassUtils.fromName(ClassUtils.tag2clsName(node.getString("tree.id")));
                if (c == null) c = DefaultView.class;
                node.putData("class", c);
                c = c.getSuperclass();

                while (c != null && c != View.class && c != Object.class) {
                    if (c == ViewGroup.class) {
                        node.setCanExpand(true);
                        break;
                    }
                    c = c.getSuperclass();
                }
            }
        } catch (Throwable e) {
            // On failure the node gets DefaultView as its class; its children are still processed
            // by the loop below.
            node.putData("class", DefaultView.class);
            LogUtils.printf("加载类失败[" + node.getString("tree.id") + "]：" + e.toString());
        }
        for (int i = 0; i < node.length(); i++) {
            initTreeClass(node.get(i));
        }
    }

    /**
     * Static and recursive; it reads canExpand, so it must run after initTreeClass on the same
     * subtree.
     */
    public static void loadIconForTree(TreeNode node) {
        node.putData("tree.icon", node.isCanExpand() ? R.drawable.ic_component_layout : R.drawable.ic_component);
        for (int i = 0; i < node.length(); i++) {
            loadIconForTree(node.get(i));
        }
    }

    /**
     * The first call per mode, while ALL_PACKS is null, allocates the catalogs, shows a modal
     * loading dialog and parses the asset packs on a worker thread. The Handler binds to the
     * calling thread's Looper, so this must be called from a thread that has one; the dialog and
     * the follow-up run there.
     */
    private void initAllViews() {
        if (ALL_PACKS == null) {
            ALL_PACKS = new ArrayList<>();
            ALL_VIEWS = new ArrayList<>();
            ALL_VIEW_ATTRS = new HashMap<>();
            ALL_LAYOUT_ATTRS = new HashMap<>();
            ALL_DEF_ATTRS = new HashMap<>();
            Handler handler = new Handler();
            final PLoadingDialog dialog = new PLoadingDialog(getContext());
            dialog.setTitle("请稍后");
            dialog.setContent("你等一下，我正在努力加载组件包与属性表，请等一下...");
            dialog.setCancelable(false);
            dialog.show();
            new Thread(() -> {
                try {
                    // The XML mode reads packs "pack" then "androidx"; the other mode reads
                    // "ixvonor" only. Each pack's manifest.json gives its name, author and the
                    // file names holding its views and its attributes.
                    String[] names = new String[]{"pack", "androidx",};
                    if (isIxvonorLayout()) {
                        names = new String[]{"ixvonor",};
                    }
                    for (String name : names) {
                        JSONObject manifest = new JSONObject(FileUtils.readAssets(PluginUtils.getPluginContext(), name + "/manifest.json"));
                        TreeNode packNode = new TreeNode();
                        packNode.putData("tree.name", manifest.getString("name"));
                        packNode.putData("author", manifest.getString("author"));
                        // 加载组件
                        JSONArray componentArray = new JSONArray(FileUtils.readAssets(PluginUtils.getPluginContext(), name + "/" + manifest.getString("views")));
                        for (int m = 0; m < componentArray.length(); m++) {
                            try {
                                JSONObject categoryObj = componentArray.getJSONObject(m);
                                TreeNode categoryNode = new TreeNode();
                                categoryNode.putData("tree.name", categoryObj.getString("title"));
                                //检测组件是否已经定义过
                                boolean tagGenerated = false;
                                // Categories are merged by title across packs: when a title
                                // already exists in ALL_VIEWS its node is reused, the new items
                                // appended, and it is not added a second time. The loop has no
                                // break, so with duplicate titles the last match wins.
                                for (int j = 0; j < ALL_VIEWS.size(); j++) {
                                    if (categoryObj.getString("title").equals(ALL_VIEWS.get(j).getString("tree.name"))) {
                                        categoryNode = ALL_VIEWS.get(j);
                                        tagGenerated = true;
                                    }
                                }
                                JSONArray views = categoryObj.getJSONArray("items");
                                for (int n = 0; n < views.length(); n++) {
                                    // A malformed view entry is skipped silently; a malformed
                                    // category object is dropped as a whole by the outer catch.
                                    try {
                                        JSONObject viewObj = views.getJSONObject(n);
                                        TreeNode viewNode = new TreeNode();
                                        if (viewObj.has("title"))
                                            viewNode.putData("tree.name", viewObj.getString("title"));
                                        else
                                            viewNode.putData("tree.name", viewObj.getString("name"));
                                        viewNode.putData("tree.id", viewObj.getString("name"));
                                        viewNode.putData("tree.icon", R.drawable.ic_class_symbol);
                                        // Defaults are keyed by component name, so a later pack
                                        // defining the same name replaces the earlier entry in
                                        // ALL_DEF_ATTRS, while each catalog node keeps its own
                                        // array.
                                        if (viewObj.has("defAttrs")) {
                                            viewNode.putData("defAttrs", viewObj.getJSONArray("defAttrs"));
                                            ALL_DEF_ATTRS.put(viewObj.getString("name"), viewObj.getJSONArray("defAttrs"));
                                        }
                                        categoryNode.add(viewNode);
                                    } catch (Throwable e) {
                                    }
                                }
                                if (!tagGenerated) ALL_VIEWS.add(categoryNode);
                            } catch (Throwable e) {
                            }
                        }
                        // 加载属性
                        componentArray = new JSONArray(FileUtils.readAssets(PluginUtils.getPluginContext(), name + "/" + manifest.getString("attrs")));
                        // One entry may define "attrs" for the component itself and "layout_attrs"
                        // offered to its children; both are keyed by the entry's name, which
                        // updateAttributes compares with class names.
                        for (int m = 0; m < componentArray.length(); m++) {
                            try {
                                JSONObject categoryObj = componentArray.getJSONObject(m);
                                if (categoryObj.has("attrs")) {
                                    TreeNode categoryNode = new TreeNode();
                                    if (!categoryObj.has("title"))
                                        categoryNode.putData("tree.name", categoryObj.getString("name"));
                                    else
                                        categoryNode.putData("tree.name", categoryObj.getString("title"));
                                    categoryNode.putData("tree.icon", R.drawable.ic_class_symbol);
                                    categoryNode.putData("tree.id", categoryObj.getString("name"));
                                    JSONArray jsonAttrArray = categoryObj.getJSONArray("attrs");
                                    // This loop has no try of its own, so one bad attribute drops
                                    // its whole category into the catch below, which logs it.
                                    for (int j = 0; j < jsonAttrArray.length(); j++) {
                                        JSONObject attrObj = jsonAttrArray.getJSONObject(j);
                                        TreeNode attrNode = new TreeNode();
                                        if (attrObj.has("title"))
                                            attrNode.putData("tree.name", attrObj.getString("title"));
                                        else
                                            attrNode.putData("tree.name", attrObj.getString("name"));
                                        attrNode.putData("tree.icon", R.drawable.ic_attribute);
                                        attrNode.putData("tree.id", attrObj.getString("name"));
                                        // 属性类型
                                        if (attrObj.has("types")) {
                                            List<String> types = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("types");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                types.add(tarr.getString(n));
                                            }
                                            attrNode.putData("types", types);
                                        }
                                        // 属性预设
                                        if (attrObj.has("res")) {
                                            List<String> types = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("res");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                types.add(tarr.getString(n));
                                            }
                                            attrNode.putData("res", types);
                                        }
                                        // 属性绑定
                                        if (attrObj.has("references")) {
                                            List<String> refs = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("references");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                refs.add(tarr.getString(n));
                                            }
                                            attrNode.putData("references", refs);
                                        }
                                        // 属性其他处理
                                        if (attrObj.has("radios")) {
                                            List<JSONObject> radios = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("radios");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                radios.add(tarr.getJSONObject(n));
                                            }
                                            attrNode.putData("radios", radios);
                                        }
                                        if (attrObj.has("checks")) {
                                            List<JSONObject> checks = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("checks");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                checks.add(tarr.getJSONObject(n));
                                            }
                                            attrNode.putData("checks", checks);
                                        }
                                        categoryNode.add(attrNode);
                                    }
                                    ALL_VIEW_ATTRS.put(categoryObj.getString("name"), categoryNode);
                                }
                                if (categoryObj.has("layout_attrs")) {
                                    TreeNode categoryNode = new TreeNode();
                                    if (categoryObj.has("title"))
                                        categoryNode.putData("tree.name", categoryObj.getString("title"));
                                    else
                                        categoryNode.putData("tree.name", categoryObj.getString("name"));
                                    categoryNode.putData("tree.icon", R.drawable.ic_class_symbol);
                                    categoryNode.putData("tree.id", categoryObj.getString("name"));
                                    JSONArray jsonAttrArray = categoryObj.getJSONArray("layout_attrs");
                                    for (int j = 0; j < jsonAttrArray.length(); j++) {
                                        JSONObject attrObj = jsonAttrArray.getJSONObject(j);
                                        TreeNode attrNode = new TreeNode();
                                        if (attrObj.has("title"))
                                            attrNode.putData("tree.name", attrObj.getString("title"));
                                        else
                                            attrNode.putData("tree.name", attrObj.getString("name"));
                                        attrNode.putData("tree.icon", R.drawable.ic_attribute);
                                        // Layout attribute ids are the file's name with "@" in
                                        // front, e.g. name layout_margin gives id @layout_margin.
                                        attrNode.putData("tree.id", "@" + attrObj.getString("name"));
                                        // 属性类型
                                        if (attrObj.has("types")) {
                                            List<String> types = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("types");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                types.add(tarr.getString(n));
                                            }
                                            attrNode.putData("types", types);
                                        }
                                        // 属性预设
                                        if (attrObj.has("res")) {
                                            List<String> types = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("res");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                types.add(tarr.getString(n));
                                            }
                                            attrNode.putData("res", types);
                                        }
                                        // 属性绑定
                                        if (attrObj.has("references")) {
                                            List<String> refs = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("references");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                refs.add(tarr.getString(n));
                                            }
                                            attrNode.putData("references", refs);
                                        }
                                        // 属性其他处理
                                        if (attrObj.has("radios")) {
                                            List<JSONObject> radios = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("radios");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                radios.add(tarr.getJSONObject(n));
                                            }
                                            attrNode.putData("radios", radios);
                                        }
                                        if (attrObj.has("checks")) {
                                            List<JSONObject> checks = new ArrayList<>();
                                            JSONArray tarr = attrObj.getJSONArray("checks");
                                            for (int n = 0; n < tarr.length(); n++) {
                                                checks.add(tarr.getJSONObject(n));
                                            }
                                            attrNode.putData("checks", checks);
                                        }
                                        categoryNode.add(attrNode);
                                    }
                                    ALL_LAYOUT_ATTRS.put(categoryObj.getString("name"), categoryNode);
                                }
                            } catch (Throwable e) {
                                // Logging may itself fail when the entry is not an object, hence
                                // the nested try with a generic message.
                                try {
                                    LogUtils.printf("加载属性失败[" + componentArray.getJSONObject(m).toString() + "]：" + e.toString());
                                } catch (Throwable e1) {
                                    LogUtils.printf("加载属性失败[???]：" + e1.toString());
                                }
                            }
                        }
                        // 添加组件包
                        ALL_PACKS.add(packNode);
                    }
                } catch (Throwable e) {
                    // Any error reading a manifest or file aborts the whole load: the dialog
                    // closes and the error is logged, but the catalogs stay non-null and partly
                    // filled, so later calls go straight to the else branch with whatever was
                    // loaded.
                    handler.post(() -> {
                        dialog.dismiss();
                        LogUtils.printf(e);
                    });
                    return;
                }
                // On success the dialog is closed and initAllViews runs again on the Handler's
                // thread, now taking the else branch to fill the catalog card.
                handler.post(() -> {
                    dialog.dismiss();
                    initAllViews();
                });
            }).start();
        } else {
            // Rebuilds the catalog card from the shared categories each time it is called.
            add_adapter.clear();
            for (int i = 0; i < ALL_VIEWS.size(); i++) {
                add_adapter.add(ALL_VIEWS.get(i));
            }
            add_adapter.update();
        }
    }

    /**
     * Root and first child are refused before anything is recorded, so no action that cannot move
     * enters the history.
     */
    public void moveUp() {
        TreeNode node = getSelectedNode();
        if (node == null) return;
        TreeNode parent = node.getParent();
        if (parent == null) {
            ViewUtils.postText(getContext(), "不能移动根节点");
            return;
        }
        int index = parent.indexOf(node) - 1;
        if (index < 0) return;
        // The swap itself happens in onRedo, and onUndo swaps back the other way.
        records.record(new BaseAction() {

            @Override
            public void onRedo() {
                // Indices are looked up when the action runs rather than captured, so redo and
                // undo still work after other edits changed the sibling order; each swaps only
                // when the target index exists. Example: [A, B, C] with C moved up becomes [A, C,
                // B]; undo finds C at 1 and swaps it with index 2.
                int old_index = parent.indexOf(node);
                int new_index = old_index - 1;
                if (new_index >= 0) {
                    Collections.swap(parent.items, old_index, new_index);
                    // Both swapped rows are refreshed, since each position now shows the other
                    // node.
                    tree_adapter.updateNode(parent.get(old_index), 1);
                    tree_adapter.updateNode(parent.get(new_index), 1);
                    reloadLayout();
                }
            }

            @Override
            public void onUndo() {
                int old_index = parent.indexOf(node);
                int new_index = old_index + 1;
                if (new_index < parent.length()) {
                    Collections.swap(parent.items, old_index, new_index);
                    tree_adapter.updateNode(parent.get(old_index), 1);
                    tree_adapter.updateNode(parent.get(new_index), 1);
                    reloadLayout();
                }
            }

            @Override
            public String getName() {
                return "前移";
            }
        });
    }

    /**
     * A null parent makes node the whole layout: width and height are forced to match_parent, then
     * node is serialized and loaded through setText, so root_node becomes the parsed result. Undo
     * either clears the layout with setText("") or removes node from parent. The success hint is
     * posted right after recording.
     */
    public void addNode(TreeNode parent, TreeNode node) {
        records.record(new BaseAction() {
            @Override
            public void onRedo() {
                if (parent == null) {
                    Map<String, String> attrs = (Map<String, String>) node.getData("attrs");
                    attrs.put("android:layout_width", "match_parent");
                    attrs.put("android:layout_height", "match_parent");
                    setText(LayoutUtils.toText(node));
                    tree_adapter.updateNode(node, 0);
                } else {
                    parent.add(node);
                    tree_adapter.updateNode(node, 0);
                }
                reloadLayout();
            }

            @Override
            public void onUndo() {
                if (parent == null) setText("");
                else tree_adapter.deleteNode(parent, node);
                reloadLayout();
            }

            @Override
            public String getName() {
                return "添加组件";
            }
        });
        ViewUtils.postText(getContext(), "添加成功");
    }

    /**
     * Mirror of moveUp: root and last child are refused up front. Example: [A, B, C] with A moved
     * down becomes [B, A, C], and undo swaps it back.
     */
    public void moveDown() {
        TreeNode node = getSelectedNode();
        if (node == null) return;
        TreeNode parent = node.getParent();
        if (parent == null) {
            ViewUtils.postText(getContext(), "不能移动根节点");
            return;
        }
        int index = parent.indexOf(node) + 1;
        if (index >= parent.length()) return;
        records.record(new BaseAction() {
            @Override
            public void onRedo() {
                int old_index = parent.indexOf(node);
                int new_index = old_index + 1;
                if (new_index < parent.length()) {
                    Collections.swap(parent.items, old_index, new_index);
                    tree_adapter.updateNode(parent.get(old_index), 1);
                    tree_adapter.updateNode(parent.get(new_index), 1);
                    reloadLayout();
                }
            }

            @Override
            public void onUndo() {
                int old_index = parent.indexOf(node);
                int new_index = old_index - 1;
                if (new_index >= 0) {
                    Collections.swap(parent.items, old_index, new_index);
                    tree_adapter.updateNode(parent.get(old_index), 1);
                    tree_adapter.updateNode(parent.get(new_index), 1);
                    reloadLayout();
                }
            }

            @Override
            public String getName() {
                return "后移";
            }
        });
    }

    /**
     * Selecting the current node again returns early. The old node loses its highlight in its
     * stored data, on its bound tree row and on its canvas view; the new node gets the primary
     * color and bold in both data and row, plus the selection frame. Passing null only clears. It
     * ends with updateAttributes, so the attribute lists follow the selection.
     */
    public void select(TreeNode node) {
        if (node == current_selection_node) return;
        if (current_selection_node != null) {
            current_selection_node.removeData("tree.name.color");
            current_selection_node.removeData("tree.name.style");
            View v = (View) current_selection_node.getData("tree.view");
            if (v != null) {
                TextView t = v.findViewById(TreeAdapter.ID_NAME);
                t.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                t.setTypeface(null, Typeface.NORMAL);
            }
            View nodeView = (View) current_selection_node.getData("view");
            if (nodeView != null) {
                nodeView.setForeground(null);
            }
        }
        current_selection_node = node;
        // All five shortcut values are reset first so none keeps names from a previous selection.
        SELECT_NODE_CURRENT_SELECTED.putData("tree.value", "无");
        SELECT_NODE_BACK.putData("tree.value", "无");
        SELECT_NODE_NEXT.putData("tree.value", "无");
        SELECT_NODE_ITEMS.putData("tree.value", "无");
        SELECT_NODE_PARENT.putData("tree.value", "无");
        if (current_selection_node != null) {
            SELECT_NODE_CURRENT_SELECTED.putData("tree.value", current_selection_node.getString("tree.name"));
            TreeNode parent = current_selection_node.getParent();
            if (parent != null) {
                SELECT_NODE_PARENT.putData("tree.value", parent.getString("tree.name"));
                // A first child shows the placeholder for previous and a last child for next; an
                // only child shows it for both.
                SELECT_NODE_BACK.putData("tree.value", parent.indexOf(current_selection_node) == 0 ? "无" : parent.get(parent.indexOf(current_selection_node) - 1).getString("tree.name"));
                SELECT_NODE_NEXT.putData("tree.value", parent.indexOf(current_selection_node) == parent.length() - 1 ? "无" : parent.get(parent.indexOf(current_selection_node) + 1).getString("tree.name"));
            }
            // Only expandable nodes show a child count; with 3 children the value is 3 followed by
            // the unit suffix.
            if (current_selection_node.isCanExpand())
                SELECT_NODE_ITEMS.putData("tree.value", current_selection_node.length() + "项");
            current_selection_node.putData("tree.name.color", ColorUtils.getColorPrimary(getContext()));
            current_selection_node.putData("tree.name.style", Typeface.BOLD);
            View v = (View) current_selection_node.getData("tree.view");
            if (v != null) {
                TextView t = v.findViewById(TreeAdapter.ID_NAME);
                t.setTextColor(ColorUtils.getColorPrimary(getContext()));
                t.setTypeface(null, Typeface.BOLD);
            }
            View nodeView = (View) current_selection_node.getData("view");
            if (nodeView != null) {
                nodeView.setForeground(new ViewSelectionDrawable(getContext(), current_selection_node));
            }
        }
        // The shortcut rows were changed in place, so a change over every item is signalled to
        // redraw them.
        select_adapter.update(false);
        select_adapter.notifyItemRangeChanged(0, select_adapter.getItemCount());
        updateAttributes();
    }

    public TreeNode getSelectedNode() {
        return current_selection_node;
    }

    /**
     * Stores a clone as the clipboard, or clears it for null. Display and binding entries are
     * removed so a pasted copy carries none of the original's highlight or row binding.
     */
    public void copy(TreeNode node) {
        if (node == null) {
            current_copy_node = null;
        } else {
            current_copy_node = node.cloneNode();
            current_copy_node.removeData("tree.name.color");
            current_copy_node.removeData("tree.name.style");
            current_copy_node.removeData("tree.view.expand");
            current_copy_node.removeData("tree.view");
            current_copy_node.removeData("tree.view.holder");
        }
    }

    /**
     * A null parent replaces the whole layout by serializing copy through setText, and undo then
     * clears it; otherwise undo removes the same copy instance from parent. A null copy records
     * nothing.
     */
    public void paste(TreeNode parent, TreeNode copy) {
        if (copy == null) return;
        records.record(new BaseAction() {
            @Override
            public void onRedo() {
                if (parent == null) {
                    setText(LayoutUtils.toText(copy));
                } else {
                    //粘贴内容到一个层级上
                    parent.add(copy);
                    //刷新组件名称等情况
                    tree_adapter.updateNode(copy, 0);
                    //复制后刷新布局
                    reloadLayout();
                }
            }

            @Override
            public void onUndo() {
                if (parent == null) {
                    setText("");
                } else {
                    tree_adapter.deleteNode(parent, copy);
                    reloadLayout();
                }
            }

            @Override
            public String getName() {
                return "粘贴";
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so here it means the node passed in.
     * Deleting the root clears the selection and snapshots the whole layout in the mode's own text
     * format, which undo loads back through setText.
     */
    public void delete(TreeNode current_selection_node) {
        if (current_selection_node == null) {
            return;
        }
        TreeNode parent = current_selection_node.getParent();
        if (parent == null) {
            select(null);
            final String layoutText = isIxvonorLayout() ? LayoutUtils.toTlyText(current_selection_node) : LayoutUtils.toText(current_selection_node);
            records.record(new BaseAction() {
                @Override
                public void onRedo() {
                    setText("");
                    reloadLayout();
                }

                @Override
                public void onUndo() {
                    setText(layoutText);
                    reloadLayout();
                }

                @Override
                public String getName() {
                    return "删除组件";
                }
            });
        } else {
            // index is captured once at record time, so undo reinserts at the original position.
            // Redo selects the sibling now at that index, or the last one when the removed node
            // was last. Example: [A, B, C] deleting C leaves length 2, position clamps to 1 and B
            // is selected; deleting B selects C.
            final int index = parent.indexOf(current_selection_node);
            records.record(new BaseAction() {
                @Override
                public void onUndo() {
                    parent.add(index, current_selection_node);
                    tree_adapter.updateNode(current_selection_node, 0);
                    reloadLayout();
                }

                @Override
                public void onRedo() {
                    tree_adapter.deleteNode(parent, current_selection_node);
                    if (parent.length() > 0) {
                        int position = index;
                        if (position > parent.length() - 1) position = parent.length() - 1;
                        select(parent.get(position));
                    } else {
                        select(null);
                    }
                    reloadLayout();
                }

                @Override
                public String getName() {
                    return "删除组件";
                }
            });
        }
    }

    /**
     * Returns a new clone on each call, so the stored clipboard node is never itself inserted;
     * null when nothing was copied.
     */
    public TreeNode getCopyNode() {
        if (current_copy_node == null) {
            return null;
        } else {
            return current_copy_node.cloneNode();
        }
    }

    /**
     * An android:id change rebuilds every display name from root_node, since tree names contain
     * the id. The edited row is then refreshed in whichever list holds its parent category; if
     * neither does, only the id step may have run.
     */
    public void updateAttributeNode(TreeNode node) {
        TreeNode parent = node.getParent();
        if (node.getString("tree.id").equals("android:id")) {
            initNodeNames(root_node);
            tree_adapter.update();
        }
        if (view_attrs_adapter.indexOf(parent) != -1) {
            view_attrs_adapter.updateNode(node, 1);
        } else if (layout_attrs_adapter.indexOf(parent) != -1) {
            layout_attrs_adapter.updateNode(node, 1);
        }
    }

    public void initNodeNames(TreeNode node) {
        Map<String, String> attrs = (Map<String, String>) node.getData("attrs");
        if (attrs.containsKey("android:id")) {
            String v_string = attrs.get("android:id");
            node.putData("tree.name", node.getString("tree.id") + "(" + v_string.replaceAll("(@\\+id/|@id/)", "") + ")");
        }
        for (int i = 0; i < node.length(); i++)
            initNodeNames(node.get(i));
    }

    /**
     * A primary-colored side tab; SideButtonTouchListener gets the same click runnable that the
     * attribute tool sets.
     */
    private View createSideButton(CharSequence name, boolean left, Runnable click) {
        TextView text = new TextView(getContext());
        new TextViewAttrTool(text).text(name).textSize(14).textColor(Color.WHITE).gravity(Gravity.CENTER).waterRippleBackground(true).click(click);
        text.setBackgroundColor(ColorUtils.getColorPrimary(getContext()));
        text.setOnTouchListener(new SideButtonTouchListener(getContext(), click, null));
        return text;
    }

    /**
     * width and height are raw pixels or -1 for MATCH_PARENT; the left panel uses (1, -1) for
     * vertical separators and (-1, 1) for horizontal ones.
     */
    public View getLine(int color, int width, int height) {
        View v = new View(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        v.setLayoutParams(params);
        v.setBackgroundColor(color);
        return v;
    }

    /**
     * weight 1 spreads the buttons evenly across their row, each 26 dp high.
     */
    private TextView getButton(CharSequence text) {
        TextView t = new TextView(getContext());
        t.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        new TextViewAttrTool(t).width(-1).heightDP(26).weight(1).gravity(Gravity.CENTER).text(text).textColor(ColorUtils.getTextColorPrimary(getContext())).waterRippleBackground(true);
        return t;
    }

    /**
     * Serializes the tree in the mode's own format. If the last setText failed, or serialization
     * throws, input_text is returned instead, which is the text last passed to setText and
     * contains no later edits.
     */
    public String getText() {
        try {
            if (!is_open_successfully) {
                return input_text;
            }
            if (isIxvonorLayout()) {
                return LayoutUtils.toTlyText(root_node);
            } else {
                return LayoutUtils.toText(root_node);
            }
        } catch (Throwable e) {
            LogUtils.printf(e);
            return input_text;
        }
    }

    /**
     * Only builders in viewBuilders at this moment receive the map, plus attrEditor;
     * tieViewBuilder gets it only if the list held it at the time of the call.
     */
    public void setResourceMap(ResourceMap map) {
        resourceMap = map;
        for (int i = 0; i < viewBuilders.size(); i++) {
            viewBuilders.get(i).setResourceMap(map);
        }
        attrEditor.setResourceMap(map);
    }

    public ResourceMap getResourceMap() {
        return resourceMap;
    }

    /**
     * Passes an activity result and its request code on to attrEditor unchanged.
     */
    public void onResult(Intent data, int request) {
        attrEditor.onResult(data, request);
    }

    /**
     * True while the last text given to setText started with "{" after trimming.
     */
    public boolean isIxvonorLayout() {
        return is_ixvonor_layout;
    }
}
