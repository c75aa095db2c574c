/*
 * Contract for an element tree where each node supplies a name, attributes and children. Solid and
 * Stroke return null children rather than an empty list.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import java.util.List;

public interface StyleNode {

    StyleAttribute NS_ANDROID =
            new StyleAttributeImpl("xmlns:android", "http://schemas.android.com/apk/res/android");

    /**
     * 获取这个元素的子元素列表
     */
    List<? extends StyleNode> getChildren();

    /**
     * 获取这个节点的名字
     */
    String getNodeName();

    /**
     * 获取这个节点的所有属性
     */
    List<StyleAttribute> getAttributes();
}
