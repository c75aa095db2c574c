/*
 * Abstract base for layout content handlers that form a chain through an optional sub content. The
 * designer and context setters, along with onInit, onAddNode, onDeleteNode and onUpdateAttribute,
 * pass each call on to the sub content, so the chain receives the same calls in order.
 * getNodeClass resolves a node's "className" through the class loader and falls back along the
 * chain. Subclasses supply getText and setText to convert between nodes and text.
 */
package com.welvaria.designer.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvaria.designer.BaseClassLoader;
import com.welvaria.designer.LayoutDesigner;
import com.welvaria.designer.util.ClassUtils;
import com.welvaria.designer.widget.DefaultView;
import com.welvaria.tree.base.TreeNode;

public abstract class LayoutContent
{
	private LayoutDesigner layoutDesigner;
	private Context context;
	/**
	 * This is the next handler in the chain, and null ends it. setSubLayoutContent only assigns
	 * it, so it must be set before setLayoutDesigner and setContext for the sub content to receive
	 * the designer and context.
	 */
	private LayoutContent subLayoutContent;
	
	
	public void onInit()
	{
		if (subLayoutContent != null)
		{
			subLayoutContent.onInit();
		}
	}
	
	
	public abstract CharSequence getText(TreeNode node);
	public abstract TreeNode setText(String text);
	
	
	public final void setLayoutDesigner(LayoutDesigner designer)
	{
		this.layoutDesigner = designer;
		if (subLayoutContent != null)
		{
			subLayoutContent.setLayoutDesigner(designer);
		}
	}


	public final LayoutDesigner getLayoutDesigner()
	{
		return this.layoutDesigner;
	}


	public final void setContext(Context context)
	{
		this.context = context;
		if (subLayoutContent != null)
		{
			subLayoutContent.setContext(context);
		}
	}


	public final Context getContext()
	{
		return this.context;
	}
	
	
	public void onAddNode(TreeNode parent, TreeNode node)
	{
		if (subLayoutContent != null)
		{
			subLayoutContent.onAddNode(parent, node);
		}
	}


	public void onDeleteNode(TreeNode parent, TreeNode node)
	{
		if (subLayoutContent != null)
		{
			subLayoutContent.onDeleteNode(parent, node);
		}
	}


	public void onUpdateAttribute(TreeNode rootNode, TreeNode node, String key, String value)
	{
		if (subLayoutContent != null)
		{
			subLayoutContent.onUpdateAttribute(rootNode, node, key, value);
		}
	}
	
	
	/**
	 * Any Throwable from reading "className" or loading the class sends the node to the sub
	 * content. That repeats the same lookup further down and ends at DefaultView.class once no sub
	 * content is left.
	 */
	public Class<?> getNodeClass(TreeNode node, BaseClassLoader classLoader)
	{
		try
		{
			return classLoader.loadClass(node.getString("className"));
		}
		catch (Throwable t)
		{
			// Fall back to the sub content, then to a placeholder view
			if (subLayoutContent != null)
			{
				return subLayoutContent.getNodeClass(node, classLoader);
			}
		}
		return DefaultView.class;
	}


	/**
	 * Decides by ClassUtils.isSubClass against ViewGroup. This is the same root that
	 * getLayoutRootClass returns, so subclasses overriding one should keep the other consistent.
	 */
	public boolean isLayout(Class<?> clazz)
	{
		return ClassUtils.isSubClass(ViewGroup.class, clazz);
	}


	public Class<?> getViewRootClass()
	{
		return View.class;
	}


	public Class<?> getLayoutRootClass()
	{
		return ViewGroup.class;
	}
	
	
	public void setSubLayoutContent(LayoutContent subLayoutContent)
	{
		this.subLayoutContent = subLayoutContent;
	}
}
