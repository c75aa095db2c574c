package com.ixvonor.develop.plugin.chinese.android.api.tool;

import android.view.View;

import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.StyleNode;

/**
 * 样式-应用器
 *
 */
public interface StyleApplicator {

    /**在虚拟UI（预览）中应用 Shape/Selector 到 View*/
    void applyView(View view, StyleNode node);
}
