/*
 * An entry the designer shows with an icon and a title; onClick gets the clicked view and the
 * designer to act on.
 */
package com.welvaria.designer.component;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaria.designer.LayoutDesigner;

public interface BaseDesignerItem
{
	public Drawable getIcon();


	public String getTitle();


	public void onClick(View view, LayoutDesigner designer);
}
