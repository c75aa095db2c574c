package com.ixvonor.develop.plugin.chinese.android.layout.page;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvonor.develop.plugin.chinese.android.layout.TLYParser;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.util.TLYStringer;
import com.welvaria.designer.R;
import com.welvaria.designer.app.Start;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 结绳 IDE's part, as a host would do it: mvn -q test -Dtest=TieStart [-Dfile=PATH.tly].
 * Starts TieAppLayoutDesign with the TLYNode parsed from the file (none without -Dfile: then the root-layout chooser
 * shows), opens the tree drawer and selects the root, opens the property drawer, presses back, and prints the TLY text of the TLYNode it returns.
 * After each step it prints the visible texts and writes target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class TieStart {

    @Test
    public void start() throws Exception {
        // The file comes from -Dfile; null or empty means no node, so the page starts with the
        // root-layout chooser instead of a layout.
        String file = System.getProperty("file");
        TLYNode node = file == null || file.isEmpty() ? null
                : new TLYParser(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)).parseNode();
        // The page reads the layout from "@layout_node" and the path from "current_path"; without
        // -Dfile both extras are null.
        Intent intent = new Intent().putExtra("@layout_node", node).putExtra("current_path", file);
        TieAppLayoutDesign page = Robolectric.buildActivity(TieAppLayoutDesign.class, intent).setup().get();
        Start start = new Start();
        start.show(page, "TieAppLayoutDesign " + (node == null ? "" : file));
        // With no node the chooser is showing and there is no root row to select, so the run ends
        // after the first screen.
        if (node == null) return;
        Start.click(page, "组件树");
        start.show(page, "组件树");
        // Tree rows read "name (class name)"; tapping the row for the parsed node selects the
        // root.
        Start.tap(page, node.name + " (" + node.clazz.name + ")");
        ((DrawerLayout) page.findViewById(R.id.drawer_layout)).closeDrawers();
        Start.click(page, "属性");
        start.show(page, "属性 (选中根节点)");
        ((DrawerLayout) page.findViewById(R.id.drawer_layout)).closeDrawers();
        // The result intent is set only on back, so it must come before reading "@layout_node".
        back(page);
        TLYNode result = (TLYNode) shadowOf(page).getResultIntent().getSerializableExtra("@layout_node");
        System.out.println("== back: @layout_node\n" + new TLYStringer().stringify(result));
    }

    // 返回键, 交回布局
    private static void back(TieAppLayoutDesign page) {
        // Back is sent as a full down and up pair, and the main looper is idled so the work it
        // posts runs before the result is read.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
