/*
 * Shows one of three content views behind a floating, draggable pill of three buttons that choose
 * the left, center or right view. The selected index and the pill's translation are static, so
 * every DrawerView shares them and a new one opens on the last chosen tab at the last dragged
 * position. Each button's Touch listener either drags the pill or, on a tap, sets the index and
 * calls update, which swaps the content view at child index 0 and recolors the buttons; the view
 * setters also call update. A background thread per press can also mark a long press, posted back
 * to the UI thread.
 */
package com.welvaria.widget.drawer;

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

import com.welvaria.designer.widget.BaseViewBuilder;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;

/**
 * 抽屉视图，底部的三个按钮用于切换左侧、中间、右侧视图
 */
public class DrawerView extends RelativeLayout {
    /**
     * Static, so shared by all instances; written by the button taps and read by update.
     */
    private static int index = 1;// 0>=left 1>=center 2>=right
    private static float actionX;// 上次触摸的X坐标
    private static float actionY;// 上次触摸的Y坐标
    private static float translationX;// 按钮组当前的X偏移
    private static float translationY;// 按钮组当前的Y偏移
    private View leftView;// 左边的View
    private View rightView;// 右边的View
    private View centerView;// 中间的View

    private CardView card;
    private LinearLayout layout;// 按钮底板
    private TextView tv_left;// 左边按钮
    private TextView tv_right;// 右边按钮
    private TextView tv_center;// 中间按钮

    private int but_width = 50;// 按钮默认宽
    private int but_height = 38;// 按钮默认高
    public DrawerView(Context context) {
        super(context);
        card = new CardView(context);
        layout = new LinearLayout(context);
        tv_left = new TextView(context);
        tv_right = new TextView(context);
        tv_center = new TextView(context);
        layout.addView(tv_left);
        layout.addView(tv_center);
        layout.addView(tv_right);
        card.addView(layout);
        // The card is added first; update later inserts the content view at index 0, so the card
        // is drawn above it.
        this.addView(card);
        RelativeLayout.LayoutParams params = new LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, ViewUtils.dip2px(context,50));// 离底边50的margin
        card.setLayoutParams(params);
        layout.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
        tv_left.setText("左侧");
        tv_center.setText("中间");
        tv_right.setText("右侧");
        tv_left.setTextSize(15);
        tv_center.setTextSize(15);
        tv_right.setTextSize(15);

        /**
         * 初始化按钮
         **/
        int width = ViewUtils.dip2px(context, but_width);
        int height = ViewUtils.dip2px(context, but_height);
        new ViewAttrTool(tv_left)
                .width(width)
                .height(height)
                .waterRippleBackground(true);
        new ViewAttrTool(tv_center)
                .width(width)
                .height(height)
                .waterRippleBackground(true);
        new ViewAttrTool(tv_right)
                .width(width)
                .height(height)
                .waterRippleBackground(true);

        card.setCardBackgroundColor(ColorUtils.getColorBackground(context));
        card.setRadius(ViewUtils.dip2px(context,50));
        card.setCardElevation(0);

        tv_left.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tv_center.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tv_right.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        tv_left.setTag(BaseViewBuilder.CAN_TOUCH);
        tv_center.setTag(BaseViewBuilder.CAN_TOUCH);
        tv_right.setTag(BaseViewBuilder.CAN_TOUCH);


        // Runs before any content view is set, so it only highlights the button for the current
        // static index.
        update();

        // 每个按钮的touch事件
        tv_left.setOnTouchListener(new Touch(new Runnable() {// 左侧按钮点击事件
            @Override
            public void run() {
                if (index != 0) {
                    index = 0;
                    update();
                }
            }
        }, null));
        tv_right.setOnTouchListener(new Touch(new Runnable() { // 右侧按钮点击事件
            @Override
            public void run() {
                if (index != 2) {
                    index = 2;
                    update();
                }
            }
        }, null));
        tv_center.setOnTouchListener(new Touch(new Runnable() { // 中间按钮点击事件
            @Override
            public void run() {
                if (index != 1) {
                    index = 1;
                    update();
                }
            }
        }, null));

        // Restores the shared drag offset, so the card appears where an earlier instance left it.
        card.setTranslationY(translationY);
        card.setTranslationX(translationX);
    }


    /**
     * 设置左侧View
     **/
    public void setLeftView(View view) {
        leftView = view;
        update();
    }

    /**
     * 设置右侧View
     **/
    public void setRightView(View view) {
        rightView = view;
        update();
    }

    /**
     * 设置中间View
     **/
    public void setCenterView(View view) {
        centerView = view;
        update();
    }

    /**
     * Among the children this class adds, the card is child 0 until a content view is inserted
     * ahead of it, so a count above one means index 0 holds the current content view; removing it
     * first keeps at most one shown. If the chosen side has no view, nothing is added and the next
     * call finds one child and removes nothing.
     */
    public void update() {
        // 视图数目＞1（存在View数 > 按钮数）
        if (getChildCount() > 1) {
            // 只删除position＝0,也就是挨着按钮组的View
            removeViewAt(0);
        }
        // 初始状态
        int color_text = ColorUtils.getTextColorPrimary(getContext());
        int color_selected = ColorUtils.getColorPrimary(getContext());
        tv_left.setTextColor(color_text);
        tv_center.setTextColor(color_text);
        tv_right.setTextColor(color_text);
        tv_left.setBackground(null);
        tv_center.setBackground(null);
        tv_right.setBackground(null);

        switch (index) {
            case 0:
                // 左侧选项
                if (leftView != null) { // 有左侧View
                    addView(leftView, 0);
                }
                tv_left.setBackgroundColor(color_selected);
                tv_left.setTextColor(Color.WHITE);
                break;
            case 1:
                // 中间选项
                if (centerView != null) { // 有中间View
                    addView(centerView, 0);
                }
                tv_center.setBackgroundColor(color_selected);
                tv_center.setTextColor(Color.WHITE);
                break;
            case 2:
                // 右侧选项
                if (rightView != null) { // 有右侧View
                    addView(rightView, 0);
                }
                tv_right.setBackgroundColor(color_selected);
                tv_right.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * 类：按钮的touch事件
     */
    private class Touch implements OnTouchListener {
        public float downX = 0;
        public float downY = 0;
        public float upX = 0;
        public float upY = 0;
        public long time = 0;
        public boolean isLongClick = false;
        /**
         * Volatile because the long-press thread polls it while the UI thread sets it.
         */
        public volatile boolean stoped = false;
        public Runnable run_click;// 点击事件
        public Runnable run_long_click;// 长按事件
        public MotionEvent longEvent;

        private int sw, sh;
        private float lastY;
        private float lastX;
        private boolean click;
        private float moveX;
        private float moveY;
        private boolean move;
        private Context context = getContext();

        public Touch(Runnable run_click, Runnable run_long_click) {
            this.run_click = run_click;
            this.run_long_click = run_long_click;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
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
                    // A new thread is started for every press; it reads time and stoped to decide
                    // on a long press.
                    new LongPressThread().start();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = event.getRawX();
                    final float y = event.getRawY();
                    moveX = x - lastX;
                    moveY = y - lastY;
                    lastX = x;
                    lastY = y;
                    // Thresholds are raw pixels from the press origin: 2 px horizontally or 4 px
                    // vertically counts as a drag, and 6 or 8 px ends the long-press wait.
                    if (Math.abs(x - downX) >= 2 || Math.abs(y - downY) >= 4) {
                        move = true;
                    }
                    if (Math.abs(x - downX) >= 6 || Math.abs(y - downY) >= 8) {
                        stoped = true;
                    }
                    if (move) {
                        // Adds the movement since the last event, e.g. last raw x 100 and now 130
                        // moves the card 30 px right; the last position is then updated so the
                        // next event adds only its own step.
                        translationY = translationY + event.getRawY() - actionY;
                        translationX = translationX + event.getRawX() - actionX;
                        int sh = ViewUtils.getScreenHeight(context);
                        int sw = ViewUtils.getScreenHeight(context);
                        card.setTranslationY(translationY);
                        card.setTranslationX(translationX);
                        actionY = event.getRawY();
                        actionX = event.getRawX();
                        click = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    stoped = true;
                    upX = event.getRawX();
                    upY = event.getRawY();
                    final int center = getWidth() / 2;
                    // After a long press the tap is skipped, and the flag is cleared for the next
                    // press.
                    if (!isLongClick) {
                        // Here click is inverted: it becomes false only when the finger ends
                        // within 2 px of the press origin on both axes, and that case runs the tap
                        // action. E.g. press at x 100 and release at 101 runs it, release at 104
                        // does not.
                        if (Math.abs(upX - downX) > 2 || Math.abs(upY - downY) > 2) {
                            click = true;
                        } else {
                            click = false;
                        }
                        if (!click && run_click != null) {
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

        // 按下1秒内未抬起或移动则触发长按
        class LongPressThread extends Thread {
            @Override
            public void run() {
                // Spins until a second has passed since the press, or until the press ends or
                // moves past the cancel threshold.
                while (System.currentTimeMillis() - time < 1000 && !stoped) {
                }
                if (stoped)
                    return;
                // stoped is checked again on the UI thread, since the finger may lift between the
                // loop's exit and this runnable; otherwise isLongClick makes the coming up event
                // skip the tap.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 在界面线程判断，抬起已处理过的不再算长按
                        if (stoped)
                            return;
                        isLongClick = true;
                        if (run_long_click != null)
                            run_long_click.run();
                    }
                });
            }
        }
    }
}
