/*
 * Tests the DesignerMainMenu action in the IDE window from QiplatStart.ide(), with HxPlugin
 * initialised. The action must be enabled only for an editor on an existing .xml file. perform
 * must start a QiPluginFormActivity, which QiplatStart.form builds from the IDE's next started
 * intent. The back press in QiplatStart.close must write the designer's XML to both the file and
 * the editor, and a recreated form must still show and write back the same text.
 */
package com.welvaria.designer.plugin.qiplat.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qiplat.api.component.widget.editor.Editor;
import com.qiplat.api.plugin.PluginDescriptor;
import com.qiplat.develop.component.app.QiPluginFormActivity;
import com.qiplat.framework.Qiplat;
import com.welvaria.designer.app.Start;
import com.welvaria.designer.plugin.qiplat.HxPlugin;
import com.welvaria.designer.plugin.qiplat.QiplatStart;
import com.welvaria.util.file.FileUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DesignerMainMenuTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }

    /**
     * A full-screen LinearLayout holding one TextView with the text "Hello", which the form's
     * preview must show.
     */
    private static final String XML = "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\" android:layout_width=\"match_parent\" android:layout_height=\"match_parent\">"
            + "<TextView android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:text=\"Hello\"/></LinearLayout>";
    private Activity ide;
    private File dir;
    /**
     * Given Qiplat::startForm, the action's form intent lands on the IDE activity, where
     * QiplatStart.form picks it up.
     */
    private final DesignerMainMenu menu = new DesignerMainMenu(Qiplat::startForm);

    @Before
    public void start() {
        ide = QiplatStart.ide();
        new HxPlugin().onInit(new PluginDescriptor());
        // Test files go in the IDE activity's external files directory.
        dir = ide.getExternalFilesDir(null);
    }

    @Test
    public void enabledOnlyForAnExistingXmlFile() {
        FileUtils.writeString(new File(dir, "main.xml"), XML);
        FileUtils.writeString(new File(dir, "main.txt"), XML);
        // Enabling needs both an .xml name and an existing file: main.txt exists but is refused,
        // gone.xml is never written, and a null URI gives false rather than an exception.
        assertTrue(menu.isEnabled(new Editor(ide, new File(dir, "main.xml").toURI(), XML)));
        assertFalse(menu.isEnabled(new Editor(ide, new File(dir, "main.txt").toURI(), XML)));
        assertFalse(menu.isEnabled(new Editor(ide, new File(dir, "gone.xml").toURI(), XML)));
        assertFalse(menu.isEnabled(new Editor(ide, null, XML)));
    }

    @Test
    public void performOpensTheFormOnTheTextAndClosingWritesItBack() {
        File file = new File(dir, "main.xml");
        FileUtils.writeString(file, XML);
        Editor editor = new Editor(ide, file.toURI(), XML);
        // The editor's view becomes the IDE content before the action runs.
        ide.setContentView(editor.getView());
        menu.perform(editor);
        // Robolectric records the started intent without launching it, so the form activity is
        // built from it by hand.
        ActivityController<QiPluginFormActivity> form = QiplatStart.form(ide);
        assertNotNull(Start.find(form.get(), "Hello"));
        QiplatStart.close(form);
        String text = FileUtils.readString(file);
        // Writing back adds an XML declaration and keeps the TextView's text.
        assertTrue(text, text.startsWith("<?xml") && text.contains("android:text=\"Hello\""));
        // The editor receives exactly the text written to the file.
        assertEquals(text, editor.getText().toString());
    }

    @Test
    public void recreatedFormShowsAndWritesBackTheSavedText() {
        File file = new File(dir, "main.xml");
        FileUtils.writeString(file, XML);
        Editor editor = new Editor(ide, file.toURI(), XML);
        ide.setContentView(editor.getView());
        menu.perform(editor);
        // recreate() tears down and rebuilds the form as on a configuration change, so the text
        // must come back from saved state.
        ActivityController<QiPluginFormActivity> form = QiplatStart.form(ide).recreate();
        assertNotNull(Start.find(form.get(), "Hello"));
        QiplatStart.close(form);
        assertTrue(FileUtils.readString(file).contains("android:text=\"Hello\""));
    }
}
