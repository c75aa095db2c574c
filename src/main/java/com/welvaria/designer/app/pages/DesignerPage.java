/*
 * Hosts the layout designer for one XML text passed in the "text" extra, optionally tied to a
 * project file given in "path". onCreate picks the designer's content, component library, view
 * builder and attribute editor by the LANGUAGE setting, loads the text and records whether that
 * parse worked. Lifecycle and result callbacks are forwarded to the designer. On back, the
 * regenerated text goes back to the caller as the activity result, and saved state keeps the
 * current text for reload after recreation.
 */
package com.welvaria.designer.app.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaria.app.base.BasePage;
import com.welvaria.designer.BaseAttrEditor;
import com.welvaria.designer.BaseClassLoader;
import com.welvaria.designer.BaseLayoutContent;
import com.welvaria.designer.BaseLayoutLibrary;
import com.welvaria.designer.BaseViewBuilder;
import com.welvaria.designer.Keys;
import com.welvaria.designer.LayoutDesigner;
import com.welvaria.designer.TieAttrEditor;
import com.welvaria.designer.TieLayoutContent;
import com.welvaria.designer.TieLayoutLibrary;
import com.welvaria.designer.TieViewBuilder;
import com.welvaria.designer.util.ResourcesManager;
import com.welvaria.util.file.FileUtils;

import dalvik.system.DexClassLoader;

import java.io.File;

public class DesignerPage extends BasePage {
	private LayoutDesigner layoutDesigner;
	private String xml = "";
	private String path = "";
	/**
	 * Time of the last back press whose text generation failed, used to detect a second press
	 * within 2000 ms.
	 */
	private long last_back_time;
	/**
	 * True only after the initial text parsed; while false, leaving the page sets no result, so
	 * the caller receives none.
	 */
	private boolean loadend = false;

	@Override
	public void onCreate() {
		super.onCreate();
		Intent it = getIntent();
		if (it.hasExtra("text")) {
			xml = it.getStringExtra("text");
		}
		if (it.hasExtra("path")) {
			path = it.getStringExtra("path");
		}
		layoutDesigner = new LayoutDesigner();
		layoutDesigner.onCreate(getContext());
		setContentView(layoutDesigner.build());

		// Default resources come from the app context; the ANDROID branch may replace them with
		// the project's own res folder.
		ResourcesManager rm = new ResourcesManager(getContext());
		String language = Keys.settingManager.getString("LANGUAGE");
		if (language.equals("IXVONOR")) {
			layoutDesigner.setLayoutContent(new TieLayoutContent());
			TieLayoutLibrary layoutLibrary = new TieLayoutLibrary(FileUtils.readAssets(getContext(), "ixvonor/ixvonor.json"));
			layoutDesigner.setLayoutLibrary(layoutLibrary);
			TieViewBuilder viewBuilder = new TieViewBuilder();
			layoutDesigner.addViewBuilder(viewBuilder);
			viewBuilder.setResourcesManager(rm);
			TieAttrEditor attrEditor = new TieAttrEditor();
			layoutDesigner.setAttrEditor(attrEditor);
			attrEditor.setResourcesManager(rm);
		} else if (language.equals("ANDROID")) {
			layoutDesigner.setLayoutContent(new BaseLayoutContent());
			BaseLayoutLibrary layoutLibrary = new BaseLayoutLibrary(FileUtils.readAssets(getContext(), "android/android.json"));
			// androidx components are appended to the android library, so both sets are offered
			// together.
			layoutLibrary.append(new BaseLayoutLibrary(FileUtils.readAssets(getContext(), "androidx/androidx.json")));
			layoutDesigner.setLayoutLibrary(layoutLibrary);
			BaseViewBuilder viewBuilder = new BaseViewBuilder();
			layoutDesigner.addViewBuilder(viewBuilder);

			if (!path.isEmpty()) {
				File file = new File(path), res_file = null;
				// Walks up to the enclosing src/main folder, e.g. from
				// /x/app/src/main/res/layout/a.xml to /x/app/src/main, whose res folder becomes
				// the resource source. Reaching the root yields null, and the step is skipped.
				while (!file.getAbsolutePath().endsWith("/src/main")) {
					file = file.getParentFile();
					if (file == null) {
						break;
					}
				}
				if (file != null) {
					try {
						res_file = new File(file, "res");
						if (res_file.exists()) {
							rm = ResourcesManager.getInstance(getContext(), res_file);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				file = new File(path);
				// This second walk stops at a folder ending in /app, here /x/app, and looks in its
				// build/intermediates/mergeDex.
				while (!file.getAbsolutePath().endsWith("/app")) {
					file = file.getParentFile();
					if (file == null) {
						break;
					}
				}
				if (file != null) {
					try {
						File mergeDex = new File(file.getAbsolutePath() + "/build/intermediates/mergeDex");
						if (mergeDex.exists()) {
							File[] mergeDexs = mergeDex.listFiles();
							if (mergeDexs != null) {
								BaseClassLoader classLoader = layoutDesigner.getClassLoader();
								for (File dir : mergeDexs) {
									if (dir.isDirectory()) {
										File[] dexs = dir.listFiles();
										if (dexs != null) {
											for (File dex : dexs) {
												if (dex.isFile() && dex.getName().endsWith(".dex")) {
													// Each .dex file in each subfolder gets its own
													// loader, optimizing into the external cache
													// directory with the system class loader as parent.
													// Each loader is appended to the designer's class
													// loader.
													DexClassLoader dexClassLoader = new DexClassLoader(dex.getAbsolutePath(), getContext().getExternalCacheDir().getAbsolutePath(), null, ClassLoader.getSystemClassLoader());
													classLoader.append(dexClassLoader);
												}
											}
										}
									}
								}
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			viewBuilder.setResourcesManager(rm);
			BaseAttrEditor attrEditor = new BaseAttrEditor();
			layoutDesigner.setAttrEditor(attrEditor);
			attrEditor.setResourcesManager(rm);
		} else {
			endPage();
		}
		// Set after the branch, so project resources found by the ANDROID branch are the ones the
		// designer uses.
		layoutDesigner.setResourcesManager(rm);
		try {
			layoutDesigner.setText(xml);
			loadend = true;
		} catch (Throwable e) {
			loadend = false;
			printfException("解析文本错误，请检查输入内容", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		layoutDesigner.onResume();
	}

	@Override
	public void onPause() {
		layoutDesigner.onPause();
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		layoutDesigner.onResult(requestCode, resultCode, data);
	}

	@Override
	public void onBack() {
		// When the designer handles back itself, the page stays open.
		if (layoutDesigner.onBack()) {
			return;
		}
		try {
			String text = layoutDesigner.getText();
			if (loadend) {
				Intent it = new Intent();
				it.putExtra("text", text);
				getActivity().setResult(Activity.RESULT_OK, it);
			}
			endPage();
		} catch (Throwable e) {
			// Two failed back presses within 2000 ms force the page closed through the base
			// handler. For example, failures at 0 and 1500 ms close it, while failures at 0 and
			// 2500 ms only restart the window and show the message again.
			if (last_back_time > 0 && System.currentTimeMillis() - last_back_time < 2000) {
				super.onBack();
			} else {
				last_back_time = System.currentTimeMillis();
				postText("合成XML失败！双击返回键以强制关闭" + e.toString());
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// The current design is saved as text so onRestoreInstanceState can rebuild it;
			// generation errors are only logged.
			outState.putString("text", layoutDesigner.getText());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			layoutDesigner.setText(savedInstanceState.getString("text"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
