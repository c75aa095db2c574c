/*
 * An expression node that selects from one inner expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface MemberSelectTree extends ExpressionTree {
    ExpressionTree getExpression();
}
