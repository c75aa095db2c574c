/*
 * Loop tree node that adds a condition expression to the loop.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface WhileLoopTree extends LoopTree {
    ExpressionTree getCondition();
}
