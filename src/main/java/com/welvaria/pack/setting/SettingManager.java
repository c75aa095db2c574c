/*
 * Keeps settings as key/value pairs in a JSON object and can mirror that object to a text file.
 * Each put stores the value and, once a file is set, rewrites the whole object to that file. A
 * read looks in the JSON object first, then in the registered defaults, and copies a default it
 * finds into the object and file. Call setFile before any put whose value should be saved; with
 * loading on, it replaces the values in memory with the file's contents.
 */
package com.welvaria.pack.setting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager {
    /**
     * Live values; setFile with loading replaces this object as a whole.
     */
    private JSONObject object = new JSONObject();
    /**
     * Defaults from putDefault, read only when the JSON object lacks the key; LinkedHashMap keeps
     * insertion order.
     */
    private Map<String, Object> map = new LinkedHashMap<>();
    private File file;

    public void put(String key, Object val) {
        try {
            object.put(key, val);
            if (file != null) {
                // The whole object is written each time, not just the key that changed.
                writeString(file, object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object get(String key) {
        try {
            if (object.has(key)) {
                return object.get(key);
            } else if (map.containsKey(key)) {
                Object defaultValue = map.get(key);
                // Storing the default makes later reads find it in the object, so a later
                // putDefault for this key no longer changes what get returns.
                put(key, defaultValue);
                return defaultValue;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when neither the object nor the defaults hold the key, or when a JSONException
        // was caught.
        return null;
    }

    public <T> T get(String key, T defaultValue) {
        Object val = get(key);
        // The cast is unchecked, so a wrong type only fails with ClassCastException where the
        // caller uses the result.
        return val == null ? defaultValue : (T) val;
    }

    public String getString(String key) {
        return (String) get(key);
    }

    public int getInt(String key) {
        // Unboxing needs an Integer; a null result throws NullPointerException and a stored Long
        // throws ClassCastException.
        return (int) get(key);
    }

    public boolean getBoolean(String key) {
        return (boolean) get(key);
    }

    public double getDouble(String key) {
        // Going through Number accepts Integer, Long or Double values, e.g. a stored 3 returns
        // 3.0.
        return ((Number) get(key)).doubleValue();
    }

    public long getLong(String key) {
        return ((Number) get(key)).longValue();
    }

    public JSONObject getObject(String key) {
        return (JSONObject) get(key);
    }

    public JSONArray getArray(String key) {
        return (JSONArray) get(key);
    }

    public void putDefault(String key, Object obj) {
        map.put(key, obj);
    }

    public void setFile(File file) {
        setFile(file, true);
    }

    /**
     * With load false, only the target for later writes changes and the current values stay.
     */
    public void setFile(File file, boolean load) {
        this.file = file;
        if (load) {
            try {
                // An unreadable file gives empty text, which the JSON parser rejects; the caught
                // exception leaves the previous object in place.
                object = new JSONObject(readString(file));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public File getFile() {
        return file;
    }

    public String toString() {
        return object.toString();
    }

    private static String readString(File path) {
        try {
            //读
            BufferedReader bf = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String s;
            boolean first = true;
            StringBuilder builder = new StringBuilder();
            // Joins lines with '\n', so line endings become '\n' and no trailing newline is kept.
            while ((s = bf.readLine()) != null) {
                if (first) {
                    first = false;
                    builder.append(s);
                } else {
                    builder.append('\n').append(s);
                }
            }
            bf.close();
            return builder.toString();
        } catch (Exception e) {
            // Any read failure, including a missing file, gives an empty string.
            return "";
        }
    }

    private static void writeString(File path, String text) {
        try {
            if (!path.exists()) {
                // Creates missing parent directories before the file itself.
                createFile(path);
            }
            //写
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
            bw.write(text);
            bw.flush();
            bw.close();
        } catch (Exception e) {
        }
    }

    private static boolean createFile(File file) {
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
