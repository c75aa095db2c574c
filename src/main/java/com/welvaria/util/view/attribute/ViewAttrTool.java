/*
 * Wraps one View and sets its size, margins, padding, weight, ripple drawables and click listeners
 * through chained calls. Every public method returns self(), typed as T, so a subclass keeps its
 * own type through the chain. Each DP variant converts with ViewUtils.dip2px on the view's context
 * and then calls the pixel version. Layout parameters come from params(), which installs
 * wrap-content MarginLayoutParams when the view has none, so the size and margin setters also work
 * before the view has a parent.
 */
package com.welvaria.util.view.attribute;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaria.util.view.ViewUtils;

/**
 * 链式设置控件属性，每个方法都返回工具本身
 */
public class ViewAttrTool<T extends ViewAttrTool<T>> {
    /**
     * The wrapped view; every setter writes to it directly and no state is cached in the tool.
     */
    protected final View view;

    public ViewAttrTool(View view) {
        this.view = view;
    }

    /**
     * The cast only gives the right type when a subclass passes itself as T, as in class X extends
     * ViewAttrTool<X>.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    protected int dp(int value) {
        return ViewUtils.dip2px(view.getContext(), value);
    }

    // 取出布局参数，没有时创建
    protected ViewGroup.LayoutParams params() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // MarginLayoutParams rather than plain LayoutParams, so a later margins() call passes
            // its instanceof check.
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Stored back on the view so later getLayoutParams() calls return this same object.
            view.setLayoutParams(params);
        }
        return params;
    }

    /**
     * A negative side means keep the current margin, e.g. margins(-1, 8, -1, -1) changes only the
     * top. When the view's params are not MarginLayoutParams, nothing changes.
     */
    protected T margins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = params();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
            margin.setMargins(left < 0 ? margin.leftMargin : left, top < 0 ? margin.topMargin : top,
                    right < 0 ? margin.rightMargin : right, bottom < 0 ? margin.bottomMargin : bottom);
            // Setting the same object again makes the view lay itself out with the new margins.
            view.setLayoutParams(margin);
        }
        return self();
    }

    public T width(int width) {
        params().width = width;
        // params() has just made sure the params are non-null; setting them again makes the change
        // take effect.
        view.setLayoutParams(view.getLayoutParams());
        return self();
    }

    public T height(int height) {
        params().height = height;
        view.setLayoutParams(view.getLayoutParams());
        return self();
    }

    /**
     * Pass constants such as MATCH_PARENT to width() instead, since this method converts its
     * argument to pixels first.
     */
    public T widthDP(int width) {
        return width(dp(width));
    }

    public T heightDP(int height) {
        return height(dp(height));
    }

    public T minimumWidth(int width) {
        view.setMinimumWidth(width);
        return self();
    }

    public T minimumWidthDP(int width) {
        return minimumWidth(dp(width));
    }

    public T minimumHeightDP(int height) {
        view.setMinimumHeight(dp(height));
        return self();
    }

    /**
     * Only applies when the parent supplied LinearLayout params. The MarginLayoutParams that
     * params() creates for a view without params do not qualify, so such a view gets no weight.
     */
    public T weight(int weight) {
        if (params() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
            view.setLayoutParams(view.getLayoutParams());
        }
        return self();
    }

    public T marginsDP(int left, int top, int right, int bottom) {
        return margins(dp(left), dp(top), dp(right), dp(bottom));
    }

    /**
     * The single-side setters pass -1 for the other three sides so those margins are kept.
     */
    public T marginLeftDP(int left) {
        return margins(dp(left), -1, -1, -1);
    }

    public T marginTopDP(int top) {
        return margins(-1, dp(top), -1, -1);
    }

    public T marginRightDP(int right) {
        return margins(-1, -1, dp(right), -1);
    }

    public T marginBottomDP(int bottom) {
        return margins(-1, -1, -1, dp(bottom));
    }

    public T padding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
        return self();
    }

    public T paddingDP(int left, int top, int right, int bottom) {
        return padding(dp(left), dp(top), dp(right), dp(bottom));
    }

    // 主题中的水波纹
    private android.graphics.drawable.Drawable ripple(boolean circle) {
        // With circle the borderless theme attribute is read, otherwise the bounded one; the array
        // is recycled even if getDrawable throws.
        TypedArray array = view.getContext().obtainStyledAttributes(new int[]{
                circle ? android.R.attr.selectableItemBackgroundBorderless : android.R.attr.selectableItemBackground});
        try {
            return array.getDrawable(0);
        } finally {
            array.recycle();
        }
    }

    /**
     * false clears the background to null; it does not restore any earlier drawable.
     */
    public T waterRippleBackground(boolean enable) {
        view.setBackground(enable ? ripple(false) : null);
        return self();
    }

    public T waterRippleForeground(boolean enable) {
        // Uses the bounded ripple, drawn over the view's content rather than behind it.
        view.setForeground(enable ? ripple(false) : null);
        return self();
    }

    public T circleWaterRippleBackground(boolean enable) {
        view.setBackground(enable ? ripple(true) : null);
        return self();
    }

    /**
     * The listener ignores the clicked view and replaces any listener set before.
     */
    public T click(Runnable runnable) {
        view.setOnClickListener(v -> runnable.run());
        return self();
    }

    public T click(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return self();
    }
}
