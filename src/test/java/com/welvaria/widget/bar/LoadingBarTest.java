package com.welvaria.widget.bar;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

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
        assertNotNull(bar.imageView.getDrawable());
    }
}
