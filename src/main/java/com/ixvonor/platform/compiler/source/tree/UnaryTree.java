/*
 * Expression tree node with a single operand, read through getExpression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface UnaryTree extends ExpressionTree {
    ExpressionTree getExpression();
}
