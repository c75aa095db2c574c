/*
 * Applies layout-attribute strings to live Android views: sizes, margins, padding, gravity,
 * RelativeLayout rules, backgrounds, visibility and similar. Dimension strings pass through
 * getDimenValue, symbolic constants are looked up by reflection on the upper-cased name, and
 * resource references are resolved through the ResourcesManager. setResourcesManager must be
 * called before setBackground, setToView or setAlignTo. Some setters swallow failures silently and
 * some print the stack trace, while the size, margin, padding and weight setters let number-parse
 * errors reach the caller.
 */
package com.welvaria.designer.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welvaria.util.view.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AttrUtils
{
	/**
	 * Used only by getDimenValue to convert dp and sp into pixels for this context's display.
	 */
	private Context context;
	private ResourcesManager resourcesManager;
	public AttrUtils(Context context){
		this.context = context;
	}
	/**
	 * Accepts wrap_content, match_parent or fill_parent, and otherwise a dimension string such as
	 * "48dp" converted by getDimenValue. A view with no layout params gets fresh wrap_content
	 * params so the width can still be stored.
	 */
	public void setWidth(View v, String value){
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if(lp == null){
			lp = new ViewGroup.LayoutParams(-2, -2);
		}
		if(value.equals("wrap_content")){
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else if(value.equals("match_parent") || value.equals("fill_parent")){
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}else{
			int dimenValue = getDimenValue(value);
			lp.width = dimenValue;
		}
		v.setLayoutParams(lp);
	}
	/**
	 * Same rules as setWidth, applied to the height.
	 */
	public void setHeight(View v, String value){
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if(lp == null){
			lp = new ViewGroup.LayoutParams(-2, -2);
		}
		if(value.equals("wrap_content")){
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else if(value.equals("match_parent") || value.equals("fill_parent")){
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}else{
			int dimenValue = getDimenValue(value);
			lp.height = dimenValue;
		}
		v.setLayoutParams(lp);
	}
	/**
	 * Values that start with "#" or contain "color/" resolve as colors, values containing
	 * "mipmap/" as mipmaps, and all others as drawables. Lookup failures, including a
	 * ResourcesManager that was never set, are ignored and leave the background unchanged.
	 */
	public void setBackground(View v, String value){
		try{
			Object obj;
			if(value.startsWith("#") || value.contains("color/")){
				obj = resourcesManager.getColor(value);
			}
			else if(value.contains("mipmap/")){
				obj = resourcesManager.getMipmap(value);
			}
			else{
				obj = resourcesManager.getDrawable(value);
			}
			// The resolved object's type decides the call: a Drawable is set as is, an Integer is
			// used as a color, and any other result is ignored.
			if(obj instanceof Drawable){
				v.setBackground((Drawable)obj);
			}else if(obj instanceof Integer){
				v.setBackgroundColor((int)obj);
			}
		}catch(Throwable e){}
	}
	/**
	 * Only children of a LinearLayout carry a weight, so other views are left untouched; a
	 * non-numeric value throws.
	 */
	public void setWeight(View v, String value){
		if(v.getLayoutParams() instanceof LinearLayout.LayoutParams){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
			lp.weight = Float.parseFloat(value);
			v.setLayoutParams(lp);
		}
	}
	/**
	 * One dimension applies to all four sides; views whose params have no margins are skipped
	 * without error.
	 */
	public void setMargins(View v, String value){
		if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			int dimenValue = getDimenValue(value);
			lp.setMargins(dimenValue, dimenValue, dimenValue, dimenValue);
			v.setLayoutParams(lp);
		}
	}
	/**
	 * Start and end margins are relative, so the layout direction decides which physical side they
	 * land on.
	 */
	public void setMarginStart(View v, String value){
		if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			int dimenValue = getDimenValue(value);
			lp.setMarginStart(dimenValue);
			v.setLayoutParams(lp);
		}
	}
	public void setMarginEnd(View v, String value){
		if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			int dimenValue = getDimenValue(value);
			lp.setMarginEnd(dimenValue);
			v.setLayoutParams(lp);
		}
	}
	/**
	 * Replaces only the left margin by passing the current top, right and bottom back in; the next
	 * three setters do the same for their own side.
	 */
	public void setMarginLeft(View v, String value){
		if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			int marginLeft = getDimenValue(value);
			lp.setMargins(marginLeft, lp.topMargin, lp.rightMargin, lp.bottomMargin);
			v.setLayoutParams(lp);
		}
	}
	public void setMarginTop(View v, String value){
		if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			int marginTop = getDimenValue(value);
			lp.setMargins(lp.leftMargin, marginTop, lp.rightMargin, lp.bottomMargin);
			v.setLayoutParams(lp);
		}
	}
	public void setMarginRight(View v, String value){
		if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			int marginRight = getDimenValue(value);
			lp.setMargins(lp.leftMargin, lp.topMargin, marginRight, lp.bottomMargin);
			v.setLayoutParams(lp);
		}
	}
	public void setMarginBottom(View v, String value){
		if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			int marginBottom = getDimenValue(value);
			lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, marginBottom);
			v.setLayoutParams(lp);
		}
	}
	/**
	 * Applies one dimension to all four sides; the single-side variants below re-read the view's
	 * current padding for the other three.
	 */
	public void setPadding(View v, String value){
		int dimenValue = getDimenValue(value);
		v.setPadding(dimenValue, dimenValue, dimenValue, dimenValue);
	}
	public void setPaddingLeft(View v, String value){
		int dimenValue = getDimenValue(value);
		v.setPadding(dimenValue, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
	}
	public void setPaddingTop(View v, String value){
		int dimenValue = getDimenValue(value);
		v.setPadding(v.getPaddingLeft(), dimenValue, v.getPaddingRight(), v.getPaddingBottom());
	}
	public void setPaddingRight(View v, String value){
		int dimenValue = getDimenValue(value);
		v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), dimenValue, v.getPaddingBottom());
	}
	public void setPaddingBottom(View v, String value){
		int dimenValue = getDimenValue(value);
		v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), dimenValue);
	}
	/**
	 * Sets the child's position inside its parent (layout_gravity) by writing to the
	 * parent-specific layout params.
	 */
	public void setGravityLayout(View v, String value){
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		try{
			// 分析Gravity的属性，属性可能有很多个，所以要以|为分隔符切割，然后在取属性的值。
			String[] gravityNames = value.split("\\|");
			int w = 0;
			for(int i = 0;i < gravityNames.length; i++){
				// For "center_horizontal|bottom" this ORs Gravity.CENTER_HORIZONTAL with
				// Gravity.BOTTOM. An unknown name throws NoSuchFieldException, which is caught
				// below before any params are touched.
				Field f = Gravity.class.getField(gravityNames[i].toUpperCase());
				w |= f.getInt(null);
			}
			if(lp instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
				llp.gravity = w;
			}else if(lp instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
				flp.gravity = w;
			}else if(lp instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
				flp.gravity = w;
			}else if(lp instanceof GridLayout.LayoutParams){
				GridLayout.LayoutParams glp = (GridLayout.LayoutParams) lp;
				glp.setGravity(w);
			}else if(lp instanceof DrawerLayout.LayoutParams){
				DrawerLayout.LayoutParams dlp = (DrawerLayout.LayoutParams) lp;
				dlp.gravity = w;
			}else{
				// Fallback for other params types: getDeclaredField finds a gravity field only if
				// it is declared on that exact class, not one it inherits, and any failure is
				// ignored.
				try{String className = lp.getClass().getName();
					Field f = Class.forName(className).getDeclaredField("gravity");
					f.setAccessible(true);
					f.set(lp, w);
				}catch(Exception e){}
			}
			// Reapplying the params makes the view request a new layout so the change shows.
			v.setLayoutParams(lp);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * Sets gravity for the view's own content by calling its public setGravity(int) through
	 * reflection. Any view class that exposes that method is handled, such as TextView or
	 * LinearLayout; a view without it throws NoSuchMethodException, which is printed and ignored.
	 */
	public void setGravity(View v, String value){
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		try{
			// 分析Gravity的属性，属性可能有很多个，所以要以|为分隔符切割，然后在取属性的值。
			String[] gravityNames = value.split("\\|");
			int w = 0;
			for(int i = 0;i < gravityNames.length; i++){
				Field f = Gravity.class.getField(gravityNames[i].toUpperCase());
				w |= f.getInt(null);
			}
			Method method = v.getClass().getMethod("setGravity", int.class);
			if(method != null){
				method.invoke(v, w);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	public void setLayerType(View v, String type){
		try{
			// For example "hardware" selects View.LAYER_TYPE_HARDWARE; the null paint applies no
			// paint to the layer.
			Field field = View.class.getField("LAYER_TYPE_" + type.toUpperCase());
			v.setLayerType(field.getInt(null), null);
		}catch(Throwable e){}
	}
	public void setElevation(View v, String value){
		// Elevation is set in whole pixels because getDimenValue returns an int.
		int dimenValue = getDimenValue(value);
		v.setElevation(dimenValue);
	}
	public void setAlpha(View v, String value){
		try{
			float alpha = Float.parseFloat(value);
			v.setAlpha(alpha);
		}catch(Throwable e){}
	}
	public void setVisibility(View v, String value){
		try{
			// For example "gone" reads View.GONE; unknown names are ignored and the visibility
			// stays as it was.
			Field field = View.class.getField(value.toUpperCase());
			v.setVisibility(field.getInt(null));
		}catch(Throwable e){}
	}
	/**
	 * Converts a dimension string to pixels. For example, "16dp" is scaled by ViewUtils.dipTopx
	 * and then has 0.5 added before truncation, which rounds non-negative results to the nearest
	 * pixel. "3.9px" truncates to 3, and a bare "10" gives 10. The suffix is matched with
	 * endsWith, but replaceAll removes every occurrence, and unparseable input throws
	 * NumberFormatException.
	 */
	public int getDimenValue(String value){
		if(value.endsWith("dp"))return (int) (ViewUtils.dipTopx(context, Float.parseFloat(value.replaceAll("dp", ""))) + 0.5f);
		if(value.endsWith("sp"))return (int) (ViewUtils.spTopx(context, Float.parseFloat(value.replaceAll("sp", ""))) + 0.5f);
		if(value.endsWith("px"))return (int) Float.parseFloat(value.replaceAll("px", ""));
		return (int) Float.parseFloat(value);
	}
	/**
	 * The attribute name selects a parent-relative RelativeLayout rule; the value "true" adds it,
	 * and any other value removes it. Views outside a RelativeLayout are skipped.
	 */
	public void setAlignParent(View v, String attr, String value){
		if(v.getLayoutParams() instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
			int rule = -1;
			switch(attr){
				case "android:layout_centerHorizontal":
					rule = RelativeLayout.CENTER_HORIZONTAL;
					break;
				case "android:layout_centerVertical":
					rule = RelativeLayout.CENTER_VERTICAL;
					break;
				case "android:layout_centerInParent":
					rule = RelativeLayout.CENTER_IN_PARENT;
					break;
				case "android:layout_alignParentBottom":
					rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
					break;
				case "android:layout_alignParentLeft":
					rule = RelativeLayout.ALIGN_PARENT_LEFT;
					break;
				case "android:layout_alignParentTop":
					rule = RelativeLayout.ALIGN_PARENT_TOP;
					break;
				case "android:layout_alignParentRight":
					rule = RelativeLayout.ALIGN_PARENT_RIGHT;
					break;
				case "android:layout_alignParentEnd":
					rule = RelativeLayout.ALIGN_PARENT_END;
					break;
				case "android:layout_alignParentStart":
					rule = RelativeLayout.ALIGN_PARENT_START;
					break;
			}
			if(value.equals("true")){
				lp.addRule(rule);
			}else{
				lp.removeRule(rule);
			}
		}
	}
	/**
	 * Resolves the value to a sibling's id and positions the view beside it. The params must be
	 * RelativeLayout.LayoutParams, otherwise the cast throws; an unlisted attribute reapplies the
	 * params unchanged.
	 */
	public void setToView(View v, String attr, String value){
		int vId = resourcesManager.getId(value);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		switch(attr){
			case "android:layout_above":
				lp.addRule(RelativeLayout.ABOVE, vId);
				break;
			case "android:layout_below":
				lp.addRule(RelativeLayout.BELOW, vId);
				break;
			case "android:layout_toLeftOf":
				lp.addRule(RelativeLayout.LEFT_OF, vId);
				break;
			case "android:layout_toRightOf":
				lp.addRule(RelativeLayout.RIGHT_OF, vId);
				break;
			case "android:layout_toStartOf":
				lp.addRule(RelativeLayout.START_OF, vId);
				break;
			case "android:layout_toEndOf":
				lp.addRule(RelativeLayout.END_OF, vId);
				break;
		}
		v.setLayoutParams(lp);
	}
	/**
	 * Edge-alignment counterpart of setToView, using the same id lookup and cast.
	 */
	public void setAlignTo(View v, String attr, String value){
		int vId = resourcesManager.getId(value);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		switch(attr){
			case "android:layout_alignTop":
				lp.addRule(RelativeLayout.ALIGN_TOP, vId);
				break;
			case "android:layout_alignBottom":
				lp.addRule(RelativeLayout.ALIGN_BOTTOM, vId);
				break;
			case "android:layout_alignLeft":
				lp.addRule(RelativeLayout.ALIGN_LEFT, vId);
				break;
			case "android:layout_alignRight":
				lp.addRule(RelativeLayout.ALIGN_RIGHT, vId);
				break;
			case "android:layout_alignStart":
				lp.addRule(RelativeLayout.ALIGN_START, vId);
				break;
			case "android:layout_alignEnd":
				lp.addRule(RelativeLayout.ALIGN_END, vId);
				break;
		}
		v.setLayoutParams(lp);
	}
	/**
	 * Expands the short form, so "#f80" becomes "#ff8800" before parsing. Other "#" strings go to
	 * Color.parseColor unchanged, and null or strings without "#" return 0.
	 */
	public static int parseColor(String color){
		int c = 0;
		String r, g, b;
		if(color!=null&&color.length() == 4 && color.startsWith("#")) {
			r = color.substring(1, 2);
			g = color.substring(2, 3);
			b = color.substring(3, 4);
			color = "#"+r+r+g+g+b+b;
			c = Color.parseColor(color);
		}else if(color!=null && color.startsWith("#")){
			c = Color.parseColor(color);
		}
		return c;
	}
	public void setResourcesManager(ResourcesManager resourcesManager)
	{
		this.resourcesManager = resourcesManager;
	}
	public ResourcesManager getResourcesManager()
	{
		return resourcesManager;
	}
	
	
}
