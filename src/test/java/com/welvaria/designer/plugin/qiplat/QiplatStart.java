package com.welvaria.designer.plugin.qiplat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.qiplat.api.component.widget.editor.Editor;
import com.qiplat.api.plugin.PluginDescriptor;
import com.qiplat.develop.component.app.QiPluginFormActivity;
import com.qiplat.framework.Qiplat;
import com.welvaria.designer.app.Start;
import com.welvaria.designer.plugin.qiplat.action.DesignerMainMenu;
import com.welvaria.util.file.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's Qiplat start: mvn -q test -Dtest=QiplatStart -Dfile=PATH.
 * Does what the Qiplat IDE does: opens its window, creates HxPlugin and calls onInit, opens the file in an Editor,
 * performs DesignerMainMenu (可视化布局) on it when enabled, shows the form and presses back, which writes the
 * designer's text back to the file and the editor. Prints the visible texts and writes target/start-N.png after each
 * step, as Start does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class QiplatStart {

    /**
     * Needs -Dfile; without it, new File(null) throws a NullPointerException.
     */
    @Test
    public void start() throws Exception {
        Start start = new Start();
        Activity ide = ide();
        // onInit runs before any editor or menu exists, in the same order as the IDE.
        new HxPlugin().onInit(new PluginDescriptor());
        File file = new File(System.getProperty("file"));
        Editor editor = new Editor(ide, file.toURI(), FileUtils.readString(file));
        ide.setContentView(editor.getView());
        // Qiplat::startForm starts the form from the activity set in ide().
        DesignerMainMenu menu = new DesignerMainMenu(Qiplat::startForm);
        start.show(ide, "Editor " + file + ", " + menu.getTitle() + (menu.isEnabled(editor) ? " enabled" : " disabled"));
        // The menu is disabled for a missing file, a file without an .xml name, or an editor
        // without a URI, so there is nothing more to show.
        if (!menu.isEnabled(editor)) return;
        menu.perform(editor);
        ActivityController<QiPluginFormActivity> form = form(ide);
        start.show(form.get(), menu.getTitle());
        close(form);
        start.show(ide, "back");
    }

    /** The Qiplat IDE's window, set as Qiplat.getActivity(). */
    public static Activity ide() {
        Activity ide = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Qiplat.startForm starts from this window, so form() finds the started intent on it.
        Qiplat.setActivity(ide);
        return ide;
    }

    /** Opens the form the IDE's window has just started, as the system does. */
    public static ActivityController<QiPluginFormActivity> form(Activity ide) {
        // The started intent is removed from the queue, so each started form can be opened only
        // once.
        return Robolectric.buildActivity(QiPluginFormActivity.class, shadowOf(ide).getNextStartedActivity()).setup();
    }

    /** Presses back in the form, and ends its activity if it finishes. */
    public static void close(ActivityController<QiPluginFormActivity> form) {
        form.get().onBackPressed();
        // If back did not finish the form, it is left running; a finished form is driven through
        // the rest of its lifecycle, as the system would.
        if (form.get().isFinishing()) form.pause().stop().destroy();
        // Runs posted work, such as writing back to the file and editor, before callers assert on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
