// Stands in for the Qiplat IDE's com.qiplat.api.plugin.app.BasePluginApp (ships only inside the IDE): a plug-in's
// entry point. It is a Context wrapping the application's (that of the IDE window Qiplat.getActivity(), so the IDE
// sets its window before it creates plug-ins), and registers itself in PluginEnvironment. The IDE calls onInit once
// loaded, onUninstall when the user removes it, and getSettingManager for its settings page (null: none).
package com.qiplat.api.plugin.app;

import android.content.ContextWrapper;

import com.qiplat.api.plugin.PluginDescriptor;
import com.qiplat.api.plugin.setting.PluginSettingManager;
import com.qiplat.api.plugin.util.PluginEnvironment;
import com.qiplat.framework.Qiplat;

public class BasePluginApp extends ContextWrapper {

    public BasePluginApp() {
        super(Qiplat.getActivity().getApplicationContext());
        PluginEnvironment.addPlugin(this);
    }

    public void onInit(PluginDescriptor descriptor) {
    }

    public void onUninstall() {
        PluginEnvironment.removePlugin(this);
    }

    public PluginSettingManager getSettingManager() {
        return null;
    }
}
