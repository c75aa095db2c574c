/*
 * Hosts the main XML editing page: it loads persisted settings with defaults, restores saved
 * favourite attribute lists into BaseAttrEditor.collect_res, and fills XmlLanguage's tag and
 * attribute tables from the android/android.json asset before configuring the CodeEditor. A symbol
 * bar under the editor inserts characters at the cursor, and the options menu opens the visual
 * DesignerPage, undoes, redoes, opens, saves, toggles word wrap and switches the editor language.
 * Results come back through onActivityResult, keyed by the three CODE_ constants. The
 * CODE_SAVE_FILE branch writes to a chosen document, the CODE_OPEN_FILE branch loads a file, and
 * the CODE_DESIGNER branch takes the designer's text and writes favourites back under COLLECTS.
 * The openFile field decides whether save() writes directly or asks for a new document, and the
 * static Keys.settingManager is shared state read and written throughout.
 */
package com.welvaria.designer.app.pages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.app.App;
import com.welvaria.app.base.BasePage;
import com.welvaria.designer.BaseAttrEditor;
import com.welvaria.designer.Keys;
import com.welvaria.designer.R;
import com.welvaria.pack.setting.SettingManager;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.drawable.DrawableUtils;
import com.welvaria.util.file.FileUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.dialog.HxListDialog;

import io.github.rosemoe.sora.langs.xml.XmlLanguage;
import io.github.rosemoe.sora.text.Content;
import io.github.rosemoe.sora.text.Cursor;
import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page holding the code editor; the editor and settings manager used by every menu action and
 * result handler are only ready after onCreate has run.
 */
public class HomePage extends BasePage
{
	
	/**
	 * Each entry becomes one tappable button in symbol_bar, in array order, so adding a string
	 * here adds a button that inserts exactly that string.
	 */
	public static String[] symbols = new String[]{
		"(",")",".",",","=",";","\"","{","}","[","]",":",
		"+","-","/","*","@","'","<",">","!","|","&","?","%","^"
	};
	//symbol_bar: 字符栏；editor: 编辑器
	public LinearLayout symbol_bar;
	/**
	 * Captured by the menu listeners and symbol buttons; it stays null until onCreate looks it up
	 * after setContentView.
	 */
	public CodeEditor editor;
	
	//最后点击返回键的时间
	private long last_back_time=0L;
	
	//打开文件功能
	public static final int CODE_OPEN_FILE=1;
	//保存文件功能
	public static final int CODE_SAVE_FILE=2;
	//可视化编辑器功能
	public static final int CODE_DESIGNER=3;
	//当前打开的文件
	public File openFile;
	
	// 设置文件本地存储路径
	public File setting_file;
	
	/**
	 * Order matters: the theme is applied before super.onCreate, defaults are registered before
	 * setFile so missing keys fall back to them, and setFile is told whether settings.json exists
	 * so a first run does not treat a missing file as one to read.
	 */
	@Override
	public void onCreate()//创建
	{
		//加载主题
		getActivity().setTheme(R.style.HomeTheme);
		super.onCreate();
		// 设置文件位于应用外部文件目录
		this.setting_file = new File(getContext().getExternalFilesDir(null).getAbsolutePath(), "settings.json");
		// 设置文件
		Keys.settingManager = new SettingManager();
		// 收藏默认值需要为一个空JSON对象
		Keys.settingManager.putDefault("COLLECTS", new JSONObject());
		// 自动换行默认值为true
		Keys.settingManager.putDefault("WORD_WRAP", true);
		// 语言默认为原生安卓
		Keys.settingManager.putDefault("LANGUAGE", "ANDROID");
		// 布局模板存储路径默认为应用外部文件目录下的layout_templates
		Keys.settingManager.putDefault("LAYOUT_TEMPLATE_PATH", getContext().getExternalFilesDir(null).getAbsolutePath() + "/layout_templates");
		// 给文件赋值，文件存在时才读取
		Keys.settingManager.setFile(this.setting_file, this.setting_file.exists());
		// 开始加载收藏
		try
		{
			// 取出收藏
			JSONObject collects = Keys.settingManager.getObject("COLLECTS");
			// 开始遍历收藏
			for (Iterator<String> iter = collects.keys(); iter.hasNext(); )
			{
				// Each COLLECTS key maps to a JSON array of strings that is copied into a list and
				// stored in collect_res under the same key, so {"text":["a","b"]} becomes
				// collect_res "text" -> [a, b]; a value that is not an array throws and the
				// surrounding catch silently drops the remaining keys.
				String key = iter.next();
				List<String> temp = new ArrayList<String>();
				JSONArray arr = collects.getJSONArray(key);
				// 开始向临时数组添加数据
				for (int i = 0; i < arr.length(); i++)
				{
					temp.add(arr.getString(i));
				}
				// 向收藏添加数据
				BaseAttrEditor.collect_res.put(key, temp);
			}
		}
		catch (Throwable err) {}
		//设置布局
		setContentView(R.layout.home);
		//初始化符号栏和编辑器
		symbol_bar = (LinearLayout) findView(R.id.symbol_bar);
		// Both views must be found here because initLanguage and the symbol button callbacks below
		// use the editor.
		editor = (CodeEditor) findView(R.id.editor);
		
		//填充一些标签和属性词
		try
		{
			//记录标签
			List<String> labels = new ArrayList<String>();
			
			//记录属性
			List<String> attrs = new ArrayList<String>();
			
			//读取安卓视图库与属性库
			JSONObject parser = new JSONObject(FileUtils.readAssets(this.getContext(), "android/android.json"));
			//读取名称和作者信息
			String name = parser.getString("name");
			String author = parser.getString("author");
			
			//添加标签
			JSONArray view_library = parser.getJSONArray("view_library");
			// Every item's "class" in every view_library group becomes a completion tag; the inner
			// catch skips only the malformed group, so the other groups still contribute.
			for (int i = 0; i < view_library.length(); i++)
			{
				try
				{
					JSONObject group = view_library.getJSONObject(i);
					String title = group.getString("title");
					JSONArray items = group.getJSONArray("items");
					//遍历分组
					for (int i2 = 0; i2 < items.length(); i2++)
					{
						JSONObject item = items.getJSONObject(i2);
						String clazz = item.getString("class");
						//读取名字
						String attr_title = item.getString("name");
						//添加标签
						labels.add(clazz);
					}
					
				}
				catch (Throwable err) {}
			}
			
			//添加属性和标签属性
			final JSONArray attr_library = parser.getJSONArray("attr_library");
			// Names from both "attrs" and "layout_attrs" go into one flat attribute list, and
			// duplicates across groups are kept as they are.
			for (int i = 0; i < attr_library.length(); i++)
			{
				try
				{
					JSONObject attr_group = attr_library.getJSONObject(i);
					String clazz = attr_group.getString("class");
					String group_title = attr_group.getString("title");
					//如果存在属性表
					if (attr_group.has("attrs"))
					{
						//开始遍历一级属性
						JSONArray arr = attr_group.getJSONArray("attrs");
						for (int i2 = 0; i2 < arr.length(); i2++)
						{
							JSONObject attr = arr.getJSONObject(i2);
							//读取属性名和标题
							String attr_name = attr.getString("name");
							String attr_title = attr.getString("title");
							//添加属性
							attrs.add(attr_name);
							
						}
					}
					
					//如果存在布局属性表
					if (attr_group.has("layout_attrs"))
					{
						//开始遍历二级属性
						JSONArray arr = attr_group.getJSONArray("layout_attrs");
						for (int i2 = 0; i2 < arr.length(); i2++)
						{
							JSONObject attr = arr.getJSONObject(i2);
							//读取属性名和标题
							String attr_name = attr.getString("name");
							String attr_title = attr.getString("title");
							//添加属性
							attrs.add(attr_name);
							
						}
					}
				}
				catch (Throwable err) {}
			}
			
			
			//开始转型
			String[] tags = labels.toArray(new String[0]), atts = attrs.toArray(new String[0]);
			//添加到标签表和属性表
			if (tags != null)
			{
				// These tables are assigned before initLanguage constructs the XmlLanguage; if the
				// asset cannot be read or parsed, the outer catch leaves their previous contents
				// in place.
				XmlLanguage.TAGS = tags;
			}
			if (atts != null)
			{
				XmlLanguage.ATTRIBUTES = atts;
			}

		}
		catch (Throwable err) {}
		//设置编辑器的缩放比
		editor.setScaleTextSizes(20, 120);
		//设置编辑器自动换行配置
		editor.setWordwrap(Keys.settingManager.getBoolean("WORD_WRAP"));
		//设置代码字体
		editor.setTypefaceText(Typeface.createFromAsset(getAssets(), "JetBrainsMono-Regular.ttf"));
		//初始化编辑器语言
		initLanguage();
		//装载特殊符号栏
		for (final String s : symbols)
		{
			//创建文本
			TextView t = new TextView(this.getContext());
			//填充到字符栏
			symbol_bar.addView(t, -1, dip2px(44));
			
			//设置文字
			t.setText(s);
			//设置颜色
			t.setTextColor(ColorUtils.getTextColorPrimary(this.getContext()));
			//设置大小
			t.setTextSize(15);
			//设置居中
			t.setGravity(Gravity.CENTER);
			
			//直接设置下效果
			new TextViewAttrTool(t)
				.circleWaterRippleBackground(true)
				.click(new Runnable()
					{
						// Inserts at the left end of the cursor, which is the start of any
						// selection, without replacing the selected text; each button inserts its
						// own string because s is captured per loop iteration.
						@Override
						public void run()
						{
							//获取编辑器的文本对象
							Content text = editor.getText();
							//取出光标位置
							Cursor cursor = editor.getCursor();
							//插入字符
							text.insert(cursor.getLeftLine(), cursor.getLeftColumn(), s);
						}
					});
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState)//生命周期: 保存状态
	{
		// The editor text is stored under "text", the same key onRestoreInstanceState reads back.
		super.onSaveInstanceState(outState);
		//保存编辑器的代码到bundle中
		outState.putString("text", editor.getText().toString());
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces the editor content with the saved text; the editor already exists because
		// onCreate ran first.
		super.onRestoreInstanceState(savedInstanceState);
		//从Bundle还原代码
		editor.setText(savedInstanceState.getString("text"));
	}

	//初始化编辑器语言
	private void initLanguage()
	{
		//获取语言
		String language = Keys.settingManager.getString("LANGUAGE");
		//如果为tiecode
		if (language.equals("IXVONOR"))
		{
			// "IXVONOR" clears the XML language; any value other than the two handled ones leaves
			// the current language unchanged, though the colour scheme is still reset below.
			editor.setEditorLanguage(null);
		}
		//如果为原生安卓
		else if (language.equals("ANDROID"))
		{
			XmlLanguage xmlLanguage=new XmlLanguage();
			editor.setEditorLanguage(xmlLanguage);
		}
		//设置编辑器配色方案
		editor.setColorScheme(new EditorColorScheme() {
				// Overrides applyDefault so the library defaults are set first by super and then
				// replaced with colours taken from the current context theme.
				@Override
				public void applyDefault() {
					//设置编辑器颜色
					super.applyDefault();
					setColor(TEXT_NORMAL, ColorUtils.getTextColorPrimary(HomePage.this.getContext()) );
					setColor(LINE_NUMBER, ColorUtils.getTextColorHint(HomePage.this.getContext()) );
					setColor(LINE_DIVIDER, ColorUtils.getTextColorHint(HomePage.this.getContext()) );
					setColor(LINE_NUMBER_BACKGROUND, ColorUtils.getWindowBackgroundColor(HomePage.this.getContext()) );
					setColor(WHOLE_BACKGROUND, ColorUtils.getWindowBackgroundColor(HomePage.this.getContext()) );
					setColor(OPERATOR, 0xFF3CA3D1);
					setColor(BLOCK_LINE, 0x80808080);
					setColor(BLOCK_LINE_CURRENT, 0xFF316CEE);
					setColor(NON_PRINTABLE_CHAR, 0xFFdddddd);
					//深色模式下使用不同的颜色
					setColor(CURRENT_LINE, ViewUtils.isDarkMode(HomePage.this.getContext()) ? 0xFF464646 : 0x20808070);
					setColor(SELECTION_INSERT, 0xFFffffff);
					setColor(SELECTION_HANDLE, ColorUtils.getTextColorPrimary(HomePage.this.getContext()) );
					setColor(ATTRIBUTE_VALUE, 0xFF6B8AC9);
					setColor(ATTRIBUTE_NAME, 0xFF89AEFF);
					setColor(HTML_TAG, 0xFF316CEE);
					setColor(IDENTIFIER_NAME, 0xFFF0BE4B);
					setColor(COMMENT, 0xFFBDBDBD);
					
				}
			});
	}

	/**
	 * Group 0 items always show as toolbar icons and group 1 items go to the overflow; item ids
	 * repeat between the groups, but each item has its own listener, so the ids are not used for
	 * dispatch.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//创建占位：显示为一直显示图标
		menu.add(0, 0, 0, "可视化编辑")
			.setIcon( DrawableUtils.setColorFilter(this.getActivity().getDrawable(R.drawable.ic_mode_preview), Color.WHITE) )
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

				@Override
				public boolean onMenuItemClick(MenuItem p1)
				{
					//创建Intent
					Intent intent=new Intent();
					//put编辑器文本
					intent.putExtra("text", editor.getText().toString());
					
					//如果openFile不为空，put当前文件路径
					if(openFile!=null){
						// The path is sent only when a file is open, while the text is always
						// sent; the designer's reply arrives in onActivityResult with
						// CODE_DESIGNER.
						intent.putExtra("path", openFile.getAbsolutePath());
					}
					//打开页面
					startPageForResult(new DesignerPage(), intent, CODE_DESIGNER);
					
					return true;
				}  
			})
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		//创建占位：显示为一直显示图标
		menu.add(0, 1, 1, "撤销")
			.setIcon( DrawableUtils.setColorFilter(this.getActivity().getDrawable(R.drawable.ic_undo), Color.WHITE) )
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

				@Override
				public boolean onMenuItemClick(MenuItem p1)
				{
					//判空
					if(editor!=null){
						// The null check covers a menu click arriving before onCreate has assigned
						// the editor.
						editor.undo();
					}
					return true;
				}  
			})
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		//创建占位：显示为一直显示图标
		menu.add(0, 2, 2, "重做")
			.setIcon( DrawableUtils.setColorFilter(this.getActivity().getDrawable(R.drawable.ic_redo), Color.WHITE) )
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

				@Override
				public boolean onMenuItemClick(MenuItem p1)
				{
					//判空
					if(editor!=null){
						editor.redo();
					}
					return true;
				}  
			})
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		menu.add(1, 0, 0 , "打开文件")
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

				// The picker result arrives in onActivityResult with CODE_OPEN_FILE, where the
				// .xml extension is checked again on the returned path.
				@Override
				public boolean onMenuItemClick(MenuItem p1)
				{
					//打开文件，参数：CODE返回码，文件后缀
					FileUtils.selectFile(getActivity(), CODE_OPEN_FILE, new String[]{".xml"});
					//提示
					postText("请打开.xml文件");

					return true;
				}  
			});

		//每当菜单项被按下（比如点击），它的相应OnMenuItemClick方法就会被触发。
		menu.add(1, 1, 1, "保存文件")
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

				@Override
				public boolean onMenuItemClick(MenuItem p1)
				{
					//保存
					save();
					return true;  
				}  
			});

		menu.add(1, 2, 2, "自动换行")
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

				// The new value is the negation of the stored setting rather than the editor's own
				// state, and it is written back to the settings so the next onCreate applies it.
				@Override
				public boolean onMenuItemClick(MenuItem p1)
				{
					//取自动换行的反值
					boolean wordwrap = !Keys.settingManager.getBoolean("WORD_WRAP");
					//保存到配置
					Keys.settingManager.put("WORD_WRAP", wordwrap);
					//设置自动换行
					editor.setWordwrap(wordwrap);
					
					return true;
				}  
			});

		menu.add(1, 3, 3, "切换语言")
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

				@Override
				public boolean onMenuItemClick(MenuItem p1)
				{
					//创建对话框
					final HxListDialog dialog = HxListDialog.from(getContext());
					//设置标题
					dialog.setTitle("选择语言")
						.setContentItems(new String[]{"原生安卓", "结绳安卓"}, new HxListDialog.OnItemClickListener() {
							
							// Index 0 stores "ANDROID" and index 1 stores "IXVONOR"; initLanguage
							// then reapplies the language and colour scheme from the stored value.
							@Override
							public void onItemClick(HxListDialog main, int index)
							{
								//关闭对话框
								dialog.dismiss();
								//区分索引
								switch (index)
								{
									case 0:
										Keys.settingManager.put("LANGUAGE", "ANDROID");
										break;
									case 1:
										Keys.settingManager.put("LANGUAGE", "IXVONOR");
										break;
								}
								//设置语言
								initLanguage();
							}
						})
						.setButton2("关闭")
						.show();

					return true;  
				}  
			});

		menu.add(1, 4, 4, "联系开发者")
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

				@Override
				public boolean onMenuItemClick(MenuItem p1)
				{
					printfLog("联系开发者", "开发者: ExampleDev(示例)\nQQ: 10000000\n邮箱: developer@example.com\nQQ群: 10000001");
					
					return true;  
				}
			});

		// Returning true lets the built menu be displayed.
		return true;
	}

	/**
	 * With no open file, the system document creator is started with "layout.xml" as the suggested
	 * name, and the write happens in onActivityResult; that branch does not set openFile, so each
	 * later save asks for a document again.
	 */
	public void save()
	{
		//判空
		if (openFile == null)
		{
			//创建Action
			Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
			intent.setType("*/*");  
			intent.putExtra(Intent.EXTRA_TITLE, "layout.xml");

			//跳转页面
			getActivity().startActivityForResult(intent, CODE_SAVE_FILE);
		}
		else
		{
			//获取文本内容
			String text = editor.getText().toString();
			//保存
			FileUtils.writeString(openFile, text);
			//提示
			postText("保存成功");
		}
	}
	
	/**
	 * The first press records the time and a second press within 2000 ms ends the app; for
	 * example, presses at 10000 and 11500 exit, while presses at 10000 and 12500 only show the
	 * hint again and record 12500.
	 */
	@Override
	public void onBack() {
		//两秒内再次按返回键则退出
		if(last_back_time > 0 && System.currentTimeMillis()-last_back_time<2000){
			//结束应用
			App.end();
		}else{
			//提示: 再点一次退出应用
			postText("再点一次退出应用");
			//记录时间
			last_back_time=System.currentTimeMillis();
		}
	}
	
	
	//当startActivityForResult之后执行(如果拿到了Intent对象)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A null intent means the result carried no data, as when a picker is cancelled, and every
		// branch below needs that intent.
		super.onActivityResult(requestCode, resultCode, intent);

		// 如果Intent为空，则return
		if (intent == null)
			return;

		//判断是否为保存文件功能
		if (requestCode == CODE_SAVE_FILE)
		{
			// The URI from the document creator is where the text is written; openOutputStream is
			// opened in try-with-resources so the stream is released even if writing fails.
			Uri uri =  intent.getData();

			//打开文件输出流
			try(OutputStream out = getActivity().getContentResolver().openOutputStream(uri)){

				//获取文本内容
				String s = editor.getText().toString();

				// The writer uses the platform default charset because none is passed.
				OutputStreamWriter osw = new OutputStreamWriter(out);
				BufferedWriter writer = new BufferedWriter(osw);

				writer.write(s);
				writer.flush();
				// Closing the writer flushes it and closes the underlying stream, so the later
				// close calls only repeat that.
				writer.close();
				out.close();

				postText("保存成功");
			}catch (Throwable err)
			{
				// Any failure, including a URI the resolver cannot open, is shown as a message
				// instead of being thrown.
				postText("保存失败：" + err.toString());
			}
		}
		//判断是否为打开文件
		else if (requestCode == CODE_OPEN_FILE)
		{
			// 获取路径
			String path = FileUtils.getFilePathForIntent(this.getContext(), intent);
			// 判断是否为.xml
			if (!path.endsWith(".xml"))
			{
				// 提示
				postText("请选择.xml文件");
				//return
				return;
			}
			// 记录
			openFile = new File(path);
			// 到编辑器
			editor.setText(FileUtils.readString(openFile));
		}
		//如果是可视化编辑
		else if (requestCode == CODE_DESIGNER)
		{
			//获取文本
			String s = intent.getStringExtra("text");
			//填充到编辑器
			editor.setText(s);

			//保存收藏数据
			try
			{
				// COLLECTS is rebuilt from scratch from collect_res, so categories the designer
				// removed disappear, and the put below replaces the whole stored object.
				JSONObject collects = new JSONObject();

				// 开始遍历收藏夹
				for (Map.Entry<String, List<String>> entry : BaseAttrEditor.collect_res.entrySet())
				{
					// 创建一个JSONArray
					JSONArray arr = new JSONArray();
					// 开始遍历其配置
					for (int i = 0; i < entry.getValue().size(); i++)
					{
						// Each favourite list is copied element by element; a list left empty is
						// skipped by the check below, so that key is left out of the stored
						// object.
						arr.put(entry.getValue().get(i));
					}
					// 不记录空数组
					if (arr.length() == 0)
						continue;
					// 向JSONObject里保存数据
					collects.put(entry.getKey(), arr);
				}
				// 向配置文件保存数据
				Keys.settingManager.put("COLLECTS", collects);

			}
			catch (Throwable err) {}
		}

	}
	
}
