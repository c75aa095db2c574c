/*
 * Lets the user drag tree rows up and down to reorder siblings, with no swipe action. When a drag
 * starts, onSelectedChanged allows it only for a collapsed node and collapses every expanded
 * sibling, so each sibling is a single row. onMove then accepts a drop only onto a node with the
 * same parent, hands the swap to TreeAdapter.moveItem and reports it to the optional listener.
 */
package com.welvaria.tree.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.tree.base.TreeNode;

/**
 * <p>TreeItemMoveable 继承自 ItemTouchHelper.Callback</p>
 */
public class TreeItemMoveable extends ItemTouchHelper.Callback {

    private final TreeAdapter mAdapter;

    private TreeNode start_node;
    private int[] movable_ranges;

    /**
     * Set per drag in onSelectedChanged and checked in onMove; an expanded dragged node blocks
     * every move of that drag.
     */
    private boolean canMove;// 防误加程序bug

    private OnItemMoveListener onItemMoveListener;

    public interface OnItemMoveListener {
        void onMove(TreeNode source, TreeNode target);
    }

    public TreeItemMoveable(TreeAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        if (!canMove) return false;// 防误加程序bug


        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        TreeNode from = mAdapter.from(fromPosition);
        TreeNode to = mAdapter.from(toPosition);

        // Nodes under different parents are rejected here, before moveItem would throw for them.
        if (from.getParent() != to.getParent()) return false;

        mAdapter.moveItem(fromPosition, toPosition);
        if (onItemMoveListener != null) onItemMoveListener.onMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // empty
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The idle state comes with a null holder, so only non-idle states read the position.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {// 开始拖动
            int position = viewHolder.getAdapterPosition();
            TreeNode node = mAdapter.from(position);

            boolean canMove = !node.isExpand();// 防误加程序bug
            this.canMove = canMove;
            this.start_node = node;

            if (canMove) {
                TreeNode parent = node.getParent();

                // 收起同级所有已展开的节点
                int length = parent == null ? mAdapter.length() : parent.length();
                for (int i = 0; i < length; i++) {
                    TreeNode sibling = parent == null ? mAdapter.get(i) : parent.get(i);
                    if (sibling.isExpand()) mAdapter.expand(sibling);
                }
            }
        }
    }

    public void setToList(TreeListView view) {
        new ItemTouchHelper(this).attachToRecyclerView(view.getRecyclerView());
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        this.onItemMoveListener = onItemMoveListener;
    }
}
