// Stands in for the 结绳 runtime class 结绳.安卓.线性布局 (the 结绳 Android runtime cannot be had).
// A layout over LinearLayout that lines its children up in one direction.
package 结绳.安卓;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class 线性布局 extends 可调整边距布局组件 {

    public 线性布局(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new LinearLayout(context);
    }

    /**
     * 0 为水平排列, 1 为垂直排列
     */
    public void 方向(int orientation) {
        ((LinearLayout) getView()).setOrientation(orientation);
    }

    /**
     * 子组件的对齐方式, android.view.Gravity 常量的组合
     */
    public void 对齐方式(int gravity) {
        ((LinearLayout) getView()).setGravity(gravity);
    }

    /**
     * 子组件按比重分得排列方向上的剩余空间
     */
    public void 权重(可视化组件 component, double weight) {
        View view = component.getView();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = (float) weight;
        view.setLayoutParams(params);
    }
}
