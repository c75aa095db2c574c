/*
 * Outline part of a shape, as a leaf style node with no children. Its string fields map to
 * android: attributes, and TieShapeDrawable reads width and color directly.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import java.util.ArrayList;
import java.util.List;

public class Stroke implements StyleNode {
    public String width;
    public String color;
    public String dashWidth;
    public String dashGap;

    @Override
    public List<? extends StyleNode> getChildren() {
        return null;
    }

    @Override
    public String getNodeName() {
        return "stroke";
    }

    @Override
    public List<StyleAttribute> getAttributes() {
        // Only non-null fields are emitted, always in the order width, color, dashWidth, dashGap.
        // If all are null, the list is empty.
        List<StyleAttribute> attributes = new ArrayList<>();
        if (width != null) {
            attributes.add(new StyleAttributeImpl("android:width", width));
        }
        if (color != null) {
            attributes.add(new StyleAttributeImpl("android:color", color));
        }
        if (dashWidth != null) {
            attributes.add(new StyleAttributeImpl("android:dashWidth", dashWidth));
        }
        if (dashGap != null) {
            attributes.add(new StyleAttributeImpl("android:dashGap", dashGap));
        }
        return attributes;
    }
}
