package com.welvaria.tree.base;

/**
 * 节点点击监听器
 * 
 */
public interface OnNodeClickListener {
	/**
	 * 点击事件
	 * 
	 * @param clickNode
	 *            被点击的节点
	 */
	void onClick(TreeNode clickNode);
}
