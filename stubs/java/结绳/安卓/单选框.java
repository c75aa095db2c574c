// Stands in for the 结绳 runtime class 结绳.安卓.单选框 (the 结绳 Android runtime cannot be had).
// A component over RadioButton; the text properties come from 文本框.
package 结绳.安卓;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

public class 单选框 extends 文本框 {

    public 单选框(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new RadioButton(context);
    }

    public void 选中(boolean checked) {
        ((RadioButton) getView()).setChecked(checked);
    }
}
