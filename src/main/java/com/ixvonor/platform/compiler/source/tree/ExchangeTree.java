/*
 * An expression node with a left and a right side expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ExchangeTree extends ExpressionTree {
    ExpressionTree getLeft();

    ExpressionTree getRight();
}
