/*
 * Annotated tree node exposing an initializer expression and a type tree.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface VariableTree extends AnnotatedTree {
    ExpressionTree getInitializer();

    Tree getType();
}
