// Stands in for the 结绳 runtime class 结绳.安卓.布局组件 (the 结绳 Android runtime cannot be had).
// A component over a ViewGroup that holds other components.
package 结绳.安卓;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class 布局组件 extends 可视化组件 {

    public 布局组件(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new FrameLayout(context);
    }

    public void 添加组件(可视化组件 component) {
        ((ViewGroup) getView()).addView(component.getView());
    }
}
