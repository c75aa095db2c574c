// Stands in for the 结绳 runtime class 结绳.安卓.按钮 (the 结绳 Android runtime cannot be had).
// A component over Button; the text properties come from 文本框.
package 结绳.安卓;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class 按钮 extends 文本框 {

    public 按钮(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new Button(context);
    }
}
