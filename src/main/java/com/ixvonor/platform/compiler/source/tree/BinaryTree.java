/*
 * An expression made of a left and a right operand expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface BinaryTree extends ExpressionTree {
    ExpressionTree getLeftOperand();

    ExpressionTree getRightOperand();
}
