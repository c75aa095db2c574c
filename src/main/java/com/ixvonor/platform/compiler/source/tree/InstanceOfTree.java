/*
 * An expression testing one expression against a type expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface InstanceOfTree extends ExpressionTree {
    ExpressionTree getExpression();

    ExpressionTree getType();
}
