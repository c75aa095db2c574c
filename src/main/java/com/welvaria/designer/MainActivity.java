/*
 * Start screen that opens either an Android Gradle project through its settings.gradle or a
 * project through its project.json. On creation it applies the night theme if set, then either
 * reopens the last saved project or asks for storage permission. The two picker buttons start a
 * file chooser with request codes 1 and 2. onActivityResult checks the chosen file, and open fills
 * the static project state in PluginUtils on a worker thread before starting ProjectPage on the UI
 * thread.
 */
package com.welvaria.designer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welvaria.app.App;
import com.welvaria.app.base.HxPage;
import com.welvaria.app.util.Key;
import com.welvaria.app.util.SettingUtils;
import com.welvaria.designer.api.util.PluginUtils;
import com.welvaria.designer.api.widget.dialog.PDialog;
import com.welvaria.designer.pages.ProjectPage;
import com.welvaria.designer.util.res.ResourceMap;
import com.welvaria.util.file.FileUtils;
import com.welvaria.util.log.LogUtils;
import com.welvaria.util.view.ViewUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//项目启动页面。
public class MainActivity extends AppCompatActivity 
{
	//加载的项目类型。
	private String projectType;
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		//如果设置了夜间模式就设定夜间主题
		if(SettingUtils.getBoolean(Key.NIGHT_MODE_THEME))
		{
			// The theme has to be set before setContentView, because the theme is read when the
			// layout is inflated.
			setTheme(R.style.NightTheme);
		}
		setContentView(R.layout.activity_main);
		
		//检测权限
		if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
			&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			//打开上次打开的项目
			open(new File(SettingUtils.getString(Key.LAST_OPEN_PROJECT)));
		}
		else
		{
			// This dialog cannot be cancelled. Declining ends the app through App.end(), and
			// accepting requests both storage permissions with request code 1.
			PDialog permissionDialog = new PDialog(this);
			permissionDialog.setTitle(PluginUtils.getString(R.string.app_name));
			permissionDialog.setContent("想用？给👴🏻权限！👊🏻");
			permissionDialog.setButton2("诶~不给~", new PDialog.OnClickListener(){

					@Override
					public void onClick(PDialog dialog, View v)
					{
						App.end();
					}
				});
			permissionDialog.setButton1("给你", new PDialog.OnClickListener(){

					@Override
					public void onClick(PDialog dialog, View v)
					{
						permissionDialog.dismiss();
						requestPermissions(new String[]{
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE
							}, 1);
					}
				});
			permissionDialog.setCancelable(false);
			permissionDialog.show();
		}
	}
	
	//点击打开铁语言项目。
	public void openTieProject(View view)
	{
		new PDialog(this)
			.setTitle("选择项目")
			.setContent("请选择：/项目文件夹/project.json文件")
			.setButton1("好的", new PDialog.OnClickListener(){
				@Override
				public void onClick(PDialog dialog, View view)
				{
					dialog.dismiss();
					// Request code 2 sends the result to the project.json branch of
					// onActivityResult.
					FileUtils.selectFile(MainActivity.this, 2, new String[]{".json"});
				}
			})
			.setButton2("取消", null)
			.show();
	}
	
	/**
	 * 打开一个新项目。
	 */
	public void openProject(View view)
	{
		new PDialog(this)
			.setTitle("选择项目")
			.setContent("请选择：/项目文件夹/settings.gradle文件")
			.setButton1("好的", new PDialog.OnClickListener(){
				@Override
				public void onClick(PDialog dialog, View view)
				{
					dialog.dismiss();
					FileUtils.selectFile(MainActivity.this, 1, new String[]{".gradle"});
				}
			})
			.setButton2("取消", null)
			.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When the chooser returns no Intent, both branches are skipped.
		if(data == null) return;
		
		if(requestCode == 1)
		{
			String filePath = FileUtils.getFilePathForIntent(this, data);
			File targetFile = new File(filePath);
			if(!targetFile.exists() || targetFile.isDirectory())
			{
				ViewUtils.postText(this, "文件不存在或不支持的文件类型");
				return;
			}
			// The name must match exactly, so a renamed copy such as settings2.gradle is rejected.
			if(!targetFile.getName().equals("settings.gradle"))
			{
				ViewUtils.postText(this, "请选择项目根目录的settings.gradle文件");
				return;
			}
			open(targetFile);
			// Saving the absolute path lets onCreate reopen this project on the next launch. The
			// path is stored as soon as loading starts, not after it finishes.
			SettingUtils.put(Key.LAST_OPEN_PROJECT, targetFile.getAbsolutePath());
		}
		else if(requestCode == 2)
		{
			String filePath = FileUtils.getFilePathForIntent(this, data);
			File targetFile = new File(filePath);
			if(!targetFile.exists() || targetFile.isDirectory())
			{
				ViewUtils.postText(this, "文件不存在或不支持的文件类型");
				return;
			}
			if(!targetFile.getName().equals("project.json"))
			{
				ViewUtils.postText(this, "请选择项目根目录的project.json文件");
				return;
			}
			open(targetFile);
			SettingUtils.put(Key.LAST_OPEN_PROJECT, targetFile.getAbsolutePath());
		}
	}
	
	/**
	 * 打开项目文件，在后台加载模块与资源后进入项目页面。
	 */
	public void open(final File projectFile)
	{
		// A missing file returns without showing the progress dialog, so the reopen in onCreate
		// does nothing when the saved project is gone.
		if(projectFile == null || !projectFile.exists())
		{
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("请稍后");
		dialog.setMessage("正在打开项目...");
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable(){
				@Override
				public void run()
				{
					final String projectDir = projectFile.getParent();
					// The root is the folder that holds the picked file. PluginUtils.getModule
					// cuts this prefix off file paths.
					PluginUtils.PROJECT_ROOT_DIRECTORY = projectDir;
					ResourceMap.clearAll();
					if(projectFile.getName().equals("project.json"))
					{
						projectType = "ixvonor";
					}
					else
					{
						projectType = "android";
						String content = FileUtils.readString(projectFile);
						// The first alternative matches include with an optional parenthesis. The
						// \G alternative continues only right after the previous match across a
						// comma, so include ':app', ':lib' yields app and then lib. Names may use
						// CJK ideographs, letters, digits, underscores and hyphens.
						Pattern pattern = Pattern.compile("(?:include\\s{0,}\\(?\\s{0,}|\\G\\s{0,},\\s{0,})['\"]\\:([\u4E00-\u9FA5A-Za-z0-9_\\-]+)['\"]");
						Matcher matcher = pattern.matcher(content);
						while(matcher.find())
						{
							final File module = new File(projectDir + "/" + matcher.group(1));
							if(!module.exists())
							{
								continue;
							}
							// Every module directory that exists is registered under its folder
							// name, even when it has no src/main/res and so gets no resource map.
							PluginUtils.PROJECT_MODULES.put(module.getName(), module.getAbsolutePath());
							try
							{
								File resDir = new File(module.getAbsolutePath() + "/src/main/res");
								if(!resDir.exists())
									continue;
								ResourceMap resMap = ResourceMap.getInstance(PluginUtils.getPluginContext(), resDir);
								PluginUtils.PROJECT_RESOURCES_MAPS.put(module.getName(), resMap);
							}
							catch (Throwable e)
							{
								// A failure while building one module's map is logged, and the
								// loop goes on with the next module.
								LogUtils.printf("加载资源失败：" + e.toString());
							}
						}	
					}
					// The dialog is dismissed and the page opened on the UI thread, and only after
					// every map is filled.
					runOnUiThread(new Runnable(){
							@Override
							public void run()
							{
								dialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("title", new File(projectDir).getName());
								intent.putExtra("type", projectType);
								HxPage.openPage(
									MainActivity.this,
									new ProjectPage(),
									intent
								);
							}					
						});		
				}			
			}).start();	
	}
}
