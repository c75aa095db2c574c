/*
 * Builds lookup tables for one Android-style res folder and resolves reference strings against
 * them or against the platform's android.R classes. getInstance scans the folder once: drawable,
 * mipmap and font folders register file paths by name, and values XML fills the string, color,
 * dimen and id tables. Finished managers are kept in the static ALL_MAPS cache until clearAll is
 * called. The static darkMode flag decides how -night folders combine with default ones. The
 * getters then turn forms such as "@string/x", "@android:color/x", "?attr/x" and "#rgb" into
 * values, and hand file-backed drawables to DrawableCreateor.fromPath.
 */
package com.welvaria.designer.util;

import android.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.welvaria.util.file.FileUtils;
import com.welvaria.util.view.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourcesManager {

    private Context context;
    public HashMap<String, String> strings;
    public HashMap<String, Integer> colors;
    /**
     * Maps a name to a view id made by View.generateViewId at run time, not to a compiled resource
     * id. It fills from <item type="id"> entries in values XML and from getId calls on "@+id/"
     * references.
     */
    public HashMap<String, Integer> ids;
    public HashMap<String, String> dimens;
    public HashMap<String, String> drawables;
    public HashMap<String, String> mipmaps;
    public HashMap<String, String> fonts;
    /**
     * Holds, for every name registered during scanning, the absolute path of the file that defined
     * it last. Drawables, strings, colors and the rest share this one key space, so a color and a
     * drawable with the same name overwrite each other's entry here.
     */
    public HashMap<String, String> paths;
    /**
     * Process-wide cache keyed by the absolute path of a res directory. getInstance fills it and
     * clearAll empties it, and a cached manager keeps the Context it was first built with.
     */
    public static HashMap<String, ResourcesManager> ALL_MAPS = new HashMap<String, ResourcesManager>();
    /**
     * Read only while getInstance scans a directory, so changing it has no effect on managers
     * already cached until clearAll forces a rescan.
     */
    public static boolean darkMode = false;
    private File resDir;


    public ResourcesManager(Context context) {
        this.context = context;
        strings = new HashMap<String, String>();
        colors = new HashMap<String, Integer>();
        ids = new HashMap<String, Integer>();
        dimens = new HashMap<String, String>();
        drawables = new HashMap<String, String>();
        mipmaps = new HashMap<String, String>();
        fonts = new HashMap<String, String>();
        paths = new HashMap<String, String>();
    }

    public int getId(String v) {
        int index = v.indexOf('/');
        if (v.startsWith("@id")) {
            if (index != -1) {
                String key = v.substring(index + 1);//@id/
                if (ids.containsKey(key)) {
                    return ids.get(key);
                }
            }
        } else if (v.startsWith("@+id")) {
            if (index != -1) {
                String key = v.substring(index + 1);//@+id/
                if (ids.containsKey(key)) {
                    return ids.get(key);
                } else {
                    int id = View.generateViewId();
                    ids.put(key, id);
                    return id;
                }
            }
        }
        return 0;
    }

    public String getString(String v) throws NoSuchFieldException, IllegalAccessException {
        int index = v.indexOf('/');
        if (v.startsWith("@") && index != -1) {
            String key = v.substring(index + 1);//@string/
            if (v.startsWith("@android")) {//系统模式
                Field field = R.string.class.getField(key);
                if (field != null) {
                    return getContext().getString(field.getInt(null));
                }
            } else if (strings.containsKey(key)) {
                return strings.get(key);
            }
        }
        return v;
    }

    public int getColor(String v) throws NoSuchFieldException, IllegalAccessException {
        int index = v.indexOf('/');
        if (v.startsWith("@")) {
            if (index != -1) {
                String key = v.substring(index + 1);//@color/
                if (v.startsWith("@android")) {//系统模式
                    Field field = R.color.class.getField(key);
                    if (field != null) {
                        return getContext().getColor(field.getInt(null));
                    }
                } else if (colors.containsKey(key)) {
                    return colors.get(key);
                }
            }
        } else if (v.startsWith("?")) {
            if (index != -1) {
                String key = v.substring(index + 1);//?attr/
                Field field = R.attr.class.getField(key);
                if (field != null) {
                    int[] attrs = new int[]{field.getInt(null)};
                    // The theme attribute is read as a color with 0 as the default, so an
                    // attribute that holds no color also gives 0.
                    TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
                    return ta.getColor(0, 0);
                }
            }
        } else if (v.startsWith("#")) {
            // Three-digit shorthand is widened by doubling each digit, so "#f0a" becomes
            // "#ff00aa". Other lengths go to Color.parseColor, which throws
            // IllegalArgumentException for anything but its supported hex forms such as "#RRGGBB"
            // or "#AARRGGBB".
            if (v != null && v.length() == 4 && v.startsWith("#")) {
                String red = v.substring(1, 2);
                String green = v.substring(2, 3);
                String blue = v.substring(3, 4);
                return Color.parseColor("#" + red + red + green + green + blue + blue);
            } else if (v != null && v.startsWith("#")) {
                return Color.parseColor(v);
            }
        }
        return 0;
    }

    /**
     * Project dimensions come back as the raw text from the values XML, such as "16dp". A system
     * dimension is read in pixels, truncated to int, passed to ViewUtils.px2dip and suffixed with
     * "dp", so callers get a unit string for either kind. Unmatched input is returned unchanged.
     */
    public String getDimen(String v) throws NoSuchFieldException, IllegalAccessException {
        int index = v.indexOf('/');
        if (v.startsWith("@") && index != -1) {
            String key = v.substring(index + 1);//@dimen/
            if (v.startsWith("@android")) {//系统模式
                Field field = R.dimen.class.getField(key);
                if (field != null) {
                    return ViewUtils.px2dip(getContext(), (int) getContext().getResources().getDimension(field.getInt(null))) + "dp";
                }
            } else if (dimens.containsKey(key)) {
                return dimens.get(key);
            }
        }
        return v;
    }

    /**
     * Project drawables are stored only as file paths and are built on each call by
     * DrawableCreateor.fromPath, which also receives this manager. "?attr/x" resolves the theme
     * attribute with references followed and loads the resulting resource id. Anything unresolved
     * returns null.
     */
    public Drawable getDrawable(String v) throws NoSuchFieldException, IllegalAccessException {
        int index = v.indexOf('/');
        if (v.startsWith("@")) {
            if (index != -1) {
                String key = v.substring(index + 1);//@drawable/
                if (v.startsWith("@android")) {//系统模式
                    Field field = R.drawable.class.getField(key);
                    if (field != null) {
                        return getContext().getDrawable(field.getInt(null));
                    }
                } else if (drawables.containsKey(key)) {
                    return DrawableCreateor.fromPath(context, this, drawables.get(key));
                }
            }
        } else if (v.startsWith("?")) {
            if (index != -1) {
                String key = v.substring(index + 1);//?attr/
                Field field = R.attr.class.getField(key);
                if (field != null) {
                    TypedValue val = new TypedValue();
                    this.getContext().getTheme().resolveAttribute(field.getInt(null), val, true);
                    return getContext().getDrawable(val.resourceId);
                }
            }
        }
        return null;
    }

    /**
     * Works like getDrawable but reads the mipmaps table and android.R.mipmap instead.
     */
    public Drawable getMipmap(String v) throws NoSuchFieldException, IllegalAccessException {
        int index = v.indexOf('/');
        if (v.startsWith("@")) {
            if (index != -1) {
                String key = v.substring(index + 1);//@mipmap/
                if (v.startsWith("@android")) {//系统模式
                    Field field = R.mipmap.class.getField(key);
                    if (field != null) {
                        return getContext().getDrawable(field.getInt(null));
                    }
                } else if (mipmaps.containsKey(key)) {
                    return DrawableCreateor.fromPath(context, this, mipmaps.get(key));
                }
            }
        } else if (v.startsWith("?")) {
            if (index != -1) {
                String key = v.substring(index + 1);//?attr/
                Field field = R.attr.class.getField(key);
                if (field != null) {
                    TypedValue val = new TypedValue();
                    this.getContext().getTheme().resolveAttribute(field.getInt(null), val, true);
                    return getContext().getDrawable(val.resourceId);
                }
            }
        }
        return null;
    }

    public Typeface getFont(String v) {
        if (v.startsWith("@")) {
            int index = v.indexOf('/');
            if (v.startsWith("@") && index != -1) {
                String key = v.substring(index + 1);//@font/
                if (fonts.containsKey(key)) {
                    return Typeface.createFromFile(fonts.get(key));
                }
            }
        } else {
            if (!v.startsWith("file://")) {
                try {
                    return Typeface.create(v, Typeface.NORMAL);
                } catch (Throwable e) {
                }
            } else {
                String path = v.replace("file://", "");
                if (v.startsWith("file:///android_asset/")) {
                    path = resDir.getAbsolutePath().replace("/res", "/assets") + path.replace("/android_asset", "");
                }
                File fontFile = new File(path);
                // A path with no file behind it falls through to the default typeface below.
                if (fontFile.exists()) {
                    return Typeface.createFromFile(fontFile);
                }
            }

        }
        return Typeface.create((Typeface) null, Typeface.NORMAL);
    }

    public Typeface getFont(String v, int style) {
        // Applies the style on top of whatever getFont(v) resolved, including the default
        // fallback.
        return Typeface.create(getFont(v), style);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds the nested class name, so ("drawable", "ic_menu_add") reads
     * android.R.drawable.ic_menu_add. Any failure, such as an unknown class or field, yields 0.
     */
    public static int getResourceID(String cls, String name) {
        try {
            return Class.forName("android.R$" + cls).getField(name).getInt(null);
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * Copies entries from rm into this manager's tables, overwriting on equal keys, and returns
     * this for chaining. The ids and paths tables are not copied.
     */
    public ResourcesManager putAll(ResourcesManager rm) {
        this.strings.putAll(rm.strings);
        this.colors.putAll(rm.colors);
        this.drawables.putAll(rm.drawables);
        this.mipmaps.putAll(rm.mipmaps);
        this.dimens.putAll(rm.dimens);
        this.fonts.putAll(rm.fonts);
        return this;
    }

    public void setResDir(File resDir) {
        this.resDir = resDir;
    }

    public File getResDir() {
        return resDir;
    }

    public static void clearAll() {
        ALL_MAPS.clear();
    }

    /**
     * A null resDir yields a fresh, empty manager that is never cached. Otherwise the cache is
     * checked by absolute path, and on a hit the given context is ignored. A new manager is cached
     * before its directory is scanned, so a scan that stops partway still leaves that partial
     * manager in the cache.
     */
    public static ResourcesManager getInstance(Context context, File resDir) throws IOException {
        if (resDir != null && ALL_MAPS.containsKey(resDir.getAbsolutePath())) {
            return ALL_MAPS.get(resDir.getAbsolutePath());
        } else {
            ResourcesManager resourcesManager = new ResourcesManager(context);
            resourcesManager.setResDir(resDir);
            if (resDir == null) {
                return resourcesManager;
            }

            ALL_MAPS.put(resDir.getAbsolutePath(), resourcesManager);
            if (resDir.exists()) {
                File[] files = resDir.listFiles();
                if (files != null) {
                    for (File valueFile : files) {
                        try {
                            if (valueFile.isDirectory()) {
                                String d = valueFile.getName();
                                // Any folder name containing "-night" counts as night, for example
                                // "values-night" or "drawable-night-xxhdpi".
                                boolean night = d.indexOf("-night") != -1;
                                if (d.startsWith("drawable")) {
                                    // In light mode, night image and font folders are skipped
                                    // outright. In dark mode both default and night folders are
                                    // read, and File.listFiles does not specify an order, so for a
                                    // name present in both, whichever folder is listed last wins.
                                    if (night && !darkMode) {
                                        continue;
                                    }
                                    File[] children = valueFile.listFiles();
                                    if (children != null) {
                                        for (File drawableFile : children) {
                                            String fileName = drawableFile.getName();
                                            String absolutePath = drawableFile.getAbsolutePath();
                                            String name = FileUtils.getPrefixName(drawableFile);
                                            // Drops a trailing ".9", so a nine-patch name like
                                            // "bg.9" is registered as "bg", the name references
                                            // use.
                                            if (name.endsWith(".9")) {
                                                name = name.subSequence(0, name.length() - 2).toString();
                                            }
                                            resourcesManager.drawables.put(name, drawableFile.getAbsolutePath());
                                            resourcesManager.paths.put(name, drawableFile.getAbsolutePath());
                                        }
                                    }
                                } else if (d.startsWith("mipmap")) {
                                    if (night && !darkMode) {
                                        continue;
                                    }
                                    File[] children = valueFile.listFiles();
                                    if (children != null) {
                                        for (File mipmapFile : children) {
                                            String fileName = mipmapFile.getName();
                                            String absolutePath = mipmapFile.getAbsolutePath();
                                            String name = FileUtils.getPrefixName(mipmapFile);
                                            if (name.endsWith(".9")) {
                                                name = name.subSequence(0, name.length() - 2).toString();
                                            }
                                            resourcesManager.mipmaps.put(name, mipmapFile.getAbsolutePath());
                                            resourcesManager.paths.put(name, mipmapFile.getAbsolutePath());
                                        }
                                    }
                                } else if (d.startsWith("font")) {
                                    if (night && !darkMode) {
                                        continue;
                                    }
                                    File[] children = valueFile.listFiles();
                                    if (children != null) {
                                        for (File fontFile : children) {
                                            String fileName = fontFile.getName();
                                            String name = FileUtils.getPrefixName(fontFile);
                                            // Only .ttf files are registered; other files in a
                                            // font folder are ignored.
                                            if (fileName.endsWith(".ttf")) {
                                                resourcesManager.fonts.put(name, fontFile.getAbsolutePath());
                                                resourcesManager.paths.put(name, fontFile.getAbsolutePath());
                                            }
                                        }
                                    }
                                } else if (d.startsWith("values")) {
                                    // Values folders are read in both modes; night entries are
                                    // filtered per entry below rather than per folder.
                                    File[] children = valueFile.listFiles();
                                    if (children != null) {
                                        for (File xmlFile : children) {

                                            String name = xmlFile.getName();
                                            String filePrefixName = FileUtils.getPrefixName(xmlFile);
                                            if (name.endsWith(".xml")) {

                                                String key = null;
                                                String type = null;

                                                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                                XmlPullParser xmlPullParser = factory.newPullParser();
                                                // The whole file is read into memory first and then
                                                // parsed from a StringReader.
                                                final StringReader stringReader = new StringReader(FileUtils.readString(xmlFile));
                                                xmlPullParser.setInput(stringReader);
                                                int eventType = xmlPullParser.next();
                                                // Only a failure inside one event's handling is
                                                // swallowed here. A parse error thrown by next()
                                                // leaves this loop and ends scanning of the
                                                // remaining files in this folder, while the entries
                                                // already stored are kept.
                                                while (eventType != XmlPullParser.END_DOCUMENT && eventType != -1) {
                                                    try {
                                                        switch (eventType) {
                                                            case XmlPullParser.START_TAG: {
                                                                try {
                                                                    String tag = xmlPullParser.getName();
                                                                    // The tag name becomes the type used for the
                                                                    // following text, and its name attribute becomes the
                                                                    // key. For "<item>" the type is "item", so typed
                                                                    // items other than ids store no value.
                                                                    type = tag;
                                                                    key = xmlPullParser.getAttributeValue(null, "name");
                                                                    if (tag != null && tag.equals("item")) {
                                                                        String inline_type = xmlPullParser.getAttributeValue(null, "type");
                                                                        if (inline_type != null && inline_type.equals("id")) {
                                                                            // A night entry is kept in dark mode, or in light
                                                                            // mode only when no entry with that name exists yet,
                                                                            // while a non-night entry always overwrites. In
                                                                            // light mode the default therefore wins whatever the
                                                                            // folder order, yet night-only names still appear.
                                                                            // The string, color and dimen branches below use the
                                                                            // same rule.
                                                                            if (!night || (darkMode || !resourcesManager.ids.containsKey(xmlPullParser.getAttributeValue(null, "name")))) {
                                                                                resourcesManager.ids.put(xmlPullParser.getAttributeValue(null, "name"), View.generateViewId());
                                                                                resourcesManager.paths.put(xmlPullParser.getAttributeValue(null, "name"), xmlFile.getAbsolutePath());
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Throwable e) {
                                                                }
                                                                break;
                                                            }
                                                            case XmlPullParser.END_TAG: {
                                                                // Clearing the key means text after a closing tag,
                                                                // such as whitespace between entries, is never
                                                                // stored under the previous name.
                                                                key = null;
                                                                break;
                                                            }
                                                            case XmlPullParser.TEXT: {
                                                                try {
                                                                    if (type != null && key != null) {
                                                                        switch (type) {
                                                                            case "string": {
                                                                                //字符串
                                                                                if (!night || (darkMode || !resourcesManager.strings.containsKey(key))) {
                                                                                    // Turns the two-character sequence backslash-n into
                                                                                    // a real newline; other escapes are kept as written.
                                                                                    resourcesManager.strings.put(key, xmlPullParser.getText().replaceAll("\\\\n", "\n"));
                                                                                    resourcesManager.paths.put(key, xmlFile.getAbsolutePath());
                                                                                }
                                                                                break;
                                                                            }
                                                                            case "color": {
                                                                                //颜色
                                                                                if (!night || (darkMode || !resourcesManager.colors.containsKey(key))) {
                                                                                    // Text that Color.parseColor rejects, such as a
                                                                                    // "@color/" reference or a three-digit hex, throws
                                                                                    // and is swallowed, so that color is left out of the
                                                                                    // table.
                                                                                    resourcesManager.colors.put(key, Color.parseColor(xmlPullParser.getText()));
                                                                                    resourcesManager.paths.put(key, xmlFile.getAbsolutePath());
                                                                                }
                                                                                break;
                                                                            }
                                                                            case "dimen": {
                                                                                //尺寸
                                                                                if (!night || (darkMode || !resourcesManager.dimens.containsKey(key))) {
                                                                                    // Dimensions are stored as raw text and are
                                                                                    // converted only by whoever reads them.
                                                                                    resourcesManager.dimens.put(key, xmlPullParser.getText());
                                                                                    resourcesManager.paths.put(key, xmlFile.getAbsolutePath());
                                                                                }
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Throwable e) {
                                                                }
                                                                break;
                                                            }
                                                            default: {
                                                                break;
                                                            }
                                                        }
                                                    } catch (Throwable e) {
                                                    }
                                                    eventType = xmlPullParser.next();
                                                }

                                                stringReader.close();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            }
            return resourcesManager;
        }
    }

}
