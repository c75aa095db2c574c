/*
 * Checks HxSwitchButtonItem, which shows a title and description, switches on a tap and can then
 * be drawn. It also checks HxSwitchButton when its knob is dragged partway and released: no check
 * change is reported, and the knob is drawn back at its start inside the outline.
 */
package com.welvaria.widget.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welvaria.designer.app.Start;
import com.welvaria.widget.button.HxSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HxSwitchButtonItemTest {
    @Test
    public void showsTitleAndDescriptionAndATapSwitchesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxSwitchButtonItem item = new HxSwitchButtonItem(activity).setTitle("自动换行").setDescription("长行折到下一行");
        // An array element lets the lambda append to the string.
        String[] heard = {""};
        item.setOnCheckChangeListener((view, checked) -> heard[0] += view.getTitle() + "=" + checked);
        activity.setContentView(item);
        assertNotNull(Start.find(activity, "长行折到下一行"));

        Start.tap(activity, "自动换行");
        assertTrue(item.isChecked());
        assertEquals("自动换行=true", heard[0]);
        // Drawing the switched item at a fixed size must complete without throwing.
        Start.draw(item, new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)), 400, 200);
    }

    @Test
    public void aKnobDraggedPartwayAndLetGoSnapsBackInsideTheOutlineWithoutANotice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxSwitchButton button = new HxSwitchButton(activity);
        String[] heard = {""};
        button.setOnCheckChangeListener((b, checked) -> heard[0] += checked);
        activity.setContentView(button); // fills the screen, larger than the switch it draws
        // Idling lets layout run, so getWidth and getHeight are no longer zero.
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        // The drag runs from x 10 to 30% of the width along the vertical middle, which stops short
        // of switching.
        float y = button.getHeight() / 2f, x = button.getWidth() * 0.3f;
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets the knob's return finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", heard[0]);

        List<RectF> drawn = new ArrayList<>();
        // The canvas records every rounded rect in draw order: outline first, then a rect inside
        // it, then the knob.
        button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.add(new RectF(rect));
            }
        });
        RectF outline = drawn.get(0);
        // Even though the view is larger than the switch it draws, the second rect must lie within
        // the outline.
        assertTrue(outline.contains(drawn.get(1)));
        assertEquals(outline.left + 3, drawn.get(2).left, 0.5f); // the knob is back at the start
        assertEquals(outline.top + 3, drawn.get(2).top, 0.5f);
    }
}
