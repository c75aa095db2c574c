/*
 * Expression tree node exposing an inner expression and a type expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface TypeCastTree extends ExpressionTree {
    ExpressionTree getExpression();

    ExpressionTree getType();
}
