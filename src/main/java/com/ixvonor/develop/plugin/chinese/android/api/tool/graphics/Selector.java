/*
 * Models a selector whose items serialize as its child elements; it has no attributes of its own.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import java.util.ArrayList;
import java.util.List;

public class Selector implements StyleNode {
    public List<Item> items;

    @Override
    public String getNodeName() {
        return "selector";
    }

    @Override
    public List<? extends StyleNode> getChildren() {
        return items;
    }

    @Override
    public List<StyleAttribute> getAttributes() {
        // A new mutable list, so the serializer can add the namespace when this node is the root.
        return new ArrayList<>();
    }
}
