/*
 * Immutable StyleAttribute that returns the name and value given to its constructor unchanged.
 * Either may be null.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

public class StyleAttributeImpl implements StyleAttribute {
    private final String name;
    private final String value;

    public StyleAttributeImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
