/*
 * An expression node that carries a single argument expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface AnnotationTree extends ExpressionTree {
    ExpressionTree getArgument();
}
