/*
 * Toggles a ViewGroup between showing all of its children and showing only its first child,
 * animating its height over 200 ms on each click it receives as a click listener. It starts
 * expanded, and each click flips the state, changes the visibility of every child after the first,
 * and then reports the new state to the optional listener. Expanding ends with the height set back
 * to wrap-content, while collapsing leaves the height pinned to the first child's measured height.
 */
package com.welvaria.designer.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewExpandable implements View.OnClickListener{
    /**
     * Receives true after an expand and false after a collapse, once for each click that toggles.
     */
    public interface OnExpandListener{//用于展开监听
        public void onExpand(boolean expand);
    }
    /**
     * Optional; when null, toggles are not reported.
     */
    private OnExpandListener onExpandListener;
    private ViewGroup layout;//要操作的整体布局
    private final static int STATE_EXPANDED = 1;//展开状态
    private final static int STATE_COLLAPSED = 2;//折叠状态
    /**
     * Starts expanded, so the first click collapses the group.
     */
    private int currentState = STATE_EXPANDED;

    public ViewExpandable(ViewGroup layout, OnExpandListener onExpandListener) {
        this.layout = layout;
        this.onExpandListener = onExpandListener;
    }

    @Override
    public void onClick(View v) {
        //至少两个子view才能折叠展开
        if(layout.getChildCount() < 2) return;
        if(currentState == STATE_COLLAPSED){
            layout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int target=0;
            for(int i=0;i<layout.getChildCount();i++){
                // The expanded height is the plain sum of the children's measured heights; for
                // example, children of 40, 60 and 30 px give 130 px, and no margins or padding are
                // added.
                target=target+layout.getChildAt(i).getMeasuredHeight();//target就是展开后该Viewgroup的总高度
            }
            // The update listener below can only capture an effectively final local, so the sum is
            // copied here.
            int finalTarget=target;//临时变量

            ObjectAnimator animator=ObjectAnimator.ofInt(layout,"height",layout.getHeight(),target);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h=(Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams l=layout.getLayoutParams();
                    l.height=h;
                    layout.setLayoutParams(l);
                    // When the last frame reaches the target, the height goes back to
                    // wrap-content, so later content changes can resize the group instead of
                    // leaving it fixed at, say, 130 px.
                    if(h==finalTarget){
                        l.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                        layout.setLayoutParams(l);
                    }
                }
            });
            animator.setDuration(200);
            animator.start();

            // The children become visible as the animation starts, while the height is still
            // growing from its collapsed value.
            for(int i=1;i<layout.getChildCount();i++){//显示所有子View
                layout.getChildAt(i).setVisibility(View.VISIBLE);
            }
            currentState = STATE_EXPANDED;
        }else{

            View firstView=layout.getChildAt(0);
            layout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation shrinks the group to the first child's measured height, so only that
            // child's area stays visible.
            ObjectAnimator animator=ObjectAnimator.ofInt(layout,"height",layout.getHeight(),firstView.getMeasuredHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h=(Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams l=layout.getLayoutParams();
                    // Unlike the expand path, no wrap-content reset follows, so the group stays
                    // fixed at this height until the next expand.
                    l.height=h;
                    layout.setLayoutParams(l);
                }
            });
            animator.setDuration(200);
            animator.start();


            for(int i=1;i<layout.getChildCount();i++){//隐藏所有子View,除了第一个View
                layout.getChildAt(i).setVisibility(View.GONE);
            }
            currentState = STATE_COLLAPSED;
        }
        if(onExpandListener!=null){
            // Reports the state just entered, so true means the extra children are now visible.
            onExpandListener.onExpand(currentState==STATE_EXPANDED ? true:false);
        }
    }
}
