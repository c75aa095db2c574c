/*
 * An expression made of an array expression and an index expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ArrayAccessTree extends ExpressionTree {
    ExpressionTree getExpression();

    ExpressionTree getIndex();
}
