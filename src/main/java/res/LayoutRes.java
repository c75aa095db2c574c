/*
 * Re-exports the plugin page layout resource as a constant.
 */
package res;

import com.welvaria.designer.R;

/**
 * 插件页面的布局资源
 */
public class LayoutRes {
    public static final int activity_layout_design = R.layout.activity_layout_design;
}
