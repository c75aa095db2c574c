// Stands in for the 结绳 runtime class 结绳.安卓.可调整边距布局组件 (the 结绳 Android runtime cannot be had).
// A layout whose children take margins: the "@外边距"-style layout properties, called on the parent
// with the child component and the value.
package 结绳.安卓;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class 可调整边距布局组件 extends 布局组件 {

    public 可调整边距布局组件(Context context) {
        super(context);
    }

    /**
     * 子组件四边的外边距(像素)
     */
    public void 外边距(可视化组件 component, int margin) {
        ViewGroup.MarginLayoutParams params = margins(component);
        params.setMargins(margin, margin, margin, margin);
        component.getView().setLayoutParams(params);
    }

    public void 左外边距(可视化组件 component, int margin) {
        ViewGroup.MarginLayoutParams params = margins(component);
        params.leftMargin = margin;
        component.getView().setLayoutParams(params);
    }

    public void 上外边距(可视化组件 component, int margin) {
        ViewGroup.MarginLayoutParams params = margins(component);
        params.topMargin = margin;
        component.getView().setLayoutParams(params);
    }

    public void 右外边距(可视化组件 component, int margin) {
        ViewGroup.MarginLayoutParams params = margins(component);
        params.rightMargin = margin;
        component.getView().setLayoutParams(params);
    }

    public void 下外边距(可视化组件 component, int margin) {
        ViewGroup.MarginLayoutParams params = margins(component);
        params.bottomMargin = margin;
        component.getView().setLayoutParams(params);
    }

    private static ViewGroup.MarginLayoutParams margins(可视化组件 component) {
        View view = component.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) params;
        }
        return params == null ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.MarginLayoutParams(params);
    }
}
