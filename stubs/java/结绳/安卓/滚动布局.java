// Stands in for the 结绳 runtime class 结绳.安卓.滚动布局 (the 结绳 Android runtime cannot be had).
// A layout over ScrollView: one child, scrolled vertically.
package 结绳.安卓;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class 滚动布局 extends 可调整边距布局组件 {

    public 滚动布局(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new ScrollView(context);
    }
}
