/*
 * Wraps a vertical RecyclerView inside a horizontal scroll view so deeply indented rows can scroll
 * sideways, and optionally caps its own measured size. setAdapter hands the TreeAdapter to the
 * inner list, and touch events reaching this view are also passed to the list. onMeasure measures
 * once, then measures again with an exact spec when a cap is set and exceeded.
 */
package com.welvaria.tree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TreeListView extends HorizontalScrollView {

    private RecyclerView rv;
    public TreeAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means no cap; any value of 0 or more limits that dimension in pixels.
     */
    private int max_height = -1, max_width = -1;

    public TreeListView(Context context) {
        this(context, null);
    }

    public TreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        addView(rv);
        // Stretches the list to at least the viewport width so rows fill it when narrower.
        setFillViewport(true);
        rv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(TreeAdapter adapter) {
        this.adapter = adapter;
        rv.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return rv;
    }

    public void setMaxHeight(int max_height) {
        this.max_height = max_height;
    }

    public int getMaxHeight() {
        return max_height;
    }

    public void setMaxWidth(int max_width) {
        this.max_width = max_width;
    }

    public int getMaxWidth() {
        return max_width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (widthMeasureSpec == LayoutParams.WRAP_CONTENT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(LayoutParams.MATCH_PARENT, heightMeasureSpec);
            return;
        }

        // Caps apply only after a first measure shows the size is exceeded, e.g. max_height 300
        // with a measured 500 forces exactly 300 in the second pass.
        if (max_height >= 0 && getMeasuredHeight() > max_height) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max_height, MeasureSpec.EXACTLY);
        }
        if (max_width >= 0 && getMeasuredWidth() > max_width) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(max_width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The inner list receives every touch this view gets, in addition to the scroll view's own
        // horizontal handling.
        rv.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public TreeAdapter getAdapter() {
        return adapter;
    }
}
