// Stands in for the 结绳 runtime class 结绳.安卓.自适应布局 (the 结绳 Android runtime cannot be had).
// A layout that places each child at a position given as a fraction of the layout's width and height.
package 结绳.安卓;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class 自适应布局 extends 可调整边距布局组件 {

    // 子组件视图 -> {横坐标比例, 纵坐标比例}, 未设置的一项为 NaN
    private final Map<View, double[]> ratios = new HashMap<>();

    public 自适应布局(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    double[] ratio = ratios.get(child);
                    if (ratio != null) {
                        int x = Double.isNaN(ratio[0]) ? child.getLeft() : (int) (ratio[0] * getWidth());
                        int y = Double.isNaN(ratio[1]) ? child.getTop() : (int) (ratio[1] * getHeight());
                        child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                    }
                }
            }
        };
    }

    public void 横坐标比例(可视化组件 component, double ratio) {
        ratio(component)[0] = ratio;
        getView().requestLayout();
    }

    public void 纵坐标比例(可视化组件 component, double ratio) {
        ratio(component)[1] = ratio;
        getView().requestLayout();
    }

    private double[] ratio(可视化组件 component) {
        double[] ratio = ratios.get(component.getView());
        if (ratio == null) {
            ratio = new double[]{Double.NaN, Double.NaN};
            ratios.put(component.getView(), ratio);
        }
        return ratio;
    }
}
