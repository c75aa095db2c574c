/*
 * A statement node that adds no members of its own.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface StateMachineTree extends StatementTree {}
