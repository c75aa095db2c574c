// Stands in for the 结绳 IDE's com.ixvonor.develop.util.firstparty.android.SettingUtils, which ships only inside the
// IDE and cannot be had. Only the members the plug-in calls: settings kept in SystemPath.CACHE/setting.properties;
// put* collects changes, commit writes them.
package com.ixvonor.develop.util.firstparty.android;

import com.ixvonor.develop.util.constant.SystemPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SettingUtils {

    private static final File FILE = new File(SystemPath.CACHE, "setting.properties");
    private static Properties edits;

    private static Properties load() {
        Properties properties = new Properties();
        if (FILE.isFile()) {
            try (InputStream in = new FileInputStream(FILE)) {
                properties.load(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return properties;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = load().getProperty(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public static void putBoolean(String key, boolean value) {
        if (edits == null) edits = load();
        edits.setProperty(key, String.valueOf(value));
    }

    public static void commit() {
        if (edits == null) return;
        FILE.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(FILE)) {
            edits.store(out, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        edits = null;
    }
}
