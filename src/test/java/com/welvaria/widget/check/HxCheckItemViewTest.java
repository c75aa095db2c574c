/*
 * Checks that tapping an HxCheckItemView row by its title checks the item and calls the listener
 * exactly once with the title and the new state.
 */
package com.welvaria.widget.check;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welvaria.designer.app.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxCheckItemViewTest {
    @Test
    public void aTapOnTheRowChecksItAndTellsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxCheckItemView item = new HxCheckItemView(activity).setTitle("自动换行");
        StringBuilder heard = new StringBuilder();
        // The trailing ';' makes a second call show up as extra text in the assertion.
        item.setOnCheckChangeListener((view, checked) -> heard.append(view.getTitle()).append('=').append(checked).append(';'));
        activity.setContentView(item);

        Start.tap(activity, "自动换行");
        assertEquals("自动换行=true;", heard.toString());
    }
}
