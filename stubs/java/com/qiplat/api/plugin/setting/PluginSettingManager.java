// Stands in for the Qiplat IDE's com.qiplat.api.plugin.setting.PluginSettingManager (ships only inside the IDE): a
// plug-in's settings. The IDE calls create with its settings page, onActivityResult while the page is open and
// exitSetting when it closes; getContext is the context the settings' dialogs show in.
package com.qiplat.api.plugin.setting;

import android.content.Context;
import android.content.Intent;

import com.qiplat.api.component.page.setting.SettingPage;

public interface PluginSettingManager {

    void create(SettingPage page);

    void exitSetting();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    Context getContext();
}
