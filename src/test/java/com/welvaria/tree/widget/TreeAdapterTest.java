/*
 * Drives TreeAdapter directly to check its row list. Rows are the nodes visible under expanded
 * parents, rebuilt by update(). The tests cover three behaviours: the expand view saved while
 * binding fires its listener once, moving rows carries a node's child rows along, and edits under
 * a collapsed node notify no rows.
 */
package com.welvaria.tree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.tree.base.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TreeAdapterTest {
    /**
     * JUnit builds a new test instance for each method, so each test starts with an empty adapter.
     */
    private final TreeAdapter adapter = new TreeAdapter(new TreeListView(RuntimeEnvironment.getApplication()));

    /**
     * Children are added before the expand flag is set. Each test then calls update() to turn the
     * tree into rows.
     */
    private static TreeNode node(boolean expand, TreeNode... children) {
        TreeNode node = new TreeNode();
        node.add(children);
        node.setExpand(expand);
        return node;
    }

    @Test
    public void theExpandButtonCallsTheExpandListenerOnce() {
        TreeNode root = node(false, node(false));
        adapter.add(root);
        adapter.update();
        List<TreeNode> expanded = new ArrayList<>();
        adapter.setOnNodeExpandListener(expanded::add);
        // Binding row 0 is what stores the expand view in the node's "tree.view.expand" data, so
        // it must come before the click below.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(null, 0), 0);
        ((View) root.getData("tree.view.expand")).performClick();
        // Exactly one entry shows the click fired the listener once and not twice.
        assertEquals(1, expanded.size());
    }

    @Test
    public void movingRowsRebuildsTheListWithTheChildRows() {
        // After update the rows are 0 root, 1 a, 2 a1, 3 b, because both root and a are expanded.
        TreeNode a1 = node(false), a = node(true, a1), b = node(false), root = node(true, a, b);
        adapter.add(root);
        adapter.update();
        adapter.moveItem(1, 3);// 展开的 a 与 b 交换
        // b is now row 1, and a has moved below it together with its child row a1.
        assertSame(b, adapter.from(1));
        assertSame(a, adapter.from(2));
        assertSame(a1, adapter.from(3));
        // Moving a back to index 0 under root rebuilds the rows as a, a1, b.
        adapter.move(root, a, 0);// 根节点下移动
        assertSame(a, adapter.from(1));
        assertSame(a1, adapter.from(2));
        assertSame(b, adapter.from(3));
    }

    @Test
    public void aChildUnderACollapsedNodeIsDeletedAndAddedWithoutNotifyingARow() {
        // Because root is collapsed, only the root row is visible, even though a itself is
        // expanded.
        TreeNode b = node(false), a = node(true, b), root = node(false, a);
        adapter.add(root);
        adapter.update();
        List<String> notified = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeRemoved(int start, int count) { notified.add("removed " + start); }
            public void onItemRangeInserted(int start, int count) { notified.add("inserted " + start); }
        });
        adapter.deleteNode(a, b);
        adapter.add(a, 0, b);
        assertTrue(notified.toString(), notified.isEmpty());
        // After the delete and re-add, only the root row remains.
        assertEquals(1, adapter.getItemCount());
    }
}
