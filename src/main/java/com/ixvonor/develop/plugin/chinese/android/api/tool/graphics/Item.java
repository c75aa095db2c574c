/*
 * Models one selector item: a list of named true/false states and the shape drawn when they match,
 * serialized as an item element with the shape as its only child.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Item implements StyleNode {

    public static class State {
        public String name;
        public boolean value;
        public String chineseName;
    }

    public List<State> states;
    public Shape shape;

    @Override
    public String getNodeName() {
        return "item";
    }

    @Override
    public List<StyleNode> getChildren() {
        // Always a one-element list, even when shape is null.
        return Collections.singletonList(shape);
    }

    @Override
    public List<StyleAttribute> getAttributes() {
        List<StyleAttribute> attributes = null;

        // Null states give null attributes, which attributesToString writes as nothing; each value
        // is written as "true" or "false".
        if (states != null) {
            attributes = new ArrayList<>();
            for (State state : states) {
                attributes.add(new StyleAttributeImpl(state.name, String.valueOf(state.value)));
            }
        }
        return attributes;
    }
}
