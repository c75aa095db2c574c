/*
 * Fill part of a shape. It is a leaf style node whose only attribute is android:color, which is
 * present even when color is null.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import java.util.Collections;
import java.util.List;

public class Solid implements StyleNode {
    public String color;

    @Override
    public List<? extends StyleNode> getChildren() {
        return null;
    }

    @Override
    public String getNodeName() {
        return "solid";
    }

    @Override
    public List<StyleAttribute> getAttributes() {
        return Collections.singletonList(new StyleAttributeImpl("android:color", color));
    }
}
