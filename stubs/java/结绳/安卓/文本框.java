// Stands in for the 结绳 runtime class 结绳.安卓.文本框 (the 结绳 Android runtime cannot be had).
// A component over TextView.
package 结绳.安卓;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class 文本框 extends 可视化组件 {

    public 文本框(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    public void 内容(String text) {
        ((TextView) getView()).setText(text);
    }

    /**
     * 字体大小(sp)
     */
    public void 字体大小(int size) {
        ((TextView) getView()).setTextSize(size);
    }

    public void 字体颜色(int color) {
        ((TextView) getView()).setTextColor(color);
    }

    /**
     * "#RRGGBB" 或 "#AARRGGBB" 形式的颜色
     */
    public void 字体颜色(String color) {
        字体颜色(Color.parseColor(color));
    }

    /**
     * 文字的对齐方式, android.view.Gravity 常量的组合
     */
    public void 对齐方式(int gravity) {
        ((TextView) getView()).setGravity(gravity);
    }

    public void 单行(boolean singleLine) {
        ((TextView) getView()).setSingleLine(singleLine);
    }
}
