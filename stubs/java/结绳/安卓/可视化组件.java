// Stands in for the 结绳 runtime class 结绳.安卓.可视化组件 (the 结绳 Android runtime cannot be had).
// The base of every component: it owns the Android View that onCreateView makes, and each property
// of a layout is a public method of the same name that applies the value to that view.
package 结绳.安卓;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import 结绳.基本.对象;

public class 可视化组件 extends 对象 {

    private final Context context;
    private View view;

    public 可视化组件(Context context) {
        this.context = context;
    }

    /**
     * 创建本组件的视图, 子类重写此方法返回自己的视图
     */
    public View onCreateView(Context context) {
        return new View(context);
    }

    /**
     * 本组件的视图, 第一次取用时由 onCreateView 创建
     */
    public View getView() {
        if (view == null) {
            view = onCreateView(context);
        }
        return view;
    }

    /**
     * 宽度(像素), -1 为填充父布局, -2 为适应内容
     */
    public void 宽度(int width) {
        ViewGroup.LayoutParams params = layoutParams();
        params.width = width;
        getView().setLayoutParams(params);
    }

    /**
     * 高度(像素), -1 为填充父布局, -2 为适应内容
     */
    public void 高度(int height) {
        ViewGroup.LayoutParams params = layoutParams();
        params.height = height;
        getView().setLayoutParams(params);
    }

    public void 背景颜色(int color) {
        getView().setBackgroundColor(color);
    }

    /**
     * "#RRGGBB" 或 "#AARRGGBB" 形式的颜色, 即属性编辑器取色后写入的值
     */
    public void 背景颜色(String color) {
        背景颜色(Color.parseColor(color));
    }

    public void 可视(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void 可用(boolean enabled) {
        getView().setEnabled(enabled);
    }

    /**
     * 0 为全透明, 1 为不透明
     */
    public void 透明度(double alpha) {
        getView().setAlpha((float) alpha);
    }

    /**
     * 四边的内边距(像素)
     */
    public void 内边距(int padding) {
        getView().setPadding(padding, padding, padding, padding);
    }

    private ViewGroup.LayoutParams layoutParams() {
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        return params != null ? params : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
