/*
 * Declares the common progress-dialog API and a factory keyed by package name: three built-in
 * packages get fixed classes, others can be registered with append, and the rest get
 * HxAlertProgressDialog. Besides title, content and buttons, a dialog can hold ProgressItem rows
 * that newProgressItem creates and add or remove attach and detach. Each item carries a progress
 * value, a title and its own View. In this class the progress-item methods only return null or
 * this until overridden.
 */
package com.welvaria.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaria.widget.dialog.android.HxAlertProgressDialog;
import com.welvaria.widget.dialog.qiplat.QiProgressDialog;
import com.welvaria.widget.dialog.rect.RectProgressDialog;
import com.welvaria.widget.dialog.ixvonor.TieProgressDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class HxProgressDialog {

    private static Map<String, Class<?>> map = new HashMap<String, Class<?>>();

    public abstract Context getContext();

    /**
     * 输入标题
     */
    public abstract HxProgressDialog setTitle(CharSequence title);

    /**
     * 设置内容
     */
    public abstract HxProgressDialog setContent(CharSequence content);

    /**
     * 设置内容
     */
    public abstract HxProgressDialog setContent(View view);

    /**
     * 设置背景
     */
    public HxProgressDialog setBackground(Drawable drawable) {
        return this;
    }

    /**
     * 是否可关闭
     */
    public abstract HxProgressDialog setCancelable(boolean flag);

    public abstract HxProgressDialog setButton2(CharSequence name, OnClickListener onClickListener);

    public abstract HxProgressDialog setButton3(CharSequence name, OnClickListener onClickListener);

    public abstract HxProgressDialog setButton1(CharSequence name, OnClickListener onClickListener);

    public abstract HxProgressDialog setButton3(CharSequence name);

    public abstract HxProgressDialog setButton2(CharSequence name);

    public abstract HxProgressDialog setButton1(CharSequence name);

    //============进度项===========

    public HxProgressDialog add(ProgressItem item) {
        // The default drops the item and returns this.
        return this;
    }

    public HxProgressDialog remove(ProgressItem item) {
        return this;
    }

    public ProgressItem newProgressItem() {
        // Returns null by default, so callers get no item unless an implementation overrides this.
        return null;
    }

    /**
     * 返回对应对象，例如android的返回AlertDialog
     */
    public abstract Object getDialog();

    public abstract HxProgressDialog show();

    public abstract HxProgressDialog dismiss();

    public boolean isShowing() {
        // This default returns true whatever the dialog's state, unlike HxDialog's default of
        // false.
        return true;
    }

    /**
     * 48dp at density 1.0 gives 48.5, which truncates to 48px; zero and negative values are
     * returned unscaled.
     */
    public int dip2px(int dpValue) {
        if (dpValue <= 0)
            return dpValue;
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnClickListener {

        void onClick(HxProgressDialog d, View v);
    }

    public static HxProgressDialog from(Context context) {
        String name = context.getPackageName();
        switch (name) {
            case "com.welvaria.box":
                return new RectProgressDialog(context);

            case "com.ixvonor.develop":
                return new TieProgressDialog(context);

            case "com.qiplat.develop":
                return new QiProgressDialog(context);

            default:
                //看看有没注册
                if (map.containsKey(name)) {
                    try {
                        // If the registered class lacks a public (Context) constructor, throws, or
                        // is not an HxProgressDialog, the error is swallowed and the alert
                        // progress dialog below is used.
                        return (HxProgressDialog) map.get(name).getConstructor(Context.class).newInstance(context);
                    } catch (Throwable ignored) {
                    }
                }
                return new HxAlertProgressDialog(context);
        }
    }

    /**
     * 注册自定义对话框
     */
    public static void append(String pack, Class<?> clazz) {
        map.put(pack, clazz);
    }

    /**
     * setProgress and setTitle return the item so updates can be chained; getView returns the
     * item's own View, and no range is enforced on the progress value here.
     */
    public interface ProgressItem {
        int getProgress();

        ProgressItem setProgress(int p);

        String getTitle();

        ProgressItem setTitle(CharSequence t);

        View getView();
    }
}
