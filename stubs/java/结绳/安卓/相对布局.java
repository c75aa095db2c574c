// Stands in for the 结绳 runtime class 结绳.安卓.相对布局 (the 结绳 Android runtime cannot be had).
// A layout over RelativeLayout; its layout properties place a child against the layout's edges.
package 结绳.安卓;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class 相对布局 extends 可调整边距布局组件 {

    public 相对布局(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new RelativeLayout(context);
    }

    public void 水平居中(可视化组件 component, boolean on) {
        rule(component, RelativeLayout.CENTER_HORIZONTAL, on);
    }

    public void 垂直居中(可视化组件 component, boolean on) {
        rule(component, RelativeLayout.CENTER_VERTICAL, on);
    }

    public void 对齐父布局右边(可视化组件 component, boolean on) {
        rule(component, RelativeLayout.ALIGN_PARENT_RIGHT, on);
    }

    public void 对齐父布局底部(可视化组件 component, boolean on) {
        rule(component, RelativeLayout.ALIGN_PARENT_BOTTOM, on);
    }

    private static void rule(可视化组件 component, int verb, boolean on) {
        View view = component.getView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (on) {
            params.addRule(verb);
        } else {
            params.removeRule(verb);
        }
        view.setLayoutParams(params);
    }
}
