package com.welvaria.tree.base;

/**
 * 节点展开监听器
 * 
 */
public interface OnNodeExpandListener {
	/**
	 * 展开事件
	 * 
	 * @param expandNode
	 *            被展开或折叠的节点
	 */
	void onExpand(TreeNode expandNode);
}
