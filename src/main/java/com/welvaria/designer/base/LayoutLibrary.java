/*
 * Abstract holder for the view palette. view_groups lists titled categories in order, views maps a
 * string key to each ViewObject, and subclasses expose the groups as tree nodes. Both collections
 * start empty.
 */
package com.welvaria.designer.base;

import com.welvaria.designer.base.library.ViewGroupObject;
import com.welvaria.designer.base.library.ViewObject;
import com.welvaria.tree.base.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LayoutLibrary
{
	public List<ViewGroupObject> view_groups;
	public Map<String, ViewObject> views;
	
	
	public LayoutLibrary()
	{
		this.view_groups = new ArrayList<ViewGroupObject>();
		this.views = new HashMap<String, ViewObject>();
	}
	
	
	public abstract List<TreeNode> getAllViewGroups();
}
