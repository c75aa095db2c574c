/*
 * Contract for an attribute editor. onCreate receives two contexts and the designer, and onEdit
 * edits a node's attribute map for its view. The listener registered with setOnEditedListener then
 * hears that editing was cancelled, ended or the node deleted.
 */
package com.welvaria.designer.base;

import android.content.Context;
import android.view.View;

import com.welvaria.designer.LayoutDesigner;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.tree.base.TreeNode;

public interface AttrEditor
{
	public void onCreate(Context context, Context ctx, LayoutDesigner designer);
	public void onEdit(TreeNode node, AttrMap attrMap, View view);
	public void setOnEditedListener(OnEditedListener listener);


	public interface OnEditedListener
	{
		public void onEditCancel(TreeNode node, View view);
		public void onEditEnd(TreeNode node, View view);
		public void onEditDelete(TreeNode node, View view);
	}
}
