/*
 * One callback per element type; each element's accept calls its matching method.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.tree;

public interface TLYTreeVisitor {
    void visitNode(TLYNode treeNode);

    void visitClass(TLYClass treeClass);

    void visitProperty(TLYProperty treeProperty);
}
