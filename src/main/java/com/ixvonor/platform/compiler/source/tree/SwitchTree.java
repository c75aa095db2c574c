/*
 * A statement that branches on a single selector expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface SwitchTree extends StatementTree {
    ExpressionTree getSelector();
}
