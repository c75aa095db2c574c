/*
 * Declares the common list-dialog API and a factory that picks an implementation by package name:
 * three built-in names first, then classes registered by append, then HxAlertListDialog. Items can
 * come from a plain string array, from a checkable string array with some entries checked at the
 * start, or from an OnItemLoadListener that creates and binds HxViewHolder rows by position and
 * view type. Here the item methods and update do nothing; they take effect only in subclasses that
 * override them.
 */
package com.welvaria.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.welvaria.widget.dialog.android.HxAlertListDialog;
import com.welvaria.widget.dialog.qiplat.QiListDialog;
import com.welvaria.widget.dialog.rect.RectListDialog;
import com.welvaria.widget.dialog.ixvonor.TieListDialog;
import com.welvaria.widget.viewholder.HxViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HxListDialog {

    /**
     * Unsynchronized registry keyed by package name, where the last append for a package wins.
     */
    private static Map<String, Class<?>> map = new HashMap<String, Class<?>>();


    public abstract Context getContext();

    /**
     * 输入标题
     */
    public abstract HxListDialog setTitle(CharSequence title);

    /**
     * 是否可关闭
     */
    public abstract HxListDialog setCancelable(boolean flag);

    /**
     * 设置背景
     */
    public HxListDialog setBackground(Drawable drawable) {
        return this;
    }

    public abstract HxListDialog setButton2(CharSequence name, OnClickListener onClickListener);

    public abstract HxListDialog setButton3(CharSequence name, OnClickListener onClickListener);

    public abstract HxListDialog setButton1(CharSequence name, OnClickListener onClickListener);

    public abstract HxListDialog setButton3(CharSequence name);

    public abstract HxListDialog setButton2(CharSequence name);

    public abstract HxListDialog setButton1(CharSequence name);

    public abstract HxListDialog show();

    public abstract HxListDialog dismiss();

    public abstract Object getDialog();

    /**
     * Null unless overridden; the concrete list view type is left to the implementation.
     */
    public Object getListView() {
        return null;
    }

    public HxListDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        return this;
    }

    public HxListDialog setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        return this;
    }

    public HxListDialog setOnItemLoadListener(OnItemLoadListener onItemLoadListener) {
        return this;
    }

    /**
     * The default ignores both the items and the click listener and returns this.
     */
    public HxListDialog setContentItems(String[] items, OnItemClickListener onItemClickListener) {
        return this;
    }

    /**
     * The default ignores its arguments; the checked entries are given as a List of String, not as
     * positions.
     */
    public HxListDialog setContentCheckItems(String[] items, List<String> initCheckedItem, OnItemCheckedChangeListener checkedChangeListener) {
        return this;
    }

    /**
     * No-op by default; the index is not checked here.
     */
    public HxListDialog update(int index) {
        return this;
    }

    /**
     * 24dp at density 3.0 gives 72 + 0.5 = 72.5, which truncates to 72px; zero and negative values
     * pass through unscaled.
     */
    public int dip2px(int dpValue) {
        if (dpValue <= 0)
            return dpValue;
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnItemClickListener {
        void onItemClick(HxListDialog d, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(HxListDialog d, int position);
    }

    public interface OnItemCheckedChangeListener {
        /**
         * Reports the position and the new checked state of one item.
         */
        void onItemCheckedChange(HxListDialog d, int position, boolean checked);
    }

    public interface OnClickListener {
        void onClick(HxListDialog d, View v);
    }

    /**
     * An abstract class rather than an interface, so that getItemType can carry a default body.
     */
    public static abstract class OnItemLoadListener {
        /**
         * 创建ViewHolder
         */
        public abstract HxViewHolder onCreate(ViewGroup parent, int viewType);

        /**
         * 绑定数据
         */
        public abstract void onBind(HxViewHolder viewHolder, int position);

        public int getItemType(int position) {
            // Returning 0 for every position gives all rows one view type, so onCreate always
            // receives viewType 0 unless this is overridden.
            return 0;
        }
    }


    public static HxListDialog from(Context context) {
        String name = context.getPackageName();
        switch (name) {
            case "com.welvaria.box":
                return new RectListDialog(context);

            case "com.ixvonor.develop":
                return new TieListDialog(context);

            case "com.qiplat.develop":
                return new QiListDialog(context);

            default:
                //看看有没注册
                if (map.containsKey(name)) {
                    try {
                        // The registered class must have a public (Context) constructor and extend
                        // HxListDialog; any reflection or cast failure is caught, and
                        // HxAlertListDialog is used instead.
                        return (HxListDialog) map.get(name).getConstructor(Context.class).newInstance(context);
                    } catch (Throwable ignored) {
                    }
                }
                return new HxAlertListDialog(context);
        }
    }

    /**
     * 注册自定义对话框
     */
    public static void append(String pack, Class<?> clazz) {
        map.put(pack, clazz);
    }

}
