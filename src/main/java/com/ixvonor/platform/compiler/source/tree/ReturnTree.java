/*
 * A return node, typed as an expression, holding the returned expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ReturnTree extends ExpressionTree {
    ExpressionTree getExpression();
}
