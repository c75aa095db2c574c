/*
 * Drives the designer page from the home screen under Robolectric. Text set in the home editor
 * goes to a BaseActivity built from the intent the home page started for a result. The page's
 * result is then handed back to the home activity by hand. The test also checks that favourites in
 * the static BaseAttrEditor.collect_res reach settings.json and are read back when Start.home()
 * runs again. Start.reset() runs after each test.
 */
package com.welvaria.designer.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.welvaria.app.base.BaseActivity;
import com.welvaria.designer.BaseAttrEditor;
import com.welvaria.designer.LayoutDesignerTest;
import com.welvaria.designer.R;
import com.welvaria.designer.app.Start;
import com.welvaria.util.file.FileUtils;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesignerPageTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }

    @Test
    public void backClosesDrawerThenReturnsXmlToEditorAndHomeKeepsFavourites() throws Exception {
        Activity home = Start.home();
        CodeEditor editor = home.findViewById(R.id.editor);
        editor.setText("<LinearLayout><Button android:text=\"OK\"/></LinearLayout>");
        Start.menu(home, "可视化编辑");
        Intent start = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(BaseActivity.class, start).setup().get();
        LayoutDesignerTest.drawer(page, "组件");
        LayoutDesignerTest.drawer(page, null);
        // Closing the drawer must not end the page; only the back key below should.
        assertFalse(page.isFinishing());

        // 资源选择器长按收藏留下的收藏夹
        BaseAttrEditor.collect_res.put("android.R$color", new ArrayList<>(Arrays.asList("holo_blue_dark")));
        // Back must finish the page with RESULT_OK. settings.json is read only after this press,
        // so the favourites put above must be stored by then.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Delivers the page's result intent to the home activity as the system would; the editor
        // text is checked only after this delivery.
        shadowOf(home).receiveResult(start, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        String xml = editor.getText().toString();
        // The returned XML gains an XML declaration and the android namespace and keeps the
        // button's text attribute.
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("xmlns:android=") && xml.contains("android:text=\"OK\""));

        JSONObject settings = new JSONObject(FileUtils.readString(new File(home.getExternalFilesDir(null), "settings.json")));
        assertEquals("holo_blue_dark", settings.getJSONObject("COLLECTS").getJSONArray("android.R$color").getString(0));
        // Clearing the map before a new home page shows that the favourite comes back from the
        // file, not from the static map.
        BaseAttrEditor.collect_res.clear();
        Start.home();
        assertEquals(Arrays.asList("holo_blue_dark"), BaseAttrEditor.collect_res.get("android.R$color"));
        // Cleared again so the static map does not carry into later tests.
        BaseAttrEditor.collect_res.clear();
    }
}
