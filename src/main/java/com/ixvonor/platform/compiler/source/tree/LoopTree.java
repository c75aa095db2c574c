/*
 * Base for the loop statements, each of which gives its body block.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface LoopTree extends StatementTree {
    BlockTree getBlock();
}
