// Stands in for the 结绳 runtime class 结绳.安卓.未知组件 (the 结绳 Android runtime cannot be had).
// Shown in place of a component whose class cannot be loaded; 内容(String), inherited from 文本框,
// shows the missing class's name.
package 结绳.安卓;

import android.content.Context;

public class 未知组件 extends 文本框 {

    public 未知组件(Context context) {
        super(context);
    }
}
