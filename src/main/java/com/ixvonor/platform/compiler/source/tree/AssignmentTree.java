/*
 * An expression node exposing one expression through getExpression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface AssignmentTree extends ExpressionTree {
    ExpressionTree getExpression();
}
