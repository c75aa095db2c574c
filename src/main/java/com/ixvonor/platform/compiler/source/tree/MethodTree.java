/*
 * A method node with a body block and a return type expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface MethodTree extends AnnotatedTree {
    BlockTree getBody();

    ExpressionTree getReturnType();
}
