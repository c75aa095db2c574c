/*
 * Checks that LoadingBar shows its title beside a drawable icon. It then checks that while the bar
 * is off screen, both the icon rotation and the width of the drawn sweep stay fixed, and that the
 * icon starts turning again once the bar is back on screen.
 */
package com.welvaria.widget.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.welvaria.designer.app.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingBarTest {
    @Test
    public void showsItsTitleBesideTheTurningIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingBar bar = new LoadingBar(activity).setTitle("正在加载");
        activity.setContentView(bar);
        assertNotNull(Start.find(bar, "正在加载"));
        // imageView is read directly here; the drawable must be set before any frame runs.
        assertNotNull(bar.imageView.getDrawable());
    }

    /** Runs a few of the main looper's tasks: an idle would never end while the bar turns on screen. */
    private static void frames() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The width of the sweep the bar draws now. */
    private static int sweep(LoadingBar bar) {
        int[] width = {0};
        // The canvas subclass records the width of the last rect drawn, which is the sweep.
        bar.draw(new Canvas(Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                width[0] = rect.width();
            }
        });
        return width[0];
    }

    @Test
    public void offTheScreenItsSweepAndIconStandStillAndBackOnTheyGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingBar bar = new LoadingBar(activity).setTitle("正在加载");
        activity.setContentView(bar);
        // An explicit 400 by 80 layout gives the sweep room to grow.
        bar.layout(0, 0, 400, 80);
        frames();
        // Replacing the content view takes the bar off screen.
        activity.setContentView(new View(activity));
        // Frames run once before the values are recorded, so anything already queued has settled.
        frames();
        float turned = bar.imageView.getRotation();
        int swept = sweep(bar);
        frames();
        assertEquals(turned, bar.imageView.getRotation(), 0f);
        // Neither the rotation nor the sweep width may change while the bar is off screen.
        assertEquals(swept, sweep(bar));

        activity.setContentView(bar);
        frames();
        // Putting the bar back must resume the rotation.
        assertNotEquals(turned, bar.imageView.getRotation(), 0f);
    }
}
