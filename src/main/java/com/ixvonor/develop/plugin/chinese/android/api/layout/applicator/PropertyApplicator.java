package com.ixvonor.develop.plugin.chinese.android.api.layout.applicator;

import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;

/**
 * 属性应用器
 */

public interface PropertyApplicator {

    /**
     * 应用属性
     *
     * @param object   要应用的视图
     * @param property 属性节点
     */
    void apply(Object object, TLYProperty property);

    /**
     * 应用属性
     *
     * @param parent      父元素
     * @param target      目标元素
     * @param layoutClass 当前元素布局参数
     * @param property    属性节点
     */
    void applyParent(Object parent, Object target, Class<?> layoutClass, TLYProperty property);
}
