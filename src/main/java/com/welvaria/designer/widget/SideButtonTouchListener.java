/*
 * Lets a view be dragged vertically within limits based on the screen height, runs run_click on a
 * tap and runs run_long_click after a one-second hold. It follows the same pattern as the label
 * handler in DrawerView: the press starts a timer thread, movement past small thresholds turns the
 * gesture into a drag and cancels the long press, and the release decides whether it was a tap.
 * The offset is kept in this instance, so each dragged view needs its own listener.
 */
package com.welvaria.designer.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welvaria.util.view.ViewUtils;

public class SideButtonTouchListener implements View.OnTouchListener{
    private View view;
    public float downX = 0;// 按下时的坐标，down都可以用（后面统一x为水平方向，y为垂直方向）
    public float downY = 0;
    public float upX = 0;// 弹起时的坐标
    public float upY = 0;
    private float lastX;// 上次的坐标
    private float lastY;
    private float moveX;// 滑动的距离
    private float moveY;
    private float translationY;
    private float actionY;
    private int sw;// 屏幕宽度
    private int sh;// 屏幕高度
    public long time = 0;// 按下的时间，用于长按检测
    public MotionEvent longEvent;
    public Runnable run_click;
    public Runnable run_long_click;

    /**
     * Must be an Activity, because the long-press thread casts it to run code on the UI thread.
     */
    private Context context;
    /**
     * 用来记住是不是点击事件
     */
    private boolean click;

    /**
     * 用来记住是不是移动事件
     */
    private boolean move;

    /**
     * 判断是否在执行长按事件
     */
    public volatile boolean isLongClick = false;

    /**
     * 是否终止长按事件
     */
    public volatile boolean stoped = false;
    public SideButtonTouchListener(Context context, Runnable run_click, Runnable run_long_click) {
        this.context = context;
        this.run_click = run_click;
        this.run_long_click = run_long_click;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view == null) view = v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionY = event.getRawY();
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                sw = ViewUtils.getScreenWidth(context);
                sh = ViewUtils.getScreenHeight(context);
                click = true;
                move = false;
                stoped = false;
                time = System.currentTimeMillis();
                new MyThread().start();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                moveX = x - lastX;
                moveY = y - lastY;
                lastX = x;
                lastY = y;

                // 计算总共滑动的距离
                if (Math.abs(x - downX) >= 2 || Math.abs(y - downY) >= 4) {
                    move = true;
                }

                // 计算总共滑动的距离
                if (Math.abs(x - downX) >= 6 || Math.abs(y - downY) >= 8) {
                    stoped = true;// 停止长按线程
                }

                if (move) {
                    // The offset grows by the vertical change since the last event and is then
                    // clamped.
                    float target = translationY + event.getRawY() - actionY;
                    int screenHeight = ViewUtils.getScreenHeight(context);
                    int statusBarHeight = ViewUtils.getStatusBarHeight(context);
                    // Example: a 2000 px screen with a 60 px status bar gives min -940 and max
                    // 1000, so a 100 px view stays between -940 and 900.
                    int min = statusBarHeight - screenHeight / 2;
                    int max = screenHeight / 2;
                    if (target < min) {
                        target = min;
                    }
                    // Keeps the view's bottom edge, its offset plus its height, at or below max.
                    if (target + v.getHeight() > max) {
                        target = max - v.getHeight();
                    }
                    translationY = target;
                    v.setTranslationY(translationY);
                    // The base moves to the raw point even when clamping held the view back, so
                    // dragging the other way moves it at once instead of first undoing the
                    // overshoot.
                    actionY = event.getRawY();

                    click = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                stoped = true;// 停止长按线程
                upX = event.getRawX();
                upY = event.getRawY();
                int width = v.getWidth();
                if (!isLongClick) {
                    // True here means the finger moved more than 2 px on either axis; only a
                    // release that did not move runs run_click.
                    click = Math.abs(upX - downX) > 2 || Math.abs(upY - downY) > 2;
                    if (!click) {
                        if (run_click != null)
                            run_click.run();
                    }
                }
                isLongClick = false;

                break;
            case MotionEvent.ACTION_OUTSIDE:
                stoped = true;
                click = false;
                break;
        }
        longEvent = event;
        return click;
    }


    class MyThread extends Thread {
        @Override
        public void run() {
            while (System.currentTimeMillis() - time < 1000 && !stoped) {

            }
            if (stoped)
                return;
            // Marked before posting, so a release after the hold skips the tap, while
            // run_long_click itself runs on the UI thread.
            isLongClick = true;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (run_long_click != null)
                        run_long_click.run();
                }
            });
        }
    }
}
