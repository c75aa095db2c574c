/*
 * Checks how BaseActivity uses the page id in its launching intent: an id with no registered
 * BasePage makes the activity finish during create with a toast, and a page made with
 * BasePage.createPage stays in BasePage.pages until endPage removes it.
 */
package com.welvaria.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void unknownPageIdFinishesWithToast() {
        // Only create is run, so the finish and the toast both come from onCreate.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, new Intent().putExtra("id", "gone")).create();
        assertTrue(controller.get().isFinishing());
        assertEquals("页面为空！", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void endedPageLeavesThePageList() {
        BasePage page = new BasePage();
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        BasePage.createPage(controller.get(), page, new Intent());
        // createPage registers the page under its id in the static pages map, which outlives the
        // activity used to create it.
        assertTrue(BasePage.pages.containsKey(page.getId()));
        // A second activity is set up with that id so endPage runs while the page is shown.
        Robolectric.buildActivity(BaseActivity.class, new Intent().putExtra("id", page.getId())).setup();
        page.endPage();
        assertFalse(BasePage.pages.containsKey(page.getId()));
    }
}
