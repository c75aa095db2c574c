/*
 * A continue node, typed as an expression rather than a statement.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ContinueTree extends ExpressionTree {}
