/*
 * A serializable tree element naming a class by namespace and name; toString gives the bare name,
 * and accept dispatches to visitClass.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.tree;

import java.io.Serializable;

public class TLYClass implements TLYTree, Serializable {

    private static final long serialVersionUID = 114514L;

    public String namespace;

    public String name;

    @Override
    public void accept(TLYTreeVisitor visitor) {
        visitor.visitClass(this);
    }

    @Override
    public int getKind() {
        return Kind.CLASS;
    }

    @Override
    public String toString() {
        return name;
    }
}
