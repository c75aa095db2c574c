/*
 * Tests two side-button touch listeners with hand-made MotionEvents. The first checks that a tap
 * calls the click callback and that a drag moves the button by the drag distance without a click.
 * The second checks that the designer package's listener, whose long press is timed in real time,
 * counts a 0.3 second hold as a click each time.
 */
package com.welvaria.util.view;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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
        // The two callbacks are click and long press; each appends a word so the assertions can
        // tell them apart.
        button.setOnTouchListener(new SideButtonTouchListener(activity, () -> heard.append("click"), () -> heard.append("long")));
        activity.setContentView(button, new ViewGroup.LayoutParams(-2, -2));
        // A tap in place reaches the click callback only.
        Start.tap(activity, "侧边");
        assertEquals("click", heard.toString());

        // Down at y 10 and up at y 110 is a 100 px drag, so the button should move by exactly that
        // amount.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 110, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 110, 0));
        assertEquals(100f, button.getTranslationY(), 0);
        // The drag must add nothing, so the string still reads a single "click".
        assertEquals("click", heard.toString());
    }

    @Test
    public void theDesignersSideButtonTakesEachQuickTapAsAClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder heard = new StringBuilder();
        TextView button = new TextView(activity);
        button.setOnTouchListener(new com.welvaria.designer.widget.SideButtonTouchListener(activity, () -> heard.append("click "), () -> heard.append("long ")));
        // 长按由线程按真实时间测量; 按住 0.3 秒仍是点击, 几次之后那个线程已被编译
        for (int i = 0; i < 3; i++) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // A real sleep is used because the long-press timing runs on wall-clock time, not on
            // the looper's clock.
            Thread.sleep(300);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10, 0));
            // The pause after release and the looper idle let any posted callback run before the
            // next press starts.
            Thread.sleep(1200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three clicks and no "long " entry mean no hold was taken for a long press.
        assertEquals("click click click ", heard.toString());
    }
}
