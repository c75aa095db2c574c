/*
 * Checks that HxWindowMenu shows its items and sends a click first to the item's own handler and
 * then to the menu's listener. It also checks that a width set before showing is the shown
 * window's width, and that an item removed while showing disappears from the content.
 */
package com.welvaria.widget.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.welvaria.designer.app.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxWindowMenuTest {
    @Test
    public void showsItsItemsAndAnswersTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The menu is anchored to the activity's decor view.
        HxWindowMenu menu = new HxWindowMenu(activity, activity.getWindow().getDecorView());
        StringBuilder heard = new StringBuilder();
        menu.addItem(HxMenuItem.from("复制").click(item -> heard.append("item ")));
        menu.addItem(HxMenuItem.from("粘贴"));
        menu.setOnItemClickListener(item -> heard.append(item.title()));
        // isShowing must be true right after show.
        menu.show(false);
        assertTrue(menu.isShowing());

        ((View) Start.find(menu.getContentView(), "复制").getParent()).performClick();
        // "item " before the title shows the item's handler ran before the menu's listener.
        assertEquals("item 复制", heard.toString());
    }

    @Test
    public void aSizedMenuShowsAtItsSizeAndAnItemRemovedWhileShownLeavesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxWindowMenu menu = new HxWindowMenu(activity, activity.getWindow().getDecorView());
        menu.addItem(HxMenuItem.from("复制"));
        menu.addItem(HxMenuItem.from("粘贴"));
        menu.setWidth(300);
        menu.show(false);
        shadowOf(Looper.getMainLooper()).idle();
        // The width is read from the root of the content view, which is the shown window.
        assertEquals(300, menu.getContentView().getRootView().getWidth());

        menu.remove(0);
        // A second of looper time lets posted work after the removal finish before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(Start.find(menu.getContentView(), "复制"));
    }
}
