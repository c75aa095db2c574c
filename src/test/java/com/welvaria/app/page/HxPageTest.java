/*
 * Shows an HxPage subclass inside BaseActivity and checks that its title, content view and menu
 * appear, and that picking a menu row reaches onMenuItemClick with that item. The page is
 * registered with createPage on a throwaway activity, then a second activity launched with the
 * page id displays it.
 */
package com.welvaria.app.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvaria.app.base.BaseActivity;
import com.welvaria.app.base.BasePage;
import com.welvaria.designer.app.Start;
import com.welvaria.widget.menu.HxMenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxPageTest {
    /**
     * Runs Start.reset after each test so state it keeps does not carry into the next test.
     */
    @After
    public void reset() throws Exception {
        Start.reset();
    }

    @Test
    public void showsTitleAndContentAndItsMenuAnswersTheChosenItem() {
        // A one-element array lets the anonymous page record the chosen item from inside its
        // override.
        HxMenuItem[] chosen = {null};
        HxPage page = new HxPage() {
            @Override
            public void onCreate() {
                super.onCreate();
                setTitle("我的页面");
                TextView content = new TextView(getContext());
                content.setText("页面内容");
                setContentView(content);
                addMenu(HxMenuItem.from("保存"), HxMenuItem.from("关闭"));
            }

            @Override
            public void onMenuItemClick(HxMenuItem item) {
                chosen[0] = item;
            }
        };
        BasePage.createPage(Robolectric.buildActivity(BaseActivity.class).get(), page, new Intent());
        Activity activity = Robolectric.buildActivity(BaseActivity.class, new Intent().putExtra("id", page.getId())).setup().get();
        assertNotNull(Start.find(activity, "我的页面"));
        assertNotNull(Start.find(activity, "页面内容"));

        // Clicking the menu's anchor view opens its window; the 关闭 label is found there and its
        // parent view is clicked, after which onMenuItemClick must have received the item titled
        // 关闭.
        page.getMenu().getToView().performClick();
        View item = Start.find(page.getMenu().getWindow().getContentView(), "关闭");
        ((View) item.getParent()).performClick();
        assertEquals("关闭", chosen[0].title());
    }
}
