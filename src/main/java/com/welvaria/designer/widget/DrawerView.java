/*
 * Shows a full-size content area with a floating rounded bar of three labels near the bottom:
 * left, centre and right. Tapping a label selects it and swaps the matching view into the content
 * area, and dragging any label moves the whole bar. The selected index and the bar's drag offset
 * are static, so every instance shares them, and a newly built view reopens on the last chosen
 * label at the last dragged position. update() is the one place that redraws the selection, and
 * each view setter calls it, so a view assigned to the current label appears at once.
 */
package com.welvaria.designer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaria.designer.BaseViewBuilder;
import com.welvaria.designer.LayoutDesigner;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;

public class DrawerView extends RelativeLayout {
    /**
     * Selected label, shared by all instances: 0 is left, 1 is centre and 2 is right; it starts at
     * the centre.
     */
    private static int index = 1;
    private TextView tv_left;
    private TextView tv_center;
    private TextView tv_right;
    private View leftView;
    private View rightView;
    private View centerView;
    private FrameLayout content_layout;
    /**
     * Label size in dp, converted to pixels in the constructor.
     */
    private int but_width = 50;
    private int but_height = 38;
    private CardView card;
    private LinearLayout layout;

    /**
     * Accumulated drag offset of the bar in pixels; being static, it survives when the view is
     * rebuilt.
     */
    private static float translationX;
    private static float translationY;

    /**
     * Raw screen point of the last handled touch, used as the base for the next drag step; all
     * three labels' listeners share it.
     */
    private static float actionX;
    private static float actionY;

    public DrawerView(Context context) {
        super(context);
        card = new CardView(context);
        layout = new LinearLayout(context);
        tv_left = new TextView(context);
        tv_right = new TextView(context);
        tv_center = new TextView(context);
        content_layout = new FrameLayout(context);
        // Added first so it sits under the bar; -1 by -1 makes it fill the whole parent.
        addView(content_layout, -1, -1);

        layout.addView(tv_left);
        layout.addView(tv_center);
        layout.addView(tv_right);
        card.addView(layout);
        addView(card);
        // The bar wraps its content, is centred horizontally, and sits 50 dp above the bottom
        // edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(CENTER_IN_PARENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, ViewUtils.dip2px(context, 50));
        card.setLayoutParams(params);
        layout.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));

        tv_left.setText("左侧");
        tv_center.setText("中间");
        tv_right.setText("右侧");
        tv_left.setTextSize(15);
        tv_center.setTextSize(15);
        tv_right.setTextSize(15);
        int w = ViewUtils.dip2px(context, but_width);
        int h = ViewUtils.dip2px(context, but_height);
        new ViewAttrTool(tv_left)
                .width(w)
                .height(h)
                .waterRippleBackground(true);
        new ViewAttrTool(tv_center)
                .width(w)
                .height(h)
                .waterRippleBackground(true);
        new ViewAttrTool(tv_right)
                .width(w)
                .height(h)
                .waterRippleBackground(true);
        card.setCardBackgroundColor(ColorUtils.getColorBackground(context));
        card.setRadius(ViewUtils.dip2px(context, 50));
        card.setCardElevation(0);
        tv_left.setGravity(Gravity.CENTER);
        tv_center.setGravity(Gravity.CENTER);
        tv_right.setGravity(Gravity.CENTER);
        tv_left.setTag(BaseViewBuilder.TOUCHABLE);
        tv_center.setTag(BaseViewBuilder.TOUCHABLE);
        tv_right.setTag(BaseViewBuilder.TOUCHABLE);
        // Applies the current static index before any listener exists, so a new instance shows the
        // label selected earlier.
        update();
        // Only taps are wired here; the long-press runnable is null, so holding a label down
        // changes nothing.
        tv_left.setOnTouchListener(new Touch(new Runnable() {
            @Override
            public void run() {
                // Skips the redraw when this label is already selected, which avoids removing and
                // re-adding the same content view.
                if (index != 0) {
                    index = 0;
                    update();
                }
            }
        }, null));
        tv_right.setOnTouchListener(new Touch(new Runnable() {
            @Override
            public void run() {
                if (index != 2) {
                    index = 2;
                    update();
                }
            }
        }, null));
        tv_center.setOnTouchListener(new Touch(new Runnable() {
            @Override
            public void run() {
                if (index != 1) {
                    index = 1;
                    update();
                }
            }
        }, null));

        // Restores the offset left by earlier drags, possibly made in another instance.
        card.setTranslationY(translationY);
        card.setTranslationX(translationX);
    }

    public void setLeftView(View view) {
        leftView = view;
        // Redraws at once, so the new view shows straight away if the left label is the current
        // one.
        update();
    }

    public void setRightView(View view) {
        rightView = view;
        update();
    }

    public void setCenterView(View view) {
        centerView = view;
        update();
    }

    /**
     * Resets all three labels to the neutral look and empties the content area. It then highlights
     * the selected label with the primary colour and white text and inserts that label's view if
     * one is set. Clearing first also detaches the view shown before, so the same view can be
     * added again on a later call without already having a parent here.
     */
    public void update() {
        int textColorPrimary = ColorUtils.getTextColorPrimary(getContext());
        int colorPrimary = ColorUtils.getColorPrimary(getContext());
        tv_left.setTextColor(textColorPrimary);
        tv_center.setTextColor(textColorPrimary);
        tv_right.setTextColor(textColorPrimary);
        tv_left.setBackground(null);
        tv_center.setBackground(null);
        tv_right.setBackground(null);
        content_layout.removeAllViews();
        switch (index) {
            case 0:
                tv_left.setBackgroundColor(colorPrimary);
                tv_left.setTextColor(Color.WHITE);
                if (leftView != null) {
                    content_layout.addView(leftView);
                }
                break;
            case 1:
                tv_center.setBackgroundColor(colorPrimary);
                tv_center.setTextColor(Color.WHITE);
                if (centerView != null) {
                    content_layout.addView(centerView);
                }
                break;
            case 2:
                tv_right.setBackgroundColor(colorPrimary);
                tv_right.setTextColor(Color.WHITE);
                if (rightView != null) {
                    content_layout.addView(rightView);
                }
                break;
        }
    }

    private LayoutDesigner layoutDesigner;

    public void setLayoutDesigner(LayoutDesigner layoutDesigner) {
        this.layoutDesigner = layoutDesigner;
    }

    public LayoutDesigner getLayoutDesigner() {
        return layoutDesigner;
    }

    /**
     * Gesture handler for one label. A press that ends within 2 px and before the 1 s long-press
     * timer runs the click runnable. Movement drags the whole bar, not the label.
     */
    private class Touch implements OnTouchListener {
        public float downX = 0;// 按下时的坐标，down都可以用（后面统一x为水平方向，y为垂直方向）
        public float downY = 0;
        public float upX = 0;// 弹起时的坐标
        public float upY = 0;
        private float lastX;// 上次的坐标
        private float lastY;
        private float moveX;// 滑动的距离
        private float moveY;
        private int sw;// 屏幕宽度
        private int sh;// 屏幕高度
        public long time = 0;// 按下的时间，用于长按检测
        public MotionEvent longEvent;
        public Runnable run_click;
        public Runnable run_long_click;

        private Context context = getContext();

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

        public Touch(Runnable run_click, Runnable run_long_click) {
            this.run_click = run_click;
            this.run_long_click = run_long_click;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The shared drag base and this listener's down point both start at the press
                    // position.
                    actionY = event.getRawY();
                    actionX = event.getRawX();
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    sw = ViewUtils.getScreenWidth(context);
                    sh = ViewUtils.getScreenHeight(context);
                    click = true;
                    move = false;
                    stoped = false;
                    time = System.currentTimeMillis();
                    // One timer thread starts for each press; it exits early once movement or
                    // release sets stoped.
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
                        // For example, a press at (100, 200) moved to (101, 204) counts as a drag,
                        // because the vertical change reaches 4 even though the horizontal change
                        // is only 1.
                        move = true;
                    }

                    // 计算总共滑动的距离
                    if (Math.abs(x - downX) >= 6 || Math.abs(y - downY) >= 8) {
                        // The long-press cancel threshold is looser than the drag threshold: (101,
                        // 204) is still under 6 and 8, so the timer keeps running.
                        stoped = true;// 停止长按线程
                    }

                    if (move) {
                        // Each step adds only the change since the previous event; for example,
                        // offset 0 with base x 100 and raw x 130 moves the bar 30 px right and
                        // makes 130 the new base.
                        float anim_translation = translationY + event.getRawY() - actionY;
                        float anim_translationX = translationX + event.getRawX() - actionX;
                        int screenHeight = ViewUtils.getScreenHeight(context);
                        int statusBarHeight = ViewUtils.getScreenHeight(context);

                        translationY = anim_translation;
                        translationX = anim_translationX;
                        card.setTranslationY(translationY);
                        card.setTranslationX(translationX);
                        actionY = event.getRawY();
                        actionX = event.getRawX();

                        // Once dragging, the listener returns false for the rest of the move
                        // events.
                        click = false;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Release always stops the timer thread.
                    stoped = true;// 停止长按线程
                    upX = event.getRawX();
                    upY = event.getRawY();
                    int width = getWidth();
                    // After a completed long press, the release is not treated as a tap.
                    if (!isLongClick) {
                        // Here click is recomputed to mean "moved more than 2 px". Releasing at
                        // (101, 201) after pressing at (100, 200) gives false, so the tap runs
                        // even if the press briefly counted as a drag.
                        click = Math.abs(upX - downX) > 2 || Math.abs(upY - downY) > 2;
                        if (!click) {
                            if (run_click != null)
                                run_click.run();
                        }
                    }
                    // Cleared so the next gesture starts without the long-press mark.
                    isLongClick = false;

                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    stoped = true;
                    click = false;
                    break;
            }

            longEvent = event;
            // Returns true on ACTION_DOWN, which claims the gesture so the following move and up
            // events reach this listener.
            return click;
        }



        /**
         * Waits 1000 ms from the press by polling the clock. Unless movement or release set
         * stoped, it then marks the press as long and posts run_long_click to the UI thread
         * through the view. The two flags are volatile because the UI thread writes stoped and
         * reads isLongClick while this thread runs.
         */
        class MyThread extends Thread {
            @Override
            public void run() {
                while (System.currentTimeMillis() - time < 1000 && !stoped) {

                }
                if (stoped)
                    return;

                // Set before posting, so a release arriving afterwards suppresses the tap.
                isLongClick = true;
                DrawerView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (run_long_click != null) {
                            run_long_click.run();
                        }
                    }
                });
            }
        }
    }
}
