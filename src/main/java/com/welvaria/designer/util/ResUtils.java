/*
 * Reads a theme attribute's current value for a resource id. The id's entry name is matched to the
 * android.R.attr field of the same name, and the value is read from the context's theme; any
 * failure returns null.
 */
package com.welvaria.designer.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class ResUtils {
	public static Object getAttributeByResourceId(Context c, int resId) {
		try {
			int[] attrsArray = {0};
			String attrName = c.getResources().getResourceEntryName(resId);
			Field attrRes = Class.forName("android.R$attr").getDeclaredField(attrName);
			attrsArray[0] = (Integer) attrRes.get(null);
			TypedArray ta = c.getTheme().obtainStyledAttributes(attrsArray);
			TypedValue value = ta.peekValue(0);
			// The TypedArray is recycled only after peekValue has read its entry.
			ta.recycle();
			return value;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
