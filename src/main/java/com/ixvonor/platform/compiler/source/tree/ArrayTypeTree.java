/*
 * An expression node with a base expression and a size expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ArrayTypeTree extends ExpressionTree {
    ExpressionTree getExpression();

    ExpressionTree getSize();
}
