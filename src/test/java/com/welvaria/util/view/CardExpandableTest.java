/*
 * Puts a titled card with one text item on screen and uses CardExpandable as the card's click
 * listener. The title and item must be found, and successive clicks must hide and then show the
 * item.
 */
package com.welvaria.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welvaria.designer.app.Start;
import com.welvaria.widget.card.HxCardItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardExpandableTest {
    @Test
    public void cardShowsTitleAndItemsAndAClickFoldsAndUnfoldsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxCardItemView card = new HxCardItemView(activity).setTitle("布局");
        TextView item = new TextView(activity);
        item.setText("线性布局");
        card.addView(item);
        // The listener is given the card it folds, so a click on the card toggles that card's own
        // items.
        card.setOnClickListener(new CardExpandable(card));
        activity.setContentView(card);
        assertNotNull(Start.find(activity, "布局"));
        assertNotNull(Start.find(activity, "线性布局"));

        // The first click folds the item to GONE, and the second brings it back to VISIBLE.
        card.performClick();
        assertEquals(View.GONE, item.getVisibility());
        card.performClick();
        assertEquals(View.VISIBLE, item.getVisibility());
    }
}
