/*
 * Lazily created singleton that fills the plugin's settings page. It builds two sections: one has
 * a switch bound to the USE_CACHE setting, the other an item that opens a bottom dialog with
 * contact text. Its context is the host platform's current activity, and exitSetting and
 * onActivityResult do nothing.
 */
package com.welvaria.designer.plugin.qiplat;

import android.content.Context;
import android.content.Intent;

import com.welvaria.designer.Keys;
import com.qiplat.api.component.page.setting.SettingPage;
import com.qiplat.api.component.widget.item.ISettingItemView;
import com.qiplat.api.plugin.setting.PluginSettingManager;
import com.qiplat.develop.component.widget.dialog.BottomDialog;
import com.qiplat.framework.Qiplat;

public class HxPluginSettingManager implements PluginSettingManager
{
	private static HxPluginSettingManager settingManager;


	/**
	 * The instance is created on the first call and then reused for every later call.
	 */
	public static HxPluginSettingManager getInstance()
	{
		if (settingManager == null)
		{
			settingManager = new HxPluginSettingManager();
		}
		return settingManager;
	}


	private HxPluginSettingManager()
	{
	}


	public void create(SettingPage parent)
	{
		ISettingItemView caption1 = parent.addSettingItem("可视化布局器");
		ISettingItemView caption2 = parent.addSettingItem("其他");

		// The switch starts from the stored USE_CACHE value and writes each toggle straight back.
		// This means Keys.settingManager must already have been created by HxPlugin.onInit.
		caption1.addSwitchItem("使用缓存", "加载项目中的缓存文件以支持更多View", Keys.settingManager.getBoolean("USE_CACHE"),
			(view, isCheck) ->{
				Keys.settingManager.put("USE_CACHE", isCheck);
			});
		caption2.addArrowItem("联系开发者", "反馈BUG或提供建议", "", (view) ->{
			// The context is fetched at click time, so the dialog attaches to whichever activity
			// is current then.
			BottomDialog dialog = new BottomDialog(getContext()).builder();
			dialog.setTitle("联系开发者");
			dialog.setContent("开发者: Developer\nQQ: 10000000\n邮箱: developer@mail.example\nQQ群: 10000001");
			dialog.show();
		});
	}

	public void exitSetting()
	{

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	public Context getContext()
	{
		return Qiplat.getActivity();
	}
}
