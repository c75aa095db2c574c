package com.welvaria.widget.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.welvaria.designer.app.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxSwitchButtonItemTest {
    @Test
    public void showsTitleAndDescriptionAndATapSwitchesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HxSwitchButtonItem item = new HxSwitchButtonItem(activity).setTitle("自动换行").setDescription("长行折到下一行");
        String[] heard = {""};
        item.setOnCheckChangeListener((view, checked) -> heard[0] += view.getTitle() + "=" + checked);
        activity.setContentView(item);
        assertNotNull(Start.find(activity, "长行折到下一行"));

        Start.tap(activity, "自动换行");
        assertTrue(item.isChecked());
        assertEquals("自动换行=true", heard[0]);
        Start.draw(item, new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)), 400, 200);
    }
}
