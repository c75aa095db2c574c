/*
 * Builds an in-memory index of an Android-style res directory so that layout attribute values such
 * as "@string/x", "@color/x", "?attr" or "#rgb" can be turned into real strings, colors, ids,
 * dimensions, drawables and typefaces. getInstance scans the directory once per absolute path,
 * filling the public maps from drawable, mipmap, font and values folders while honouring the
 * current dark-mode setting. The getters then resolve references, looking up "@android" names by
 * reflection on android.R and project names in the maps. Scanned maps are cached in a static table
 * until clearAll empties it.
 */
package com.welvaria.designer.util.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.welvaria.designer.api.util.PluginUtils;
import com.welvaria.util.file.FileUtils;
import com.welvaria.util.log.LogUtils;
import com.welvaria.util.view.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourceMap {
	/**
	 * Cache of scanned maps keyed by the absolute res directory path; getInstance fills it and
	 * clearAll empties it.
	 */
	public static HashMap<String, ResourceMap> ALL_MAPS = new HashMap<>();

	private Context context;
	private File resDir;

	public HashMap<String, String> strings;
	public HashMap<String, Integer> colors;
	public HashMap<String, Integer> ids;
	public HashMap<String, String> dimens;
	public HashMap<String, String> drawables;
	public HashMap<String, String> mipmaps;
	public HashMap<String, String> fonts;
	/**
	 * Maps each scanned name to the file it came from, shared across all types, so the same name
	 * used for two kinds of resource keeps only the last file seen.
	 */
	public HashMap<String, String> paths;

	public ResourceMap(Context ctx, File resDir) {
		this.context = ctx;
		this.resDir = resDir;
		strings = new HashMap<>();
		colors = new HashMap<>();
		ids = new HashMap<>();
		dimens = new HashMap<>();
		drawables = new HashMap<>();
		mipmaps = new HashMap<>();
		fonts = new HashMap<>();
		paths = new HashMap<>();
	}

	public String getString(String val) throws NoSuchFieldException, IllegalAccessException {
		int p = val.indexOf('/');

		if (val.startsWith("@") && p != -1) {
			String key = val.substring(p + 1);
			if (val.startsWith("@android")) {
				Field f = android.R.string.class.getField(key);
				if (f != null) {
					return getContext().getString(f.getInt(null));
				}
			} else if (strings.containsKey(key)) {
				return strings.get(key);
			}
		}

		return val;
	}

	public int getColor(String val) throws NoSuchFieldException, IllegalAccessException {
		int p = val.indexOf('/');
		if (val.startsWith("@")) {
			if (p != -1) {
				String key = val.substring(p + 1);
				if (val.startsWith("@android")) {
					Field f = android.R.color.class.getField(key);
					return f != null ? getContext().getColor(f.getInt(null)) : 0;
				} else if (colors.containsKey(key)) {
					return colors.get(key);
				}
			}
		} else if (val.startsWith("?")) {
			if (p != -1) {
				String key = val.substring(p + 1);

				Field f = android.R.attr.class.getField(key);
				if (f != null) {
					int[] attrs = {f.getInt(null)};
					TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);

					return ta.getColor(0, 0);
				}
			}
		} else if (val.startsWith("#")) {
			// Three-digit shorthand doubles each digit: "#f0a" becomes "#ff00aa". Other lengths go
			// straight to Color.parseColor, which throws IllegalArgumentException on malformed
			// text.
			if (val != null && val.length() == 4 && val.startsWith("#")) {
				String a = val.substring(1, 2);
				String b = val.substring(2, 3);
				String c = val.substring(3, 4);
				return Color.parseColor("#" + a + a + b + b + c + c);
			} else if (val != null && val.startsWith("#")) {
				return Color.parseColor(val);
			}
		}

		return 0;
	}

	public int getId(String id) {
		int p = id.indexOf('/');
		if (id.startsWith("@id")) {
			if (p != -1) {
				String key = id.substring(p + 1);
				if (ids.containsKey(key)) {
					return ids.get(key);
				}
			}
		} else if (id.startsWith("@+id")) {
			if (p != -1) {
				String key = id.substring(p + 1);
				if (ids.containsKey(key)) {
					return ids.get(key);
				} else {
					int generatedId = View.generateViewId();
					ids.put(key, generatedId);
					return generatedId;
				}
			}
		}

		return 0;
	}

	public String getDimen(String val) throws NoSuchFieldException, IllegalAccessException {
		int p = val.indexOf('/');
		if (val.startsWith("@") && p != -1) {
			String key = val.substring(p + 1);
			// Framework dimensions are read in pixels and turned back into dp text through
			// ViewUtils.pxTodip, so callers always receive a string with a unit, like the raw
			// values kept in dimens.
			if (val.startsWith("@android")) {
				Field f = android.R.dimen.class.getField(key);
				if (f != null) {
					return ViewUtils.pxTodip(getContext(), getContext().getResources().getDimension(f.getInt(null))) + "dp";
				}
			} else if (dimens.containsKey(key)) {
				return dimens.get(key);
			}
		}

		return val;
	}

	public Drawable getDrawable(String val) throws NoSuchFieldException, IllegalAccessException {
		int p = val.indexOf('/');

		if (val.startsWith("@")) {
			if (p != -1) {
				String key = val.substring(p + 1);
				if (val.startsWith("@android")) {
					Field f = android.R.drawable.class.getField(key);
					return f != null ? getContext().getDrawable(f.getInt(null)) : null;
				} else if (drawables.containsKey(key)) {
					// Project drawables are built from the file path recorded during the scan.
					return DrawableCreateor.fromPath(context, this, drawables.get(key));
				}
			}
		} else if (val.startsWith("?")) {
			if (p != -1) {
				String key = val.substring(p + 1);
				Field f = android.R.attr.class.getField(key);
				if (f != null) {
					TypedValue typedValue = new TypedValue();
					// The third argument asks the theme to follow references, so resourceId names
					// the final drawable rather than another attribute.
					getContext().getTheme().resolveAttribute(f.getInt(null), typedValue, true);

					return getContext().getDrawable(typedValue.resourceId);
				}
			}
		}

		return null;
	}

	/**
	 * Same resolution as getDrawable, but against android.R.mipmap and the mipmaps map.
	 */
	public Drawable getMipmap(String val) throws NoSuchFieldException, IllegalAccessException {
		int p = val.indexOf('/');

		if (val.startsWith("@")) {
			if (p != -1) {
				String key = val.substring(p + 1);
				if (val.startsWith("@android")) {
					Field f = android.R.mipmap.class.getField(key);
					return f != null ? getContext().getDrawable(f.getInt(null)) : null;
				} else if (mipmaps.containsKey(key)) {
					return DrawableCreateor.fromPath(context, this, mipmaps.get(key));
				}
			}
		} else if (val.startsWith("?")) {
			if (p != -1) {
				String key = val.substring(p + 1);
				Field f = android.R.attr.class.getField(key);
				if (f != null) {
					TypedValue typedValue = new TypedValue();
					getContext().getTheme().resolveAttribute(f.getInt(null), typedValue, true);

					return getContext().getDrawable(typedValue.resourceId);
				}
			}
		}

		return null;
	}

	public Typeface getFont(String val) {
		Typeface typeface = null;

		if (val.startsWith("@")) {
			int p = val.indexOf('/');
			if (val.startsWith("@") && p != -1) {
				String key = val.substring(p + 1);
				if (fonts.containsKey(key)) {
					return Typeface.createFromFile(fonts.get(key));
				}
			}

			typeface = Typeface.create(typeface, Typeface.NORMAL);
		} else if (val.startsWith("file://")) {
			String path = val.replace("file://", "");

			if (val.startsWith("file:///android_asset/")) {
				String assetsDir = resDir.getAbsolutePath().replace("/res", "/assets");
				String assetsPath = path.replace("/android_asset", "");
				path = assetsDir + assetsPath;
			}

			File fd = new File(path);
			if (fd.exists()) {
				return Typeface.createFromFile(fd);
			}

			typeface = Typeface.create(typeface, Typeface.NORMAL);
		} else {
			try {
				typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
				typeface = Typeface.create(val, Typeface.NORMAL);
			} catch (Throwable ignore) {
			}
		}

		return typeface;
	}

	/**
	 * Applies the requested style, such as Typeface.BOLD, on top of whatever getFont resolved.
	 */
	public Typeface getFont(String val, int style) {
		Typeface typeface = getFont(val);
		typeface = Typeface.create(typeface, style);
		return typeface;
	}

	public Context getContext() {
		return this.context;
	}

	public File getResDir() {
		return this.resDir;
	}

	/**
	 * Looks up a framework id by nested class name, e.g. type "color" and name "black" read
	 * android.R$color.black. Any failure, including an unknown type or name, yields 0.
	 */
	public static int getResourceID(String type, String name) {
		try {
			Class<?> rClass = Class.forName("android.R$" + type);
			Field idField = rClass.getField(name);

			return idField.getInt(null);
		} catch (Throwable ignore) {}

		return 0;
	}

	/**
	 * Merges another map's entries over this one's, overwriting equal keys. ids and paths are not
	 * copied.
	 */
	public ResourceMap putAll(ResourceMap map) {
		strings.putAll(map.strings);
		colors.putAll(map.colors);
		drawables.putAll(map.drawables);
		mipmaps.putAll(map.mipmaps);
		dimens.putAll(map.dimens);
		fonts.putAll(map.fonts);
		return this;
	}

	public static void clearAll() {
		ALL_MAPS.clear();
	}

	/**
	 * A null resDir gives a new empty map that is not cached. Otherwise the map is registered in
	 * ALL_MAPS before scanning, so later calls with the same path return this instance.
	 */
	public static ResourceMap getInstance(Context context, File resDir) throws IOException {
		if (resDir != null && ALL_MAPS.containsKey(resDir.getAbsolutePath())) {
			return ALL_MAPS.get(resDir.getAbsolutePath());
		}

		ResourceMap resMap = new ResourceMap(context, resDir);
		if (resDir == null) {
			return resMap;
		} else {
			ALL_MAPS.put(resDir.getAbsolutePath(), resMap);
		}

		boolean isNight = PluginUtils.isDarkMode();

		if (resDir.exists()) {
			File[] names = resDir.listFiles();

			if (names != null) {
				for (File dir : names) {
					// Each folder is wrapped on its own, so an error in one folder is logged and
					// the scan continues with the next.
					try {
						if (!dir.isDirectory()) {
							continue;
						}

						String p = dir.getName();
						boolean isNightFolder = p.indexOf("-night") != -1;

						if (p.startsWith("drawable")) {
							// Night-only image, mipmap and font folders are ignored outside dark
							// mode. In dark mode both kinds are read, and whichever folder the
							// listing returns last wins.
							if (isNightFolder && !isNight) {
								continue;
							}

							File[] drawablePath = dir.listFiles();
							if (drawablePath != null) {
								for (File img : drawablePath) {
									String name = FileUtils.getPrefixName(img);
									// nine-patch images are keyed without the ".9" suffix
									if (name.endsWith(".9")) {
										name = name.subSequence(0, name.length() - 2).toString();
									}

									resMap.drawables.put(name, img.getAbsolutePath());
									resMap.paths.put(name, img.getAbsolutePath());
								}
							}
						} else if (p.startsWith("mipmap")) {
							if (isNightFolder && !isNight) {
								continue;
							}

							File[] mipmapPath = dir.listFiles();
							if (mipmapPath != null) {
								for (File img : mipmapPath) {
									String name = FileUtils.getPrefixName(img);
									if (name.endsWith(".9")) {
										name = name.subSequence(0, name.length() - 2).toString();
									}

									resMap.mipmaps.put(name, img.getAbsolutePath());
									resMap.paths.put(name, img.getAbsolutePath());
								}
							}
						} else if (p.startsWith("font")) {
							if (isNightFolder && !isNight) {
								continue;
							}

							File[] fontPath = dir.listFiles();
							if (fontPath != null) {
								for (File img : fontPath) {
									String name = img.getName();
									String key = FileUtils.getPrefixName(img);

									// Only .ttf files are indexed. The key comes from
									// FileUtils.getPrefixName, so "roboto.ttf" is reached as
									// "@font/roboto".
									if (name.endsWith(".ttf")) {
										resMap.fonts.put(key, img.getAbsolutePath());
										resMap.paths.put(key, img.getAbsolutePath());
									}
								}
							}
						} else if (p.startsWith("values")) {
							File[] xmlPath = dir.listFiles();

							if (xmlPath != null) {
								for (File img : xmlPath) {
									String fname = img.getName();

									if (fname.endsWith(".xml")) {
										XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
										XmlPullParser xmlPullParser = factory.newPullParser();

										StringReader xmlReader = new StringReader(FileUtils.readString(img));
										xmlPullParser.setInput(xmlReader);
										String valName = null;
										String nodeName = null;
										int eventType = xmlPullParser.next();

										while (eventType != XmlPullParser.END_DOCUMENT && eventType != -1) {
											switch (eventType) {
												// A start tag records the element and its name
												// attribute, which the following TEXT event uses. An
												// item with type="id" gets a fresh generated id.
												case XmlPullParser.START_TAG:
													nodeName = xmlPullParser.getName();

													try {
														valName = xmlPullParser.getAttributeValue(null, "name");

														if (nodeName != null && nodeName.equals("item")) {
															String type = xmlPullParser.getAttributeValue(null, "type");
															if (type != null && type.equals("id")) {
																// Outside dark mode, an id from a night folder does
																// not replace one already defined.
																if (!(isNightFolder && !isNight && resMap.ids.containsKey(xmlPullParser.getAttributeValue(null, "name")))) {
																	resMap.ids.put(xmlPullParser.getAttributeValue(null, "name"), View.generateViewId());
																	resMap.paths.put(xmlPullParser.getAttributeValue(null, "name"), img.getAbsolutePath());
																}
															}
														}
													} catch (Throwable e) {
														LogUtils.printf("解析资源错误：" + e.toString());
													}
													break;
												case XmlPullParser.END_TAG:
													// Clearing the name stops whitespace text after a
													// closing tag from being stored under the previous
													// element.
													valName = null;
													break;
												case XmlPullParser.TEXT:
													if (nodeName == null || valName == null) {
														break;
													}

													try {
														switch (nodeName) {
															case "dimen":
																// A value from a folder that does not match the
																// current mode only fills a missing key. The
																// matching folder always overwrites, so the result
																// does not depend on the order of the listing.
																if (isNightFolder != isNight && resMap.dimens.containsKey(valName)) {
																	break;
																}
																resMap.dimens.put(valName, xmlPullParser.getText());
																resMap.paths.put(valName, img.getAbsolutePath());
																break;
															case "color":
																if (isNightFolder != isNight && resMap.colors.containsKey(valName)) {
																	break;
																}
																// Colors are resolved at scan time through getColor,
																// so a reference to a color not yet read becomes 0.
																// A malformed value throws and that entry is
																// skipped.
																resMap.colors.put(valName, resMap.getColor(xmlPullParser.getText()));
																resMap.paths.put(valName, img.getAbsolutePath());
																break;
															case "string":
																if (isNightFolder != isNight && resMap.strings.containsKey(valName)) {
																	break;
																}
																// A literal backslash followed by n in the XML text
																// becomes a real newline.
																resMap.strings.put(valName, xmlPullParser.getText().replaceAll("\\\\n", "\n"));
																resMap.paths.put(valName, img.getAbsolutePath());
																break;
														}
													} catch (Throwable ignore) {
													}

													break;
											}

											eventType = xmlPullParser.next();
										}

										xmlReader.close();
									}
								}
							}
						}
					} catch (Throwable e) {
						LogUtils.printf("扫描资源失败：" + e.toString());
					}
				}
			}
		}

		return resMap;
	}
}
