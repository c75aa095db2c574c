/*
 * A loop over an expression with two variable trees and a block.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ForEachTree extends LoopTree {
    ExpressionTree getExpression();

    Tree getVariable1();

    Tree getVariable2();
}
