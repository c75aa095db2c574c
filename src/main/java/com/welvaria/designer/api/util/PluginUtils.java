/*
 * Static helpers and shared state. MainActivity.open fills the project root, module paths and
 * per-module resource maps. The helpers also give access to the application context, the current
 * activity, the night-mode setting and app resources.
 */
package com.welvaria.designer.api.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welvaria.app.App;
import com.welvaria.app.util.Key;
import com.welvaria.app.util.SettingUtils;
import com.welvaria.designer.util.res.ResourceMap;
import com.welvaria.util.drawable.DrawableUtils;

import java.util.HashMap;
import java.util.Map;

public class PluginUtils
{
	public static String PROJECT_ROOT_DIRECTORY;
	
	public static Map<String, String> PROJECT_MODULES = new HashMap<>();

	public static Map<String, ResourceMap> PROJECT_RESOURCES_MAPS = new HashMap<>();
	
	public static String PLUGIN_DATA_DIR;
	
	public static Context getPluginContext()
	{
		return App.app;
	}
	
	public static Activity getActivity()
	{
		return App.CURRENT_ACTIVITY;
	}

	public static boolean isDarkMode()
	{
		return SettingUtils.getBoolean(Key.NIGHT_MODE_THEME);
	}
	
	public static String getModule(String filePath)
	{
		// filePath must lie under PROJECT_ROOT_DIRECTORY and contain another slash. With root /p
		// and file /p/app/src/a.xml, the prefix /p/ is cut off and app is returned.
		String modulePath = filePath.substring((PROJECT_ROOT_DIRECTORY + "/").length());
		return modulePath.substring(0,modulePath.indexOf('/'));
	}
	
	public static Resources getResources()
	{
		return App.app.getResources();
	}
	
	public static String getString(int id)
	{
		return getResources().getString(id);
	}
	
	public static int getColor(int id)
	{
		return getResources().getColor(id);
	}

	public static Drawable getIcon(int id, boolean isColorFilter)
	{
		Drawable drawable = getDrawable(id);
		// Tinted icons are white in night mode and black otherwise, so they contrast with the
		// theme background.
		if(isColorFilter)
		{
			return DrawableUtils.setColorFilter(
				drawable, isDarkMode() ? Color.WHITE : Color.BLACK);
		}
		return drawable;
	}

	public static Drawable getDrawable(int id)
	{
		return getResources().getDrawable(id);
	}
}
