/*
 * Checks HxTabLayout's selection and click callbacks when tabs are clicked. A click on an
 * unselected tab selects it, and a click on the selected tab reports a click. When tabs share a
 * title, the selection follows position, and removing an earlier tab shifts the selected index
 * down while the same tab stays selected.
 */
package com.welvaria.widget.tablayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.welvaria.designer.app.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxTabLayoutTest {
    @Test
    public void showsTabsAndAClickSelectsThenAnswersTheSelectedTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxTabLayout tabs = new HxTabLayout(activity);
        // addTab takes any number of titles, shown in order from position 0.
        tabs.addTab("main.xml", "home.xml");
        activity.setContentView(tabs);
        StringBuilder heard = new StringBuilder();
        tabs.setOnItemSelectedListener(pos -> heard.append("selected ").append(pos).append(';'));
        tabs.setOnItemClickListener((pos, view) -> heard.append("clicked ").append(pos));

        ((View) Start.find(activity, "home.xml").getParent()).performClick();
        assertEquals(1, tabs.getSelected());
        ((View) Start.find(activity, "home.xml").getParent()).performClick();
        // The first click only selected tab 1, and the second click on the already selected tab
        // gave only the click callback.
        assertEquals("selected 1;clicked 1", heard.toString());
    }

    @Test
    public void aTapOnTheSecondOfTwoLikeTabsSelectsItAndRemovingATabBeforeKeepsTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxTabLayout tabs = new HxTabLayout(activity);
        tabs.addTab("main.xml", "main.xml", "home.xml");
        activity.setContentView(tabs);
        StringBuilder heard = new StringBuilder();
        tabs.setOnItemSelectedListener(pos -> heard.append("selected ").append(pos).append(';'));
        // The result is unused. The call comes before findViewHolderForAdapterPosition, which
        // returns a holder only for rows already laid out.
        Start.find(activity, "home.xml");

        // The click goes through the holder at position 1, since a text lookup could not tell the
        // two main.xml tabs apart.
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, tabs.getSelected());
        assertEquals("selected 1;", heard.toString());

        // Removing tab 0, which comes before the selection, moves the selected index from 1 to 0.
        tabs.remove(0);
        assertEquals(0, tabs.getSelected());
        // The remaining main.xml is the tab that was selected before.
        assertEquals("main.xml", tabs.getTab(tabs.getSelected()));
    }
}
