// Stands in for the 结绳 runtime class 结绳.安卓.侧滑布局 (the 结绳 Android runtime cannot be had).
// A layout holding the content and a side panel. The stand-in keeps the FrameLayout of 布局组件 and
// shows the panel as if slid open: pinned to the left edge at full height, drawn above the content.
package 结绳.安卓;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class 侧滑布局 extends 可调整边距布局组件 {

    public 侧滑布局(Context context) {
        super(context);
    }

    /**
     * 为真时该子组件是从左边滑出的侧滑栏
     */
    public void 侧滑栏(可视化组件 component, boolean panel) {
        View view = component.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (panel) {
            params.gravity = Gravity.START | Gravity.TOP;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
        }
        view.setTranslationZ(panel ? 8 : 0);
        view.setLayoutParams(params);
    }
}
