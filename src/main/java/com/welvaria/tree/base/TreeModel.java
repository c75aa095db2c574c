/*
 * Position-indexed model of tree nodes; add, remove and move take a parent node together with
 * positions or nodes.
 */
package com.welvaria.tree.base;

public interface TreeModel {
    public int length();
    public void add(TreeNode parent, int position, TreeNode... nodes);
    public void clear();
    public TreeNode get(int position);
    public int indexOf(TreeNode node);
    public void remove(TreeNode parent, TreeNode... nodes);
    public void move(TreeNode parent, TreeNode fromNode, int position);
}
