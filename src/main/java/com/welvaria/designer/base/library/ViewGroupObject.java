/*
 * One titled palette category; items holds its views in order and starts empty.
 */
package com.welvaria.designer.base.library;

import java.util.ArrayList;
import java.util.List;

public class ViewGroupObject
{
	public String title;
	public List<ViewObject> items;
	
	
	public ViewGroupObject()
	{
		this.items = new ArrayList<ViewObject>();
	}
}
