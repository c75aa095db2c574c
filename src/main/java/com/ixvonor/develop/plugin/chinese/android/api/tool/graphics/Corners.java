/*
 * Holds the corner radius strings of a shape and exposes them as style attributes for
 * serialization; createDrawable reads the fields directly.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import java.util.ArrayList;
import java.util.List;

public class Corners implements StyleNode {
    public String radius;
    public String topLeftRadius;
    public String topRightRadius;
    public String bottomLeftRadius;
    public String bottomRightRadius;

    @Override
    public String getNodeName() {
        return "corners";
    }

    @Override
    public List<StyleAttribute> getAttributes() {
        // Only non-null radii become attributes, in a fixed order; the list is new and mutable
        // because SerializeUtils inserts the namespace at index 0 when this node is the root.
        List<StyleAttribute> attributes = new ArrayList<>();

        if (radius != null)
            attributes.add(new StyleAttributeImpl("android:radius", radius));
        if (topLeftRadius != null)
            attributes.add(new StyleAttributeImpl("android:topLeftRadius", topLeftRadius));
        if (topRightRadius != null)
            attributes.add(new StyleAttributeImpl("android:topRightRadius", topRightRadius));
        if (bottomLeftRadius != null)
            attributes.add(new StyleAttributeImpl("android:bottomLeftRadius", bottomLeftRadius));
        if (bottomRightRadius != null)
            attributes.add(new StyleAttributeImpl("android:bottomRightRadius", bottomRightRadius));

        return attributes;
    }

    @Override
    public List<? extends StyleNode> getChildren() {
        // Null children means no nested elements are written.
        return null;
    }
}
