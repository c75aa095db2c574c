/*
 * Tests LayoutDesignerMenu in the IDE window. perform shows a language dialog, and clicking an
 * entry starts a form whose drawer lists the AndroidX group only for native Android. Closing the
 * form leaves a result in the IDE whose copy button puts the produced XML on the clipboard.
 */
package com.welvaria.designer.plugin.qiplat.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.qiplat.api.plugin.PluginDescriptor;
import com.qiplat.develop.component.app.QiPluginFormActivity;
import com.qiplat.framework.data.DataHolder;
import com.welvaria.designer.app.Start;
import com.welvaria.designer.plugin.qiplat.HxPlugin;
import com.welvaria.designer.plugin.qiplat.QiplatStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LayoutDesignerMenuTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }

    /**
     * Must be set before open runs, since open looks up the language entry in this window.
     */
    private Activity ide;

    /** Performs the menu, chooses the language and checks the library groups of the form it starts. */
    private ActivityController<QiPluginFormActivity> open(String language, boolean androidx) {
        // Performing with an empty DataHolder shows the language list dialog.
        new LayoutDesignerMenu().perform(new DataHolder());
        ListView list = (ListView) Start.findType(Start.dialog().getWindow().getDecorView(), ListView.class);
        // Passes position 1 for "结绳安卓" and 0 otherwise, the order this list is expected to have.
        list.performItemClick(Start.find(ide, language), language.equals("结绳安卓") ? 1 : 0, 0);
        ActivityController<QiPluginFormActivity> form = QiplatStart.form(ide);
        DrawerLayout drawer = (DrawerLayout) Start.findType(form.get().getWindow().getDecorView(), DrawerLayout.class);
        // Opening without animation lays out the library groups at once for the lookup; the drawer
        // is then closed again.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(androidx, Start.find(form.get(), "AndroidX") != null);
        drawer.closeDrawer(GravityCompat.START, false);
        return form;
    }

    @Test
    public void chosenLanguageOpensTheFormAndItsResultIsCopied() {
        ide = QiplatStart.ide();
        new HxPlugin().onInit(new PluginDescriptor());
        // The first form is closed and the dialog left afterwards is dismissed before the second
        // choice.
        QiplatStart.close(open("结绳安卓", false));
        Start.dialog().dismiss();

        QiplatStart.close(open("原生安卓", true));
        // After the native form closes, the IDE shows "可视化布局器". An untouched design yields only
        // the XML declaration, which is what gets copied.
        assertNotNull(Start.find(ide, "可视化布局器"));
        Start.click(ide, "复制内容");
        ClipboardManager clipboard = (ClipboardManager) ide.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("<?xml version='1.0' encoding='utf-8' ?>\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
