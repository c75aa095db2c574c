/*
 * A statement node that holds nothing beyond the base Tree members.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface EmptyStatementTree extends StatementTree {}
