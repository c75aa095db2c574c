/*
 * Shows the layout designer's view nodes as an indented list under a row of buttons for add,
 * delete, move up and move down. The buttons and the row taps call into the host
 * TieAppLayoutDesign activity, which performs the edits. refresh() rebuilds the rows by walking
 * the root node's view hierarchy depth first, so list position i always maps to rows.get(i).
 * setRootNode, setSelectedNode and clearSelection each store their state and then refresh. Before
 * onCreateView has run, refresh returns without doing anything because listView is still null.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvonor.develop.component.widget.dialog.BottomListDialog;
import com.ixvonor.develop.plugin.chinese.android.layout.page.TieAppLayoutDesign;
import com.ixvonor.develop.plugin.chinese.android.layout.widget.TLYLayoutDesigner;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件树: 列出布局中的节点, 点选节点, 添加、删除、移动组件
 */
public class TreeFragment extends Fragment {
    /**
     * Parallel to the adapter's texts: index i in both is the same node. Cleared and refilled by
     * every refresh.
     */
    private final List<TLYLayoutDesigner.ViewNode> rows = new ArrayList<>();
    /**
     * When null, refresh() asks the activity for the root; once set, it is kept until setRootNode
     * replaces it.
     */
    private TLYLayoutDesigner.ViewNode rootNode;
    /**
     * Its row is found by indexOf on refresh; a node missing from the tree leaves no row checked.
     */
    private TLYLayoutDesigner.ViewNode selectedNode;
    private ListView listView;

    /**
     * Throws if the fragment is detached or hosted by any other activity type.
     */
    private TieAppLayoutDesign activity() {
        return (TieAppLayoutDesign) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(requireContext());
        root.addView(buttons);
        addButton(buttons, "添加", v -> showComponentChooser());
        addButton(buttons, "删除", v -> activity().deleteSelectedNode());
        addButton(buttons, "上移", v -> activity().moveNodeUp());
        addButton(buttons, "下移", v -> activity().moveNodeDown());
        listView = new ListView(requireContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Selection is passed to the node itself; the row highlight comes from single-choice mode.
        listView.setOnItemClickListener((parent, view, position, id) -> rows.get(position).selectView());
        // The list fills all the space left below the button row.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // First fill, now that listView exists.
        refresh();
        return root;
    }

    private void addButton(LinearLayout buttons, String text, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // Zero width with weight 1 gives the four buttons equal widths.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    // 可添加的组件: 先布局组件, 后可视化组件
    private void showComponentChooser() {
        // A copy, so the addAll below does not modify the activity's list; names[i] and
        // components.get(i) refer to the same component.
        List<TCTree.TCClass> components = new ArrayList<>(activity().layoutComponents);
        components.addAll(activity().visualComponents);
        String[] names = new String[components.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(components.get(i).name);
        }
        BottomListDialog dialog = new BottomListDialog(requireContext()).builder();
        dialog.setTitle("添加组件");
        // The tapped position indexes the same list the names came from, then the chooser closes.
        dialog.setContentItems(names, (parent, view, position, id) -> {
            activity().addComponent(components.get(position));
            dialog.dismiss();
        });
        dialog.show();
    }

    public void setRootNode(TLYLayoutDesigner.ViewNode node) {
        rootNode = node;
        refresh();
    }

    public void setSelectedNode(TLYLayoutDesigner.ViewNode node) {
        selectedNode = node;
        refresh();
    }

    public void clearSelection() {
        selectedNode = null;
        if (listView != null) listView.clearChoices();
        refresh();
    }

    public void refresh() {
        // Nothing to fill before the view is created.
        if (listView == null) return;
        if (rootNode == null) rootNode = activity().getRootNode();
        rows.clear();
        List<String> texts = new ArrayList<>();
        if (rootNode != null) addRows(rootNode, 0, texts);
        // A fresh adapter is set on every refresh; the activated layout shows the checked row
        // highlighted.
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, texts));
        // For example, if the selected node produced the third row, indexOf gives 2 and that row
        // is checked.
        int selected = rows.indexOf(selectedNode);
        if (selected >= 0) listView.setItemChecked(selected, true);
    }

    /**
     * Indents four spaces per level and adds the name and class. For example, node 文本框1 of class
     * 文本框 at depth 1 gives "    文本框1 (文本框)".
     */
    private void addRows(TLYLayoutDesigner.ViewNode node, int depth, List<String> texts) {
        rows.add(node);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < depth; i++) text.append("    ");
        texts.add(text.append(node.node.name).append(" (").append(node.node.clazz.name).append(')').toString());
        // Children come from the view hierarchy, not from the node's own child list.
        addChildRows(node.view, depth + 1, texts);
    }

    // 子节点即视图中标记着节点的子视图, 顺序与视图一致
    private void addChildRows(View view, int depth, List<String> texts) {
        // A view that is not a ViewGroup has no children to walk.
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A tagged view becomes a row at this depth. An untagged group is walked through at
            // the same depth, so tagged views inside it appear as direct children.
            if (child.getTag() instanceof TLYLayoutDesigner.ViewNode) {
                addRows((TLYLayoutDesigner.ViewNode) child.getTag(), depth, texts);
            } else {
                addChildRows(child, depth, texts);
            }
        }
    }
}
