/*
 * A statement node that wraps exactly one expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ExpressionStatementTree extends StatementTree {
    ExpressionTree getExpression();
}
