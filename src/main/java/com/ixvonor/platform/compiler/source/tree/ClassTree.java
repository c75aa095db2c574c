/*
 * A class node; scopes report their enclosing class as this type.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ClassTree extends AnnotatedTree {}
