/*
 * Declares the common API for a dialog with one text field, plus a factory that picks the
 * implementation from the app's package name. Three built-in packages map to fixed classes, other
 * packages can be registered with append, and all remaining ones get HxAlertInputDialog. getText
 * reads back what the user entered, and setters return the dialog for chaining.
 */
package com.welvaria.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaria.widget.dialog.android.HxAlertInputDialog;
import com.welvaria.widget.dialog.qiplat.QiInputDialog;
import com.welvaria.widget.dialog.rect.RectInputDialog;
import com.welvaria.widget.dialog.ixvonor.TieInputDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class HxInputDialog {

    /**
     * Package-to-class registry shared by every call to from; it has no locking, and registering a
     * package again overwrites its entry.
     */
    private static Map<String, Class<?>> map = new HashMap<String, Class<?>>();

    public abstract Context getContext();

    /**
     * 输入标题
     */
    public abstract HxInputDialog setTitle(CharSequence title);

    public abstract HxInputDialog setInputTitle(CharSequence title);

    public abstract HxInputDialog setInputHint(CharSequence hint);

    public abstract HxInputDialog setText(CharSequence text);

    /**
     * 设置内容
     */
    public abstract HxInputDialog setContent(View view);

    /**
     * 是否可关闭
     */
    public abstract HxInputDialog setCancelable(boolean flag);

    /**
     * 设置背景
     */
    public HxInputDialog setBackground(Drawable drawable) {
        // No-op default: the drawable is dropped and this is returned.
        return this;
    }

    /**
     * 是否单行编辑器
     */
    public HxInputDialog setSingleLine(boolean singleLine) {
        // Also a no-op by default, so the field's line mode is left to the implementation.
        return this;
    }

    public abstract HxInputDialog setButton2(CharSequence name, OnClickListener onClickListener);

    public abstract HxInputDialog setButton3(CharSequence name, OnClickListener onClickListener);

    public abstract HxInputDialog setButton1(CharSequence name, OnClickListener onClickListener);

    public abstract HxInputDialog setButton3(CharSequence name);

    public abstract HxInputDialog setButton2(CharSequence name);

    public abstract HxInputDialog setButton1(CharSequence name);

    public abstract HxInputDialog show();

    public abstract HxInputDialog dismiss();

    public abstract String getText();

    /**
     * 获取Dialog对象（例如android返回AlertDialog）
     */
    public abstract Object getDialog();

    public Object getEditor() {
        // Returns null unless overridden, so callers that use the result need a null check.
        return null;
    }

    /**
     * 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28px; values at or below zero are returned
     * as they are.
     */
    public int dip2px(int dpValue) {
        if (dpValue <= 0)
            return dpValue;
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnClickListener {

        void onClick(HxInputDialog d, View v);
    }

    public static HxInputDialog from(Context context) {
        String name = context.getPackageName();
        switch (name) {
            // The package name must match exactly, and these cases win over any class registered
            // under the same name.
            case "com.welvaria.box":
                return new RectInputDialog(context);

            case "com.ixvonor.develop":
                return new TieInputDialog(context);

            case "com.qiplat.develop":
                return new QiInputDialog(context);

            default:
                //看看有没注册
                if (map.containsKey(name)) {
                    try {
                        // Reflection needs a public (Context) constructor; any failure, including
                        // a class that is not an HxInputDialog, drops through to the default
                        // below.
                        return (HxInputDialog) map.get(name).getConstructor(Context.class).newInstance(context);
                    } catch (Throwable ignored) {
                    }
                }
                return new HxAlertInputDialog(context);
        }
    }

    /**
     * 注册自定义对话框
     */
    public static void append(String pack, Class<?> clazz) {
        map.put(pack, clazz);
    }

}
