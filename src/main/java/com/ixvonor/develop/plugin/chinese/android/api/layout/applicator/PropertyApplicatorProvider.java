package com.ixvonor.develop.plugin.chinese.android.api.layout.applicator;

/**
 * 布局属性应用器提供者
 */

public interface PropertyApplicatorProvider {
    /**
     * 注册应用器
     *
     * @param tag        目标标签
     * @param applicator 属性应用器
     */
    void registerApplicator(String tag, PropertyApplicator applicator);
}
