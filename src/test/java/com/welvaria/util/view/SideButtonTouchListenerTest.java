package com.welvaria.util.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaria.designer.app.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideButtonTouchListenerTest {
    @Test
    public void aTapClicksAndADragMovesTheButtonWithoutClicking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder heard = new StringBuilder();
        TextView button = new TextView(activity);
        button.setText("侧边");
        button.setOnTouchListener(new SideButtonTouchListener(activity, () -> heard.append("click"), () -> heard.append("long")));
        activity.setContentView(button, new ViewGroup.LayoutParams(-2, -2));
        Start.tap(activity, "侧边");
        assertEquals("click", heard.toString());

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 110, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 110, 0));
        assertEquals(100f, button.getTranslationY(), 0);
        assertEquals("click", heard.toString());
    }
}
