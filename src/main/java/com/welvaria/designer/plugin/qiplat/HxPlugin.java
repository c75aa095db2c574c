/*
 * Plugin entry point for the host platform. onInit keeps the plugin as a static context and
 * creates the shared Keys.settingManager on a JSON file in external files, with COLLECTS and
 * USE_CACHE defaults. It then copies each tag's collected attribute list from COLLECTS into
 * BaseAttrEditor.collect_res. The static fields stay null until onInit runs, and onUninstall
 * deletes the settings file.
 */
package com.welvaria.designer.plugin.qiplat;

import android.content.Context;

import com.welvaria.designer.BaseAttrEditor;
import com.welvaria.designer.Keys;
import com.welvaria.pack.setting.SettingManager;
import com.qiplat.api.plugin.PluginDescriptor;
import com.qiplat.api.plugin.app.BasePluginApp;
import com.qiplat.api.plugin.setting.PluginSettingManager;
import com.qiplat.framework.Qiplat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HxPlugin extends BasePluginApp
{
	public static File setting_file;

	public static Context context;


	@Override
	public void onInit(PluginDescriptor descriptor)
	{
		context = this;
		setting_file = new File(getExternalFilesDir(null).getAbsolutePath(), "com.welvaria.designer.settings.json");
		Keys.settingManager = new SettingManager();
		Keys.settingManager.putDefault("COLLECTS", new JSONObject());
		Keys.settingManager.putDefault("USE_CACHE", true);
		Keys.settingManager.setFile(setting_file, setting_file.exists());
		try
		{
			// COLLECTS maps each tag to a JSON array of attribute strings; for example
			// {"TextView":["text","textSize"]} stores a two-item list under "TextView". A
			// malformed entry throws, which ends the loop and keeps only the tags already copied.
			JSONObject jsonObject = Keys.settingManager.getObject("COLLECTS");
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext())
			{
				String tag = iterator.next();
				List<String> attrList = new ArrayList<String>();
				JSONArray jsonArray = jsonObject.getJSONArray(tag);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					attrList.add(jsonArray.getString(i));
				}
				BaseAttrEditor.collect_res.put(tag, attrList);
			}
		}
		catch (Throwable t)
		{

		}
	}


	public PluginSettingManager getSettingManager()
	{
		return HxPluginSettingManager.getInstance();
	}
	
	
	@Override
	public void onUninstall()
	{
		// Deleting this file discards the stored collected attributes and the cache switch value.
		setting_file.delete();
		super.onUninstall();
	}


	public static boolean isDarkMode()
	{
		return Qiplat.getAppThemeProvider().isDarkTheme();
	}
}
