/*
 * Base type for statement nodes, kept apart from expression nodes.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface StatementTree extends Tree {}
