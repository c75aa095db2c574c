/*
 * A break node, typed as an expression rather than a statement.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface BreakTree extends ExpressionTree {}
