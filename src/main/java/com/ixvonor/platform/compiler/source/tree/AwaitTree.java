/*
 * An expression node wrapping the single expression it names.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface AwaitTree extends ExpressionTree {
    ExpressionTree getExpression();
}
