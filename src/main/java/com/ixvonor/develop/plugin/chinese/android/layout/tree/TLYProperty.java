/*
 * A named property of a layout node that keeps both its raw text and a value object, plus a
 * layout-provided flag; accept dispatches to visitProperty.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.tree;

import java.io.Serializable;

public class TLYProperty implements TLYTree, Serializable {

    private static final long serialVersionUID = 114514L;

    public String name;

    public String rawValue;

    public Object value;

    public boolean isLayoutProvided;

    @Override
    public void accept(TLYTreeVisitor visitor) {
        visitor.visitProperty(this);
    }

    @Override
    public int getKind() {
        return Kind.PROPERTY;
    }
}
