/*
 * A statement node; scopes report their enclosing block as this type.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface BlockTree extends StatementTree {}
