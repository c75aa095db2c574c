// Stands in for the 结绳 runtime class 结绳.安卓.编辑框 (the 结绳 Android runtime cannot be had).
// A component over EditText; the text properties come from 文本框.
package 结绳.安卓;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public class 编辑框 extends 文本框 {

    public 编辑框(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new EditText(context);
    }

    /**
     * 内容为空时显示的提示
     */
    public void 提示文本(String hint) {
        ((EditText) getView()).setHint(hint);
    }

    /**
     * 为真时以圆点遮住输入的内容
     */
    public void 密码输入(boolean password) {
        ((EditText) getView()).setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : null);
    }
}
