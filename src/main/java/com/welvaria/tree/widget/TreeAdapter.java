/*
 * Shows a forest of TreeNode roots as a flat RecyclerView list and keeps that list in step with
 * expand, move, add and delete operations. update walks each root depth-first through loadNode,
 * adding a node's children only while it is expandable and expanded, and stores the result in
 * items, which every position lookup reads. Mutating methods change the node tree first, call
 * update(false), then use findNode and getLength to send exact insert, remove or move
 * notifications. Binding reads display settings from string keys in each node's data and writes
 * the row views back into it, which expand later reads to animate the arrow.
 */
package com.welvaria.tree.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.tree.R;
import com.welvaria.tree.base.OnNodeClickListener;
import com.welvaria.tree.base.OnNodeExpandListener;
import com.welvaria.tree.base.OnNodeLongClickListener;
import com.welvaria.tree.base.TreeModel;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.drawable.DrawableUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.drawable.ColorBlockDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as the TreeModel over the root list: get, length, indexOf, move, add and remove work
 * on roots and on the nodes beneath them.
 */
@SuppressLint("NotifyDataSetChanged")
public class TreeAdapter extends RecyclerView.Adapter implements TreeModel {

    /**
     * Visible nodes in display order; null before the first update and after clear, in which case
     * getItemCount gives 0 and findNode gives -1.
     */
    private TreeNode[] items;
    /**
     * Read both when a row is created and when it is bound; only rows created while this was true
     * have the "=" and value views that binding then looks up, so set it before any rows exist.
     */
    private boolean showValue = true;
    /**
     * context is used for dp conversion, theme text colour and integer icon resources;
     * attachContext supplies the arrow and the default directory and file drawables. Both start as
     * the list view's context.
     */
    private Context context;
    private Context attachContext;

    private OnCreateViewHolderListener onCreateViewHolderListener;
    private OnBindViewHolderListener onBindViewHolderListener;
    private OnNodeClickListener onNodeClickListener;
    private OnNodeExpandListener onNodeExpandListener;
    private OnNodeLongClickListener onNodeLongClickListener;

    /**
     * Top-level nodes; every rebuild of items starts from these, in this order.
     */
    private List<TreeNode> roots = new ArrayList<>();

    private TreeListView listView;

    /**
     * Ids for the default row's expand button, name text and icon.
     */
    public final static int ID_NAME = View.generateViewId(),
            ID_EXPAND = View.generateViewId(),
            ID_ICON = View.generateViewId();

    public TreeAdapter(TreeListView view) {
        this.listView = view;
        context = listView.getContext();
        attachContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Default row: an outer layout r, which becomes the item view, holding a 36dp-high
        // horizontal row root with arrow, icon, name and, when values are shown, "=" and value
        // texts.
        if (onCreateViewHolderListener == null) {// 默认处理
            Map<String, View> map = new HashMap<>();
            LinearLayout r = new LinearLayout(getContext());
            LinearLayout root = new LinearLayout(getContext());
            ImageView node_button = new ImageView(getContext());
            ImageView node_image = new ImageView(getContext());
            TextView tv = new TextView(getContext());

            root.setGravity(Gravity.CENTER_VERTICAL);

            r.addView(root);
            root.addView(node_button);// 添加展开图标
            root.addView(node_image);// 添加图标
            root.addView(tv);// 添加文本
            node_button.setId(ID_EXPAND);
            tv.setId(ID_NAME);
            node_image.setId(ID_ICON);

            // 36dp squares for arrow and icon match the row height, and the 5dp padding insets the
            // drawable inside each square.
            int padding = ViewUtils.dip2px(getContext(), 5);
            int size = ViewUtils.dip2px(getContext(), 36);

            // The value pair exists only when showValue is on at creation; onBindViewHolder reads
            // "dy" and "value" under the same flag.
            if (isShowValue()) {
                TextView dy = new TextView(getContext());
                TextView value = new TextView(getContext());
                root.addView(dy);
                root.addView(value);// 添加属性值

                dy.setGravity(Gravity.CENTER_VERTICAL);
                value.setGravity(Gravity.CENTER_VERTICAL);

                dy.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dy.setPadding(padding, 0, 0, 0);
                value.setPadding(padding, 0, padding, 0);

                dy.setText("=");
                dy.setTextColor(0xff808080);
                value.setTextColor(0xff707070);
                value.setSingleLine(true);

                map.put("value", value);
                map.put("dy", dy);
            }

            r.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

            node_button.setPadding(padding, padding, padding, padding);
            node_button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            node_button.setScaleType(ImageView.ScaleType.FIT_XY);
            node_button.setImageDrawable(DrawableUtils.setColorFilter(getAttachContext().getDrawable(R.drawable.arrow), 0xff808080));

            node_image.setPadding(padding, padding, padding, padding);
            node_image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            node_image.setScaleType(ImageView.ScaleType.FIT_XY);

            tv.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(ViewUtils.dip2px(getContext(), 2));
            tv.setLayoutParams(lp);

            // These keys are how onBindViewHolder finds each view through TreeViewHolder.get; "r"
            // is also what the holder passes to RecyclerView as its item view.
            map.put("r", r);
            map.put("root", root);
            map.put("but", node_button);
            map.put("img", node_image);
            map.put("tv", tv);

            new ViewAttrTool(r).waterRippleForeground(true);// 背景着色波纹
            new ViewAttrTool(root).paddingDP(0, 0, 8, 0);
            new ViewAttrTool(node_button).circleWaterRippleBackground(true);// 按钮背景着色
            if (parent != null) {
                new ViewAttrTool(parent).width(ViewGroup.LayoutParams.MATCH_PARENT).height(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return new TreeViewHolder(map);

        } else {
            // A custom factory replaces the whole default layout, but the result must still be a
            // TreeViewHolder because binding casts to it.
            return onCreateViewHolderListener.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A custom bind listener takes over completely: none of the default bindings, click
        // handlers or the write-back of row views into the node below run in that case.
        TreeViewHolder gh = (TreeViewHolder) holder;
        if (onBindViewHolderListener != null) {
            onBindViewHolderListener.onBindViewHolder(gh, position);

        } else {
            LinearLayout root = gh.get("root");
            ImageView node_button = gh.get("but");
            ImageView node_image = gh.get("img");
            TextView node_text = gh.get("tv");
            TreeNode node = items[position];
            node_button.setColorFilter(0xff808080);

            // Default icon chosen by expandability; replaced further down when the node carries
            // "tree.icon".
            node_image.setImageDrawable(getAttachContext().getDrawable(node.isCanExpand() ? R.drawable.ic_directory : R.drawable.ic_file_unknown));
            node_text.setText(node.hasData("tree.name") ? node.getString("tree.name") : "");// 设置文本

            if (isShowValue()) {// 拿取属性值的值
                gh.get("dy").setVisibility(node.hasData("tree.value") ? View.VISIBLE : View.GONE);
                gh.get("value").setVisibility(node.hasData("tree.value") ? View.VISIBLE : View.GONE);
                TextView value = gh.get("value");
                // Strings are quoted and Longs get an L suffix, so "abc" shows as "abc" in quotes,
                // 5L as 5L and an Integer 5 as 5.
                Object obj = node.hasData("tree.value") ? node.getData("tree.value") : "";
                value.setText(obj instanceof String ? "\"" + obj.toString() + "\"" : obj instanceof Long ? obj.toString() + "L" : obj.toString());

                // Finds a colour literal in the shown text, e.g. "#ff8800" inside the quotes;
                // three or four hex pairs means 6 or 8 digits, the RRGGBB and AARRGGBB forms
                // Color.parseColor reads, and a match gets a colour block background.
                Matcher regexMatcher = Pattern.compile("#([a-fA-F0-9]{2}){3,4}").matcher(value.getText());
                if (regexMatcher.find()) { // 颜色标识
                    value.setBackground(new ColorBlockDrawable(Color.parseColor(regexMatcher.group())));
                } else {
                    value.setBackground(null);
                }
            }

            // "tree.icon" may hold a Drawable or a drawable resource id; any other type leaves the
            // icon empty.
            if (node.hasData("tree.icon")) { // 图标
                Object obj = node.getData("tree.icon");
                Drawable icon;
                if (obj instanceof Drawable) {
                    icon = (Drawable) obj;

                } else if (obj instanceof Integer) {
                    icon = getContext().getDrawable((Integer) obj);

                } else {
                    icon = null;
                }
                // Tinting happens only when a drawable exists and "tree.icon.dark" is present:
                // true tints it white, false black.
                node_image.setImageDrawable(icon == null || !node.hasData("tree.icon.dark") ? icon : DrawableUtils.setColorFilter(icon, node.getBoolean("tree.icon.dark") ? Color.WHITE : Color.BLACK));
            }

            // Each styled property is reset in its else branch because a recycled row still
            // carries whatever the previous node set.
            node_text.setBackground(null);
            if (node.hasData("tree.name.color")) { // name 颜色
                node_text.setTextColor(node.getInt("tree.name.color"));

            } else {
                node_text.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
            }

            if (node.hasData("tree.name.style")) { // name 样式
                Object obj = node.getData("tree.name.style");
                if (obj instanceof Typeface) {
                    node_text.setTypeface((Typeface) obj);

                } else if (obj instanceof Integer) {
                    // An Integer is taken as a Typeface style constant applied to the default
                    // face.
                    node_text.setTypeface(null, (int) obj);
                }
            } else {
                node_text.setTypeface(null, Typeface.NORMAL);
            }

            if (node.hasData("tree.expand.button.hide")) {// 隐藏或显示展开按钮
                // A true hide flag removes the arrow entirely; otherwise leaf nodes get INVISIBLE,
                // which keeps the arrow's space so their icon and name line up with expandable
                // siblings.
                node_button.setVisibility(node.getBoolean("tree.expand.button.hide") ? View.GONE : node.isCanExpand() ? View.VISIBLE : View.INVISIBLE);

            } else {
                node_button.setVisibility(node.isCanExpand() ? View.VISIBLE : View.INVISIBLE);
            }

            if (node.isCanExpand()) {
                // 45 degrees marks an expanded node, the same angle expand animates to.
                node_button.setRotation(node.isExpand() ? 45 : 0);
            }


            Matcher regexMatcher = Pattern.compile("#([a-fA-F0-9]{2}){3,4}").matcher(node_text.getText());
            if (regexMatcher.find()) { // 颜色标识
                node_text.setBackground(new ColorBlockDrawable(Color.parseColor(regexMatcher.group())));
            } else {
                node_text.setBackground(null);
            }

            // Indent is 20dp per grade, e.g. grade 2 gives a 40dp start margin on the row; the
            // type check skips indenting when root's params carry no margins.
            int pin = node.getGrade();
            int size = ViewUtils.dip2px(getContext(), 20);
            size *= pin;

            if (root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                lp.setMargins(size, 0, 0, 0);
                root.setLayoutParams(lp);
            }

            // The node's own "tree.expandable" listener runs before the toggle, so it still sees
            // the old expanded state.
            node_button.setOnClickListener(v -> {
                if (node.hasData("tree.expandable")) {
                    OnNodeExpandListener clickable = (OnNodeExpandListener) node.getData("tree.expandable");
                    if (clickable != null) clickable.onExpand(node);
                }
                expand(node);
            });

            // The adapter-wide click listener runs first, then the node's own "tree.clickable"
            // listener; both may fire for one click.
            gh.get("r").setOnClickListener(view -> {
                if (onNodeClickListener != null) onNodeClickListener.onClick(node);
                if (node.hasData("tree.clickable")) {
                    OnNodeClickListener clickable = (OnNodeClickListener) node.getData("tree.clickable");
                    if (clickable != null) clickable.onClick(node);
                }
            });

            // The adapter-wide long-click listener takes priority and consumes the event, so a
            // node's "tree.longclickable" listener only runs when no adapter-wide one is set;
            // returning false lets the touch fall through.
            gh.get("r").setOnLongClickListener((v) -> {
                if (onNodeLongClickListener != null) {
                    onNodeLongClickListener.onLongClick(node);
                    return true;
                }
                if (node.hasData("tree.longclickable")) {
                    OnNodeLongClickListener clickable = (OnNodeLongClickListener) node.getData("tree.longclickable");
                    if (clickable != null) {
                        clickable.onLongClick(node);
                        return true;
                    }
                }
                return false;
            });

            // Stored so later calls can reach this node's current row; expand reads
            // "tree.view.expand" to animate the arrow.
            node.putData("tree.view", gh.get("r"));
            node.putData("tree.view.expand", node_button);
            node.putData("tree.view.holder", gh);
        }
    }

    public interface OnBindViewHolderListener {
        void onBindViewHolder(TreeViewHolder holder, int position);
    }

    public interface OnCreateViewHolderListener {
        TreeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);
    }

    /**
     * Swaps two visible nodes that share a parent (both roots when the parent is null); different
     * parents throw.
     */
    public void moveItem(int fromInt, int toInt) {
        TreeNode from = items[fromInt];
        TreeNode to = items[toInt];

        TreeNode parent = from.getParent();

        if (parent == to.getParent()) {
            if (parent == null) {
                int fromIndex = roots.indexOf(from);
                int toIndex = roots.indexOf(to);
                Collections.swap(roots, fromIndex, toIndex);

            } else {
                int fromIndex = parent.indexOf(from);
                int toIndex = parent.indexOf(to);
                Collections.swap(parent.items, fromIndex, toIndex);
            }

            // Rebuilding before notifying lets getItemCount already report the new order; an
            // expanded node's child rows move with it because loadNode emits children right after
            // their parent.
            update(false);// 重建列表，展开的子节点随父节点移动

            // With no visible descendants each node is one row, so a single move notification
            // suffices; e.g. if from has 3 expanded rows beneath it, the two blocks differ in size
            // and the whole list is refreshed.
            if (getLength(from) + getLength(to) == 0) notifyItemMoved(fromInt, toInt);
            else notifyDataSetChanged();
        } else {
            throw new RuntimeException("移动错误！两个父节点不一致！从" + fromInt + "到" + toInt);
        }
    }


    /**
     * Toggles a node and notifies only the rows beneath it; nodes that cannot expand are ignored.
     */
    public void expand(TreeNode parent) {
        if (parent.isCanExpand()) {
            boolean shrink = parent.isExpand();
            parent.setExpand(!shrink);

            update(false);

            // Position is looked up after the rebuild; the node itself stays visible either way,
            // only its descendants change.
            int p = findNode(parent);

            // getLength counts nothing for a collapsed node, so the node is marked expanded while
            // counting and restored after; e.g. 3 children, one of them expanded with 2 children,
            // gives 5 rows inserted or removed starting at p + 1.
            parent.setExpand(true);// 计算子节点个数需要展开
            if (!shrink) {
                notifyItemRangeInserted(p + 1, getLength(parent));
            } else {
                notifyItemRangeRemoved(p + 1, getLength(parent));/** 因为要删除子节点，所以要够找该节点收缩时的子节点 */
            }
            parent.setExpand(!shrink);

            // Relies on "tree.view.expand" having been stored when this node's row was bound.
            ObjectAnimator.ofFloat((View) parent.getData("tree.view.expand"), "rotation", parent.isExpand() ? 45 : 0).start();
            if (onNodeExpandListener != null)
                onNodeExpandListener.onExpand(parent);
        }
    }

    /**
     * Ignored unless node is a direct child of the given parent, so roots cannot be removed here.
     */
    public void deleteNode(TreeNode parent, TreeNode node) {
        if (parent == null || node == null) return;
        if (node.getParent() != parent) return;

        // Position must be read before removal, because the rebuilt list no longer contains the
        // node.
        int p = findNode(node);
        parent.remove(node);
        update(false);

        if (p < 0) return;// 父节点收起时该节点未显示
        if (node.isExpand()) {
            // An expanded node takes all its visible descendants with it: e.g. 4 descendant rows
            // plus itself removes 5.
            notifyItemRangeRemoved(p, getLength(node) + 1);/** 加一，包括本身 */

        } else {
            notifyItemRemoved(p);
        }
    }

    /**
     * type 0 reports the node's rows as inserted, 1 as changed, any other value only rebuilds the
     * list without notifying. Nothing happens at all when the direct parent is collapsed.
     */
    public void updateNode(TreeNode node, int type) {
        if (node.getParent() == null || node.getParent().isExpand()) {
            update(false);
            int p = findNode(node);
            if (p < 0) return;// 祖先节点收起时该节点未显示

            if (type == 0) {/** 新增 */
                // The notified range covers the node plus its visible descendants, e.g. 2 visible
                // child rows gives a range of 3 starting at p.
                if (node.isExpand()) {
                    notifyItemRangeInserted(p, getLength(node) + 1);/** += 1(本身) */

                } else {
                    notifyItemInserted(p);
                }

            } else if (type == 1) {/** 改变 */
                if (node.isExpand()) {
                    notifyItemRangeChanged(p, getLength(node) + 1);/** += 1(本身) */

                } else {
                    notifyItemChanged(p);
                }
            }
        }
    }

    /**
     * Number of visible rows below a node, counted recursively: expanded with 2 leaf children
     * gives 2; with one child itself expanded over 3 leaves, 2 + 3 = 5. Collapsed or
     * non-expandable nodes give 0.
     */
    public int getLength(TreeNode node) {
        int len = 0;
        if (node.isExpand() && node.isCanExpand()) len = node.length();

        if (node.isCanExpand() && node.isExpand())
            for (int i = 0; i < node.length(); i++) {
                len += getLength(node.get(i));
            }

        return len;
    }

    /**
     * Linear identity search over the visible rows; -1 means not currently shown or no list built
     * yet.
     */
    public int findNode(TreeNode node) {
        int pr = 0;
        if (items == null) return -1;
        for (TreeNode item : items) {
            pr++;
            if (item == node) return pr - 1;
        }
        return -1;
    }

    public void update() {
        update(true);
    }

    /**
     * Rebuilds items from roots; pass false when the caller sends its own fine-grained
     * notifications afterwards.
     */
    public void update(boolean notify) {
        List<TreeNode> nodes = new ArrayList<>();
        for (int i = 0; i < roots.size(); i++) {
            loadNode(roots.get(i), nodes);// 查找根节点下所有子节点
        }

        items = nodes.toArray(new TreeNode[0]);

        if (items == null) {
            items = new TreeNode[0];
        }
        if (notify) notifyDataSetChanged();
    }

    /**
     * Pre-order walk: the parent is added before its children, so each subtree occupies one
     * contiguous block of rows.
     */
    private void loadNode(TreeNode parent, List<TreeNode> from) {
        from.add(parent);// 添加当前节点进列表
        if (parent.isCanExpand() && parent.isExpand()) {// 添加展开子节点
            for (int i = 0; i < parent.length(); i++) {
                loadNode(parent.get(i), from);// 添加子节点下的所有节点
            }
        }
    }

    public void setOnCreateViewHolderListener(OnCreateViewHolderListener listener) {
        this.onCreateViewHolderListener = listener;
    }

    public void setOnBindViewHolderListener(OnBindViewHolderListener listener) {
        this.onBindViewHolderListener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout.
        return 0;
    }

    @Override
    public void clear() {
        roots.clear();
        // The removal is announced while items still holds the old list, since getItemCount reads
        // it; items is cleared only after.
        notifyItemRangeRemoved(0, getItemCount());
        items = null;
    }

    @Override
    public TreeNode get(int index) {
        // Indexes roots only, not the visible rows; see from for positions.
        return roots.get(index);
    }

    @Override
    public int indexOf(TreeNode node) {
        // Climbs parents until it reaches a root and returns that root's index, so any descendant
        // reports its top-level ancestor's position; -1 when the chain ends without a root.
        while (true) {
            if (roots.contains(node)) break;

            if (node == null) return -1;
            node = node.getParent();

        }
        return roots.indexOf(node);
    }

    @Override
    public int length() {
        return roots.size();
    }

    @Override
    public void move(TreeNode parent, TreeNode node, int to) {
        // A target past the last index leaves everything unchanged; the node is removed first and
        // then inserted at to.
        if (parent == null ? to > roots.size() - 1 : to > parent.length() - 1) return;
        if (parent == null) {
            roots.remove(node);
            roots.add(to, node);
            update();

        } else {
            parent.remove(node);
            parent.add(to, node);
            updateNode(parent, 1);
        }
    }

    @Override
    public void remove(TreeNode parent, TreeNode... nodes) {
        for (TreeNode node : nodes) {
            // Each node is handled separately by deleteNode, so nodes not directly under parent
            // are skipped.
            deleteNode(parent, node);
        }
    }

    @Override
    public void add(TreeNode parent, int i, TreeNode... nodes) {
        // Inserts into the parent first so each updateNode call finds the new node in the rebuilt
        // list.
        parent.add(i, nodes);
        for (int pr = 0; pr < nodes.length; pr++) {
            updateNode(nodes[pr], 0);
        }
    }

    /**
     * Only appends to roots; nothing is rebuilt or notified until update is called.
     */
    public void add(TreeNode... nodes) {
        for (int i = 0; i < nodes.length; i++) {
            roots.add(nodes[i]);
        }
    }

    /**
     * 是否显示value属性值
     */
    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }

    public boolean isShowValue() {
        return showValue;
    }

    public void setOnNodeClickListener(OnNodeClickListener onNodeClickListener) {
        this.onNodeClickListener = onNodeClickListener;
    }

    public void setOnNodeExpandListener(OnNodeExpandListener onNodeExpandListener) {
        this.onNodeExpandListener = onNodeExpandListener;
    }

    public void setOnNodeLongClickListener(OnNodeLongClickListener onNodeLongClickListener) {
        this.onNodeLongClickListener = onNodeLongClickListener;
    }

    /**
     * Position-to-node lookup on the visible rows; out of range or no list built yet gives null.
     */
    public TreeNode from(int fromInt) {
        if (items == null) return null;
        if (0 <= fromInt && fromInt <= items.length - 1)
            return items[fromInt];
        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAttachContext(Context attachContext) {
        this.attachContext = attachContext;
    }

    public Context getAttachContext() {
        return attachContext;
    }


    /**
     * Holds the row's views by name; the view under "r" becomes the item view.
     */
    public static class TreeViewHolder extends RecyclerView.ViewHolder {

        public Map<String, View> map;

        public TreeViewHolder(Map<String, View> map) {
            super(map.get("r"));
            this.map = map;
        }

        /**
         * Unchecked cast to whatever type the caller assigns to; a missing key gives null and a
         * wrong type fails where the result is used.
         */
        public <Obj extends View> Obj get(String key) {
            return (Obj) this.map.get(key);
        }
    }
}
