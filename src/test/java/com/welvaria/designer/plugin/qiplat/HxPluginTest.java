/*
 * Checks HxPlugin's life cycle in the IDE window built by QiplatStart.ide(). onInit loads
 * com.welvaria.designer.settings.json from the external files directory into Keys.settingManager
 * and the static BaseAttrEditor.collect_res, and onUninstall deletes that file. The plugin's
 * setting page toggles USE_CACHE and writes the change back through HxPlugin.setting_file.
 */
package com.welvaria.designer.plugin.qiplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.qiplat.api.component.page.setting.SettingPage;
import com.qiplat.api.plugin.PluginDescriptor;
import com.welvaria.designer.BaseAttrEditor;
import com.welvaria.designer.Keys;
import com.welvaria.designer.app.Start;
import com.welvaria.util.file.FileUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxPluginTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }


    @Test
    public void onInitLoadsTheSettingsAndFavouritesAndOnUninstallDeletesTheFile() {
        Activity ide = QiplatStart.ide();
        File file = new File(ide.getExternalFilesDir(null), "com.welvaria.designer.settings.json");
        // The file is written before onInit, so onInit must load these values; USE_CACHE false
        // differs from the true seen in the second test, where no file is written.
        FileUtils.writeString(file, "{\"USE_CACHE\":false,\"COLLECTS\":{\"com.example.R$color\":[\"accent\",\"primary\"]}}");
        HxPlugin plugin = new HxPlugin();
        plugin.onInit(new PluginDescriptor());
        assertFalse(Keys.settingManager.getBoolean("USE_CACHE"));
        assertEquals(Arrays.asList("accent", "primary"), BaseAttrEditor.collect_res.get("com.example.R$color"));
        // Uninstalling removes the settings file.
        plugin.onUninstall();
        assertFalse(file.exists());
    }

    @Test
    public void settingsPageSwitchesUseCacheAndShowsTheContact() {
        Activity ide = QiplatStart.ide();
        HxPlugin plugin = new HxPlugin();
        plugin.onInit(new PluginDescriptor());
        SettingPage page = new SettingPage(ide);
        // The setting manager fills the page, whose view becomes the window content so Start.find
        // can reach its labels.
        plugin.getSettingManager().create(page);
        ide.setContentView(page.getView());
        assertTrue(Keys.settingManager.getBoolean("USE_CACHE"));
        ((View) Start.find(ide, "使用缓存").getParent().getParent()).performClick();
        assertFalse(Keys.settingManager.getBoolean("USE_CACHE"));
        // The toggle is saved to the file at once, as JSON.
        assertTrue(FileUtils.readString(HxPlugin.setting_file).contains("\"USE_CACHE\":false"));
        ((View) Start.find(ide, "联系开发者").getParent().getParent()).performClick();
        // The contact row opens a dialog whose text must match exactly.
        assertNotNull(Start.find(Start.dialog().getWindow().getDecorView(), "开发者: Developer\nQQ: 10000000\n邮箱: developer@mail.example\nQQ群: 10000001"));
    }
}
