package com.welvaria.widget.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.welvaria.designer.app.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class HxWindowTest {
    @Test
    public void floatingWindowShowsTitleAndContentAndItsCloseButtonDismissesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxWindow window = new HxWindow(activity);
        TextView content = new TextView(activity);
        content.setText("窗口内容");
        window.setContentViewForTitleBar(content, 300, 200);
        window.setTitle("预览");
        window.show();
        assertTrue(window.isShowing());
        assertNotNull(Start.find(window.getLayout(), "预览"));
        assertNotNull(Start.find(window.getLayout(), "窗口内容"));

        window.getButtonClose().performClick();
        assertFalse(window.isShowing());
    }

    @Test
    public void boundsForASideGravityAreNotTakenForCentred() {
        ShadowSettings.setCanDrawOverlays(true);
        HxWindow window = new HxWindow(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(new Rect(0, 0, 300, 750), window.calculateViewBounds(400, 800, 100, 50, Gravity.LEFT | Gravity.TOP));
        assertEquals(new Rect(-300, -750, 300, 750), window.calculateViewBounds(400, 800, 100, 50, Gravity.RIGHT | Gravity.BOTTOM));
        assertEquals(new Rect(-150, -375, 250, 425), window.calculateViewBounds(400, 800, 100, 50, Gravity.CENTER));
    }
}
