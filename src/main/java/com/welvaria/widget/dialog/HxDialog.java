/*
 * Declares the common dialog API that each style of dialog implements, plus a static factory that
 * picks the style from the app's package name. from checks three built-in package names first,
 * then a package-to-class registry filled by append, and otherwise falls back to HxAlertDialog.
 * Builder-style setters return the dialog so calls can be chained.
 */
package com.welvaria.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaria.widget.dialog.android.HxAlertDialog;
import com.welvaria.widget.dialog.qiplat.QiDialog;
import com.welvaria.widget.dialog.rect.RectDialog;
import com.welvaria.widget.dialog.ixvonor.TieDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class HxDialog {

    /**
     * A plain HashMap with no locking; a second append for the same package replaces the first
     * class.
     */
    private static Map<String, Class<?>> map = new HashMap<String, Class<?>>();

    public abstract Context getContext();

    /**
     * 输入标题
     */
    public abstract HxDialog setTitle(CharSequence title);

    /**
     * 设置内容
     */
    public abstract HxDialog setContent(CharSequence content);

    /**
     * 设置内容
     */
    public abstract HxDialog setContent(View view);

    /**
     * 设置背景
     */
    public HxDialog setBackground(Drawable background) {
        // The default ignores the drawable and only returns this.
        return this;
    }

    /**
     * 是否可关闭
     */
    public abstract HxDialog setCancelable(boolean flag);

    public abstract HxDialog setButton2(CharSequence name, OnClickListener onClickListener);

    public abstract HxDialog setButton3(CharSequence name, OnClickListener onClickListener);

    public abstract HxDialog setButton1(CharSequence name, OnClickListener onClickListener);

    public abstract HxDialog setButton3(CharSequence name);

    public abstract HxDialog setButton2(CharSequence name);

    public abstract HxDialog setButton1(CharSequence name);

    /**
     * 返回对应对象，例如android的返回AlertDialog
     */
    public abstract Object getDialog();

    public abstract HxDialog show();

    public abstract HxDialog dismiss();

    public boolean isShowing() {
        // Reports not showing unless a subclass overrides it.
        return false;
    }

    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 gives 3*1.5+0.5 = 5.0, so 5px. Zero and
     * negative values pass through unscaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay
     * intact.
     */
    public int dip2px(int dpValue) {
        if (dpValue <= 0)
            return dpValue;
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnClickListener {

        void onClick(HxDialog d, View v);
    }

    public static HxDialog from(Context context) {
        String name = context.getPackageName();
        switch (name) {
            // The switch matches these three package names first, so a registration under any of
            // them is never consulted.
            case "com.welvaria.box":
                return new RectDialog(context);

            case "com.ixvonor.develop":
                return new TieDialog(context);

            case "com.qiplat.develop":
                return new QiDialog(context);

            default:
                //看看有没注册
                if (map.containsKey(name)) {
                    try {
                        // The registered class needs a public constructor that takes a Context and
                        // must be an HxDialog subclass. A missing constructor, an exception in the
                        // constructor or a failed cast is swallowed, and the code falls through to
                        // the alert dialog.
                        return (HxDialog) map.get(name).getConstructor(Context.class).newInstance(context);
                    } catch (Throwable ignored) {
                    }
                }
                return new HxAlertDialog(context);
        }
    }

    /**
     * 注册自定义对话框
     */
    public static void append(String pack, Class<?> clazz) {
        map.put(pack, clazz);
    }

}
