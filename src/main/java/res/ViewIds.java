/*
 * Re-exports the plugin page layout's view ids from the generated R class, so other code can refer
 * to them through this package.
 */
package res;

import com.welvaria.designer.R;

/**
 * 插件页面布局中的视图 id
 */
public class ViewIds {
    public static final int tool_bar = R.id.tool_bar;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int layout_designer = R.id.layout_designer;
    public static final int left_button = R.id.left_button;
    public static final int right_button = R.id.right_button;
    public static final int tree_container = R.id.tree_container;
    public static final int property_container = R.id.property_container;
}
