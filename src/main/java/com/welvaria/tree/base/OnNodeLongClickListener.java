package com.welvaria.tree.base;

/**
 * 节点长按监听器
 * 
 */
public interface OnNodeLongClickListener {
	/**
	 * 长按事件
	 * 
	 * @param longClickNode
	 *            被长按的节点
	 */
	void onLongClick(TreeNode longClickNode);
}
