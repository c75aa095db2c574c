// Stands in for the 结绳 runtime class 恒星.结绳.组件.默认组件 (the 结绳 runtime cannot be had).
// A plain component over an empty View, used where a component class cannot be loaded.
package 恒星.结绳.组件;

import android.content.Context;

import 结绳.安卓.可视化组件;

public class 默认组件 extends 可视化组件 {

    public 默认组件(Context context) {
        super(context);
    }
}
