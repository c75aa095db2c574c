/*
 * A tree pairing one case expression with the block it holds.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface CaseTree extends Tree {
    BlockTree getBlock();

    ExpressionTree getExpression();
}
