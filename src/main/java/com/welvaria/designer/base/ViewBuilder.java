/*
 * Contract for turning a node into a live View. onCreateView gets the resolved class, the parent,
 * the node's attribute map and the node itself. The registered listener reports the view and node
 * the user selects.
 */
package com.welvaria.designer.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvaria.designer.LayoutDesigner;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.tree.base.TreeNode;

public interface ViewBuilder
{
	public void onCreate(Context context, Context ctx, LayoutDesigner designer);
	public View onCreateView(Class<?> objClass, ViewGroup parent, AttrMap attrMap, TreeNode node);
	public void setOnSelectedListener(OnSelectedListener listener);


	public interface OnSelectedListener
	{
		public void onSelected(View view, TreeNode node);
	}
}
