/*
 * Hosts a LayoutDesigner inside a plugin form and passes one layout text through it and back. The
 * caller sets the language, text, file and source editor before the form starts. onCreate builds
 * the designer view and picks the library, builders and attribute editor for the language; for an
 * Android file it also searches upward for project resources and compiled dex files. If the layout
 * loaded, onDestroy gives the designer's text to the result listener, writes it to the file and
 * sends it to the editor. onBack saves the attribute editor's collected resource names to the
 * settings, and saved instance state keeps the current text when the form is recreated.
 */
package com.welvaria.designer.plugin.qiplat.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import com.welvaria.designer.plugin.qiplat.HxPlugin;
import com.welvaria.designer.util.ResourcesManager;
import com.welvaria.util.file.FileUtils;
import com.welvaria.util.text.TextUtils;
import com.welvaria.util.view.ViewUtils;
import com.qiplat.api.component.widget.editor.Editor;
import com.qiplat.api.plugin.util.PluginEnvironment;
import com.qiplat.develop.component.app.QiPluginForm;
import com.qiplat.develop.component.widget.dialog.BottomDialog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutDesignerForm extends QiPluginForm {

	private LayoutDesigner designer;
	private File file;
	private Editor codeEditor;
	/**
	 * Only ANDROID and IXVONOR select a setup branch in onCreate; any other value leaves the
	 * library, content, builders and attribute editor unset here.
	 */
	private String language = "ANDROID";
	private String text = "";
	private OnResultListener onResultListener;
	/**
	 * True only when designer.setText succeeded in onCreate; while it is false, onDestroy writes
	 * nothing back, so a layout that failed to load does not replace the file or editor contents.
	 */
	private boolean loadend;

	
    public void onCreate(Bundle savedInstanceState) {
		designer = new LayoutDesigner();
		designer.onCreate(getActivity());
        designer.onAttachContext(HxPlugin.context);
        this.initialize(new Button(getActivity()), "可视化布局器");
        View view = designer.build();
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        getActivity().setContentView(view);
        ResourcesManager resourcesManager = new ResourcesManager(getActivity());
        if (language.equals("ANDROID")) {
        	File src_res = file;
        	if (src_res != null) {
        		// Walks up through parent directories until the path ends in /src/main;
        		// getParentFile returns null above the root, so a file outside such a tree leaves
        		// src_res null and skips resource loading. For example,
        		// /p/app/src/main/res/layout/a.xml stops at /p/app/src/main.
        		while (!src_res.getAbsolutePath().endsWith("/src/main")) {
        			src_res = src_res.getParentFile();
        			if (src_res == null) {
        				break;
        			}
        		}
	        	if (src_res != null) {
	        		try {
	        			File res = new File(src_res, "res");
	        			if (res.exists()) {
	        				// Project resources replace the default manager built from the
	        				// activity only when src/main/res exists; if loading fails, the
	        				// default manager is kept.
	        				resourcesManager = ResourcesManager.getInstance(getActivity(), res);
	        			}
	        		} catch (Throwable e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	File app = file;
	        	// Uses the same upward walk but stops at the first directory whose path ends in
	        	// /app, which is /p/app for the example file above.
	        	while (!app.getAbsolutePath().endsWith("/app")) {
	        		app = app.getParentFile();
	        		if (app == null) {
	        			break;
	        		}
	        	}
	        	// Dex loading also needs the USE_CACHE setting to be true.
	        	if (app != null && Keys.settingManager.getBoolean("USE_CACHE")) {
	        		try {
	        			File dexs = new File(app.getAbsolutePath() + "/build/intermediates/mergeDex");
		        		if (dexs.exists()) {
		        			File[] files = dexs.listFiles();
		        			if (files != null) {
		        			BaseClassLoader cl = designer.getClassLoader();
			        			// Only one level is scanned: each .dex file directly inside a
			        			// subdirectory of mergeDex gets its own DexClassLoader, with the
			        			// system class loader as parent, and that loader is appended to
			        			// the designer's class loader.
			        			for (File f : files) {
			        				if (f.isDirectory()) {
			        					File[] fs = f.listFiles();
			        					if (fs != null) {
				        					for (File f2 : fs) {
				        						if (f2.isFile() && f2.getName().endsWith(".dex")) {
				        							DexClassLoader dcl = new DexClassLoader(f2.getAbsolutePath(), getActivity().getExternalCacheDir().getAbsolutePath(), null, ClassLoader.getSystemClassLoader());
				        							cl.append(dcl);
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
        	
            BaseLayoutLibrary baseLayoutLibrary = new BaseLayoutLibrary(FileUtils.readAssets(HxPlugin.context, "android/android.json"));
            // The androidx entries are appended to the platform library, so both sets of entries
            // sit in one library.
            baseLayoutLibrary.append(new BaseLayoutLibrary(FileUtils.readAssets(HxPlugin.context, "androidx/androidx.json")));
            designer.setLayoutLibrary(baseLayoutLibrary);
            BaseLayoutContent layoutContent = new BaseLayoutContent();
            designer.setLayoutContent(layoutContent);
            BaseViewBuilder builder = new BaseViewBuilder();
            designer.addViewBuilder(builder);
            builder.setResourcesManager(resourcesManager);
            BaseAttrEditor attrEditor = new BaseAttrEditor();
            designer.setAttrEditor(attrEditor);
            attrEditor.setResourcesManager(resourcesManager);
        } else if (language.equals("IXVONOR")) {
            TieLayoutContent layoutContent = new TieLayoutContent();
            designer.setLayoutContent(layoutContent);
            // This branch replaces the designer's class loader with one built on the plugin's own
            // loader, while the ANDROID branch appends to the existing one.
            BaseClassLoader classLoader = new BaseClassLoader(PluginEnvironment.getPluginLoader("com.welvaria.designer"));
            designer.setClassLoader(classLoader);
            TieLayoutLibrary baseLayoutLibrary = new TieLayoutLibrary(FileUtils.readAssets(HxPlugin.context, "ixvonor/ixvonor.json"));
            designer.setLayoutLibrary(baseLayoutLibrary);
            TieViewBuilder builder = new TieViewBuilder();
            designer.addViewBuilder(builder);
            builder.setResourcesManager(resourcesManager);
            TieAttrEditor attrEditor = new TieAttrEditor();
            designer.setAttrEditor(attrEditor);
            attrEditor.setResourcesManager(resourcesManager);
        }
        designer.setResourcesManager(resourcesManager);
        // A text saved by onSaveInstanceState takes precedence over the text given through
        // setText.
        if (savedInstanceState != null && savedInstanceState.containsKey("text")) {
        	this.text = savedInstanceState.getString("text");
        }
        try {
        	designer.setText(text);
        	loadend = true;
        } catch (Throwable e) {
        	loadend = false;
            // If the layout fails to load, the form stays open and shows a warning dialog; loadend
            // stays false, so leaving the form writes nothing back.
            BottomDialog dialog = new BottomDialog(getActivity()).builder();
            dialog.setTitle("加载失败").setContent("加载布局失败了，请检查布局代码是否合法。\n\n" + e.toString() + "\n\n注意：请立即退出本页面，不要进行任何修改操作，否则可能会丢失布局内容！")
            	.setPositiveButton("我知道了", v -> {
            		dialog.dismiss();
            	}).show();
        }
        
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (loadend) {
	        // The designer's final text goes first to the listener, then to the file, then to the
	        // editor.
	        String text = designer.getText();
	        if (onResultListener != null) {
	        	onResultListener.onResult(text);
	        }
	        if (file != null) {
	            FileUtils.writeString(file, text);
	        }
	        if (codeEditor != null) {
	        	// setText runs through a post on the editor view; any exception it throws is shown
	        	// with its full stack trace and a button that copies the trace.
	        	codeEditor.getView().post(() -> {
		        	try {
		        		codeEditor.setText(text);
		        	} catch (Throwable e) {
		        		final String message;
		        		StringWriter sw = new StringWriter();
		                PrintWriter pw = new PrintWriter(sw);
		                e.printStackTrace(pw);
		                message = sw.toString();
		                pw.close();
		        		BottomDialog dialog = new BottomDialog(codeEditor.getView().getContext()).builder();
		                dialog.setTitle("加载失败").setContent("获取文本失败了，请将错误内容提供给开发者(联系方式在下面)。\n\n" + message + "\n\n开发者: SampleDev(示例)\nQQ: 10000001\nQQ群: 10000002")
		                	.setPositiveButton("复制异常信息", v -> {
		                		TextUtils.setCopyText(codeEditor.getView().getContext(), message);
		                		ViewUtils.postText(codeEditor.getView().getContext(), "复制成功");
		                		dialog.dismiss();
		                	}).show();
		        	}
	        	});
	        }
        }
    }

    /**
	 **收集到的资源文件
	 **/
	private static final String COLLECTS = "COLLECTS";
	
	@Override
	public boolean onBack() {
		// When the designer consumes the back press itself, the method returns false at once and
		// does not save the collections.
		if (designer.onBack()) {
			return false;
		}
		try {
			JSONObject collects = new JSONObject();
			// Each non-empty list in collect_res becomes a JSON array under the same key, and
			// empty lists are dropped; for example, {color:[a,b], drawable:[]} is stored as
			// {"color":["a","b"]}.
			for (Map.Entry<String, List<String>> entry : BaseAttrEditor.collect_res.entrySet()) {
				JSONArray jo = new JSONArray();
				for (int i = 0; i < entry.getValue().size(); ++i) {
					jo.put(entry.getValue().get(i));
				}
				if (jo.length() == 0) {
					continue;
				}
				collects.put(entry.getKey(), jo);
			}
			// The result is stored under COLLECTS in the shared settings; any failure in this
			// block is swallowed, so back handling still reaches the base class.
			Keys.settingManager.put(COLLECTS, collects);
		} catch (Throwable e) {
			
		}
		return super.onBack();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the designer after the base class has handled it.
        designer.onResult(requestCode, resultCode, data);
    }
	
    public void onSaveInstanceState(Bundle outState) {
		try {
	        // Saves the current designer text under the key that onCreate reads back; errors are
	        // ignored, so saving state never throws.
	        outState.putString("text", designer.getText());
		} catch (Throwable e) {
			 
		}
    }

    /**
     * 设置语言
     * @param language 语言
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * 获取语言
     * @return 语言标识
     */
    public String getLanguage() {
        return language;
    }

    /**
     * 设置文本
     * @param text 文本
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 获取文本
     * @return 文本
     */
    public String getText() {
        return text;
    }

    /**
     * 设置文件
     * @param file 文件
     */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * 获取文件
	 * @return 文件
	 */
	public File getFile() {
		return file;
	}
	
	public void setCodeEditor(Editor codeEditor) {
		this.codeEditor = codeEditor;
	}
	
	public Editor getCodeEditor() {
		return codeEditor;
	}

	/**
	 * 设置结果监听器
	 * @param onResultListener
	 */
	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	/**
	 * 获取结果监听器
	 * @return
	 */
	public OnResultListener getOnResultListener() {
		return onResultListener;
	}

	/**
	 * Receives the designer's final text from onDestroy, but only when the layout loaded.
	 */
	public static interface OnResultListener {
		void onResult(String text);
	}
}
