/*
 * Base type for expression nodes, kept apart from statement nodes.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ExpressionTree extends Tree {}
