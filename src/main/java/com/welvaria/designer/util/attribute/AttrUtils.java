/*
 * Applies layout-XML attribute strings to live Android views, one setter per attribute, turning
 * parsed values into changes on the view or its layout parameters. Size-like values all pass
 * through getDimenValue, which converts dp, dip, sp, px or bare numbers to whole pixels using the
 * stored context. Gravity, visibility and layer-type names are resolved by reflection against
 * static int constants of Gravity and View. Background and id lookups go through a ResourceMap,
 * which must be supplied with setResourceMap before those setters run. Layout setters mostly edit
 * the view's existing params in place and then pass them back with setLayoutParams.
 */
package com.welvaria.designer.util.attribute;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welvaria.designer.util.res.ResourceMap;
import com.welvaria.util.log.LogUtils;
import com.welvaria.util.view.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 辅助方法类
 */
public class AttrUtils {

	/**
	 * Used only by getDimenValue, to convert dp and sp values to pixels.
	 */
	private Context mContext;

	/**
	 * Stays null until setResourceMap is called, and setBackground, setToView and setAlignTo all
	 * read it.
	 */
	private ResourceMap resourceMap;

	public AttrUtils(Context mContext) {
		this.mContext = mContext;
	}

	public void setWidth(View view, String value) {
		LayoutParams lp = view.getLayoutParams();
		// A view that has not been added to a parent has no layout params, so a fresh WRAP_CONTENT
		// pair is created to hold the width.
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}

		int width = LayoutParams.WRAP_CONTENT;
		// "fill_parent" is treated like "match_parent". Any other text must be a dimension such as
		// "48dp", or parseFloat inside getDimenValue throws.
		if (value.equals("wrap_content")) {
			width = LayoutParams.WRAP_CONTENT;
		} else if (value.equals("match_parent") || value.equals("fill_parent")) {
			width = LayoutParams.MATCH_PARENT;
		} else {
			width = getDimenValue(value);
		}

		lp.width = width;
		view.setLayoutParams(lp);
	}

	public void setHeight(View view, String value) {
		LayoutParams lp = view.getLayoutParams();
		// Same fallback as in setWidth; only the height field differs.
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}

		int height = LayoutParams.WRAP_CONTENT;
		if (value.equals("wrap_content")) {
			height = LayoutParams.WRAP_CONTENT;
		} else if (value.equals("match_parent") || value.equals("fill_parent")) {
			height = LayoutParams.MATCH_PARENT;
		} else {
			height = getDimenValue(value);
		}

		lp.height = height;
		view.setLayoutParams(lp);
	}

	public void setBackground(View view, String value) {
		try {
			Object drawable;
			// The text picks the lookup. "#ff0000" or anything containing "color/" goes to
			// getColor, text containing "mipmap/" goes to getMipmap, and everything else goes to
			// getDrawable.
			if (value.startsWith("#") || value.contains("color/")) {
				drawable = resourceMap.getColor(value);
			} else if (value.contains("mipmap/")) {
				drawable = resourceMap.getMipmap(value);
			} else {
				drawable = resourceMap.getDrawable(value);
			}

			// The map may return a Drawable or a packed colour Integer. Any other result leaves
			// the background unchanged, and every exception, including a missing map, is
			// swallowed.
			if (drawable instanceof Drawable) {
				view.setBackground((Drawable) drawable);
			} else if (drawable instanceof Integer) {
				view.setBackgroundColor((Integer) drawable);
			}
		} catch (Throwable e) {
		}
	}

	public void setWeight(View view, String value) {
		// Weight is applied only to LinearLayout params; other params are left alone. Non-numeric
		// text throws NumberFormatException to the caller.
		if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			p.weight = Float.parseFloat(value);
			view.setLayoutParams(p);
		}
	}

	public void setMargins(View view, String value) {
		// Params that are not MarginLayoutParams are ignored without any message.
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();

			int margin = getDimenValue(value);
			p.setMargins(margin, margin, margin, margin);

			view.setLayoutParams(p);
		}
	}

	public void setMarginStart(View view, String value) {
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();

			int margin = getDimenValue(value);
			p.setMarginStart(margin);

			view.setLayoutParams(p);
		}
	}

	public void setMarginEnd(View view, String value) {
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();

			int margin = getDimenValue(value);
			p.setMarginEnd(margin);

			view.setLayoutParams(p);
		}
	}

	public void setMarginLeft(View view, String value) {
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();

			int margin = getDimenValue(value);
			// Only the left side changes. The other three sides are copied from the current
			// params, so margins set earlier on those sides survive.
			p.setMargins(margin, p.topMargin, p.rightMargin, p.bottomMargin);

			view.setLayoutParams(p);
		}
	}

	public void setMarginTop(View view, String value) {
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();

			int margin = getDimenValue(value);
			p.setMargins(p.leftMargin, margin, p.rightMargin, p.bottomMargin);

			view.setLayoutParams(p);
		}
	}

	public void setMarginRight(View view, String value) {
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();

			int margin = getDimenValue(value);
			p.setMargins(p.leftMargin, p.topMargin, margin, p.bottomMargin);

			view.setLayoutParams(p);
		}
	}

	public void setMarginBottom(View view, String value) {
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();

			int margin = getDimenValue(value);
			p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, margin);

			view.setLayoutParams(p);
		}
	}

	public void setPadding(View view, String value) {
		int padding = getDimenValue(value);
		view.setPadding(padding, padding, padding, padding);
	}

	public void setPaddingLeft(View view, String value) {
		int padding = getDimenValue(value);
		// Current top, right and bottom padding are read back so that only the left edge changes;
		// the other three padding setters follow the same pattern.
		view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(),
				view.getPaddingBottom());
	}

	public void setPaddingTop(View view, String value) {
		int padding = getDimenValue(value);
		view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(),
				view.getPaddingBottom());
	}

	public void setPaddingRight(View view, String value) {
		int padding = getDimenValue(value);
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding,
				view.getPaddingBottom());
	}

	public void setPaddingBottom(View view, String value) {
		int padding = getDimenValue(value);
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
				view.getPaddingRight(), padding);
	}

	public void setGravityLayout(View view, String value) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		try {
			// "center_vertical|left" splits into two tokens. Each is uppercased, read as a static
			// int of Gravity and OR-ed in, giving CENTER_VERTICAL | LEFT.
			String[] strs = value.split("\\|");

			int g = 0;
			for (String str : strs) {
				// An unknown token throws NoSuchFieldException here. That skips the rest of the
				// method, including setLayoutParams, and the value is logged below.
				int t = Gravity.class.getField(str.toUpperCase()).getInt(null);
				g |= t;
			}

			if (lp instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) lp).gravity = g;
			} else if (lp instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) lp).gravity = g;
			} else if (lp instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) lp).gravity = g;
			} else if (lp instanceof GridLayout.LayoutParams) {
				((GridLayout.LayoutParams) lp).setGravity(g);
			} else if (lp instanceof DrawerLayout.LayoutParams) {
				((DrawerLayout.LayoutParams) lp).gravity = g;
			} else {
				// For other params, reflection looks for a field named gravity declared directly
				// on the runtime class; getDeclaredField does not search superclasses. Any failure
				// is ignored, and the params are still reassigned.
				try {
					Field gravityField = Class.forName(lp.getClass().getName())
							.getDeclaredField("gravity");
					gravityField.setAccessible(true);
					gravityField.set(lp, g);
				} catch (Exception e) {
				}

			}

			// Reassigning the params makes the view pick up the new gravity on its next layout.
			view.setLayoutParams(lp);
		} catch (NoSuchFieldException e) {
			LogUtils.printf("找不到属性值：" + value);
		} catch (IllegalAccessException e) {
			LogUtils.printf("非法访问[" + value + "]：" + e.toString());
		}
	}

	public void setGravity(View view, String value) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();

		try {
			String[] strs = value.split("\\|");

			int g = 0;
			for (String str : strs) {
				// Parses the value the same way as setGravityLayout, but applies it to the view's
				// own content instead of its placement in the parent.
				int t = Gravity.class.getField(str.toUpperCase()).getInt(null);
				g |= t;
			}

			// getMethod finds a public setGravity(int) on the view's class or its supertypes, for
			// example on TextView or LinearLayout. A view without one raises
			// NoSuchMethodException, which is logged.
			Method setGravity = view.getClass().getMethod("setGravity",
					int.class);
			if (setGravity != null) {
				setGravity.invoke(view, g);
			}
		} catch (InvocationTargetException e) {
			LogUtils.printf("赋值失败[" + value + "]：" + e.toString());
		} catch (NoSuchFieldException e) {
			LogUtils.printf("找不到属性值：" + value);
		} catch (NoSuchMethodException e) {
			LogUtils.printf("找不到方法：" + value);
		} catch (IllegalAccessException e) {
			LogUtils.printf("非法访问[" + value + "]：" + e.toString());
		}
	}

	public void setLayerType(View view, String value) {
		try {
			String v = value.toUpperCase();
			// "hardware" becomes the constant LAYER_TYPE_HARDWARE. An unknown name or any other
			// error is swallowed, and the layer type stays as it was.
			view.setLayerType(
					View.class.getField("LAYER_TYPE_" + v).getInt(null), null);
		} catch (Throwable e) {
		}
	}

	public void setElevation(View view, String value) {
		int v = getDimenValue(value);

		// getDimenValue has already rounded to whole pixels, so the float elevation never has a
		// fractional part.
		view.setElevation(v);
	}

	public void setAlpha(View view, String value) {
		try {
			// For example, "0.5" makes the view half transparent. Unparsable text is ignored
			// silently.
			float v = Float.parseFloat(value);
			view.setAlpha(v);
		} catch (Throwable e) {
		}
	}

	public void setVisibility(View view, String value) {
		try {
			// "gone" is uppercased to resolve View.GONE. Any static int field name on View would
			// be accepted, and a failed lookup is swallowed.
			view.setVisibility(View.class.getField(value.toUpperCase()).getInt(
					null));
		} catch (Throwable e) {
		}
	}

	public void setAlignParent(View view, String attr, String value) {
		if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams) view
					.getLayoutParams();

			// attr must be the full name including the "android:" prefix for a case to match.
			int rule = -1;
			switch (attr) {
			case "android:layout_alignParentLeft":
				rule = RelativeLayout.ALIGN_PARENT_LEFT;
				break;
			case "android:layout_alignParentRight":
				rule = RelativeLayout.ALIGN_PARENT_RIGHT;
				break;
			case "android:layout_alignParentStart":
				rule = RelativeLayout.ALIGN_PARENT_START;
				break;
			case "android:layout_alignParentEnd":
				rule = RelativeLayout.ALIGN_PARENT_END;
				break;
			case "android:layout_alignParentTop":
				rule = RelativeLayout.ALIGN_PARENT_TOP;
				break;
			case "android:layout_alignParentBottom":
				rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
				break;
			case "android:layout_centerInParent":
				rule = RelativeLayout.CENTER_IN_PARENT;
				break;
			case "android:layout_centerHorizontal":
				rule = RelativeLayout.CENTER_HORIZONTAL;
				break;
			case "android:layout_centerVertical":
				rule = RelativeLayout.CENTER_VERTICAL;
				break;
			}

			// Only the exact string "true" adds the rule; "false" or any other text removes it.
			if (value.equals("true")) {
				pr.addRule(rule);
			} else {
				pr.removeRule(rule);
			}
		}
	}

	public void setToView(View view, String attr, String value) {
		// value is an id reference resolved through the resource map. The cast below requires the
		// view to sit in a RelativeLayout, or a ClassCastException is thrown.
		int viewId = resourceMap.getId(value);

		RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams) view
				.getLayoutParams();

		// Each case places the view beside the referenced sibling. An unlisted attr leaves the
		// rules unchanged, and the params are still reassigned.
		switch (attr) {
		case "android:layout_toLeftOf":
			pr.addRule(RelativeLayout.LEFT_OF, viewId);
			break;
		case "android:layout_toRightOf":
			pr.addRule(RelativeLayout.RIGHT_OF, viewId);
			break;
		case "android:layout_toStartOf":
			pr.addRule(RelativeLayout.START_OF, viewId);
			break;
		case "android:layout_toEndOf":
			pr.addRule(RelativeLayout.END_OF, viewId);
			break;
		case "android:layout_above":
			pr.addRule(RelativeLayout.ABOVE, viewId);
			break;
		case "android:layout_below":
			pr.addRule(RelativeLayout.BELOW, viewId);
			break;
		}

		view.setLayoutParams(pr);
	}

	public void setAlignTo(View view, String attr, String value) {
		// Uses the same id lookup and cast as setToView, but these rules line up one edge with the
		// referenced view.
		int viewId = resourceMap.getId(value);

		RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams) view
				.getLayoutParams();

		switch (attr) {
		case "android:layout_alignLeft":
			pr.addRule(RelativeLayout.ALIGN_LEFT, viewId);
			break;
		case "android:layout_alignRight":
			pr.addRule(RelativeLayout.ALIGN_RIGHT, viewId);
			break;
		case "android:layout_alignStart":
			pr.addRule(RelativeLayout.ALIGN_START, viewId);
			break;
		case "android:layout_alignEnd":
			pr.addRule(RelativeLayout.ALIGN_END, viewId);
			break;
		case "android:layout_alignTop":
			pr.addRule(RelativeLayout.ALIGN_TOP, viewId);
			break;
		case "android:layout_alignBottom":
			pr.addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
			break;
		}

		view.setLayoutParams(pr);
	}

	/**
	 * Converts a dimension string to whole pixels. "16dp" has the unit stripped, 16 is passed to
	 * ViewUtils.dipTopx with the context, and the result is rounded. "12.6px" gives 13 and a bare
	 * "10" gives 10. Any other suffix makes parseFloat throw NumberFormatException, which reaches
	 * the calling setter.
	 */
	public int getDimenValue(String value) {
		// 如果是dp或dip
		if (value.endsWith("dp") || value.endsWith("dip")) {
			// "8dip" ends with "dip", and the regex removes "dip" before trying "dp", which leaves
			// "8".
			return Math.round(ViewUtils.dipTopx(
					mContext,
					Float.parseFloat(value.replaceAll("dip|dp", ""))));
		} else if (value.endsWith("sp")) {
			return Math.round(ViewUtils.spTopx(
					mContext,
					Float.parseFloat(value.replaceAll("sp", ""))));
		} else if (value.endsWith("px")) {
			return Math.round(Float.parseFloat(value.replaceAll("px", "")));
		} else {
			return Math.round(Float.parseFloat(value));
		}
	}

	// 适配rgb的三位写法
	public static int parseColor(String value) {
		// Returns 0, which is fully transparent black in ARGB, when value is null or has no
		// leading '#'.
		int color = 0;
		if (value != null && value.length() == 4
				&& value.startsWith("#")) {
			// 拿到每个值
			String r = value.substring(1, 2);
			String g = value.substring(2, 3);
			String b = value.substring(3, 4);
			// The shorthand "#abc" doubles each digit to "#aabbcc" before Color.parseColor. A
			// non-hex digit makes parseColor throw IllegalArgumentException.
			String colour = "#" + r + r + g + g + b + b;
			color = Color.parseColor(colour);
		} else if (value != null && value.startsWith("#")) {
			color = Color.parseColor(value);
		}
		return color;
	}

	/**
	 * Must be called before setBackground, setToView or setAlignTo, which all read this map.
	 */
	public void setResourceMap(ResourceMap resourceMap) {
		this.resourceMap = resourceMap;
	}

	public ResourceMap getResourceMap() {
		return this.resourceMap;
	}
}
