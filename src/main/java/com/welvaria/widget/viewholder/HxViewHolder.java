/*
 * A RecyclerView holder that keeps child views in a map by name, so binding code fetches them with
 * get instead of holding fields.
 */
package com.welvaria.widget.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用ViewHolder，以名称保存子控件
 */
public class HxViewHolder extends RecyclerView.ViewHolder {

    private final Map<String, View> views = new HashMap<>();

    public HxViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 保存控件
     */
    public void put(String name, View view) {
        // Putting an existing name again replaces the stored view.
        views.put(name, view);
    }

    /**
     * 取出控件，无需强转
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(String name) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException at the
        // caller's assignment, and an unknown name returns null.
        return (T) views.get(name);
    }

    /**
     * 根布局
     */
    public View getRootView() {
        return itemView;
    }
}
