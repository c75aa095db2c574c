/*
 * Models an Android shape drawable as a style node: set corners, solid and stroke parts become
 * children, and the shape kind becomes android:shape. TieShapeDrawable also reads these fields
 * directly.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import java.util.ArrayList;
import java.util.List;

public class Shape implements StyleNode {
    public Corners corners;
    public Solid solid;
    public Stroke stroke;
    public String shape;

    @Override
    public List<? extends StyleNode> getChildren() {
        // Only parts that are set become children, in the order corners, solid, stroke. With none
        // set, the list is empty.
        List<StyleNode> nodes = new ArrayList<>();
        if (corners != null) {
            nodes.add(corners);
        }
        if (solid != null) {
            nodes.add(solid);
        }
        if (stroke != null) {
            nodes.add(stroke);
        }
        return nodes;
    }

    @Override
    public String getNodeName() {
        return "shape";
    }

    @Override
    public List<StyleAttribute> getAttributes() {
        StyleAttribute attribute = new StyleAttributeImpl("android:shape", shape);
        List<StyleAttribute> attributes = new ArrayList<>();
        attributes.add(attribute);
        return attributes;
    }
}
