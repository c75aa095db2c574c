// Stands in for the Qiplat IDE's com.qiplat.api.plugin.util.PluginEnvironment (ships only inside the IDE): what the
// IDE knows of the plug-ins it has loaded. Only the members the plug-in calls: getPluginLoader(packageName), the class
// loader of that plug-in, and getContext(object), the context of the plug-in whose class loader loaded the object.
// addPlugin and removePlugin are the host's side, called by BasePluginApp when a plug-in is created or uninstalled.
package com.qiplat.api.plugin.util;

import android.content.Context;

import com.qiplat.api.plugin.app.BasePluginApp;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginEnvironment {

    private static final Map<String, BasePluginApp> plugins = new LinkedHashMap<>();

    public static void addPlugin(BasePluginApp plugin) {
        plugins.put(plugin.getPackageName(), plugin);
    }

    public static void removePlugin(BasePluginApp plugin) {
        plugins.remove(plugin.getPackageName());
    }

    public static ClassLoader getPluginLoader(String packageName) {
        BasePluginApp plugin = plugins.get(packageName);
        return plugin == null ? null : plugin.getClass().getClassLoader();
    }

    public static Context getContext(Object object) {
        for (BasePluginApp plugin : plugins.values()) {
            if (plugin.getClass().getClassLoader() == object.getClass().getClassLoader()) {
                return plugin;
            }
        }
        return null;
    }
}
