/*
 * Resolves a resource id to the current theme's value for the same-named framework attribute,
 * found by looking that name up on android.R.attr through reflection.
 */
package com.welvaria.designer.util.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class ResUtils {


	public static Object getAttributeByResourceId( Context context, int resourceId ) {

		try {

			String name = context.getResources().getResourceEntryName(resourceId);
			Field field = Class.forName("android.R$attr").getDeclaredField(name);
			resourceId = (Integer)field.get(null);
			TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{resourceId});
			TypedValue value = array.peekValue(0);
			array.recycle();
			return value;

		} catch (Exception e) {
			// Any failure, such as a name with no matching framework attribute, is printed and
			// yields null.
			e.printStackTrace();
		}

		return null;

	}

}
