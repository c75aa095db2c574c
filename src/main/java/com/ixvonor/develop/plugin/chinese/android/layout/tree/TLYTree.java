/*
 * Common contract for layout tree elements: visitor dispatch through accept and an integer kind
 * code.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.tree;

public interface TLYTree {

    void accept(TLYTreeVisitor visitor);

    int getKind();

    /**
     * Node, class and property return NODE, CLASS and PROPERTY respectively from getKind.
     */
    interface Kind {
        int NODE = 0;
        int CLASS = 1;
        int PROPERTY = 2;
    }

}
