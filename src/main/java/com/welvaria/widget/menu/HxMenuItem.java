/*
 * A tree node for menus that holds a title, an optional icon, a click listener and an ordered list
 * of child items, each of which links back to its parent. The add methods accept only an item with
 * no parent and set its parent to this node, and remove clears that link again. Setters and
 * structural methods return this so calls can be chained.
 */
package com.welvaria.widget.menu;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class HxMenuItem{
	
	private List<HxMenuItem> items = new ArrayList<HxMenuItem>();
	private CharSequence title;
	private Drawable icon;
	public OnClickListener onClickListener;
	
	private HxMenuItem parent;
	
	public static HxMenuItem from(CharSequence title){
		return new HxMenuItem(title);
	}
	
	private HxMenuItem(CharSequence title){
		this.title = title;
	}
	
	public HxMenuItem add(HxMenuItem item){
		// An item may sit in only one child list at a time; remove it from its old parent first,
		// or this throws.
		if(item.getParent() != null){
			throw new RuntimeException("该菜单项已包含父级，无法添加！");
		}
		item.setParent(this);
		items.add(item);
		return this;
	}
	
	public HxMenuItem add(int index,HxMenuItem item){
		if(item.getParent() != null){
			throw new RuntimeException("该菜单项已包含父级，无法添加！");
		}
		item.setParent(this);
		items.add(index,item);
		return this;
	}
	
	/**
	 * Items are added one by one, so if one throws, those before it stay added.
	 */
	public HxMenuItem add(HxMenuItem... items){
		for(HxMenuItem item : items){
			add(item);
		}
		return this;
	}
	
	public HxMenuItem remove(int index){
		// The parent link is cleared before removal so the item can be added elsewhere later; an
		// out-of-range index throws.
		items.get(index).setParent(null);
		items.remove(index);
		return this;
	}
	
	public HxMenuItem remove(HxMenuItem item){
		// For an item that is not a child, indexOf gives -1 and remove(-1) throws
		// IndexOutOfBoundsException.
		return remove(items.indexOf(item));
	}
	
	public int indexOf(HxMenuItem item){
		return items.indexOf(item);
	}
	
	public int length(){
		return items.size();
	}
	
	public HxMenuItem clear(){
		items.clear();
		return this;
	}
	
	public HxMenuItem get(int index){
		return items.get(index);
	}
	
	public HxMenuItem title(CharSequence title){ this.title = title; return this; }
	public CharSequence title(){ return title; }
	
	public HxMenuItem icon(Drawable icon){ this.icon = icon; return this; }
	public Drawable icon(){ return icon; }
	
	public void setParent(HxMenuItem parent){ this.parent = parent;}
	public HxMenuItem getParent(){ return parent; }

	public HxMenuItem[] getItems(){
		// Returns a new array, so changing its slots does not change the child list.
		return items.toArray(new HxMenuItem[]{});
	}
	
	public interface OnClickListener{ public void onClick(HxMenuItem item); }
	public HxMenuItem click(OnClickListener l){ this.onClickListener = l; return this; }
	
}
