/*
 * An expression node that wraps exactly one inner expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ParenthesizedTree extends ExpressionTree {
    ExpressionTree getExpression();
}
