/*
 * Statement node type that class, method, variable and compilation unit trees extend.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface AnnotatedTree extends StatementTree {}
