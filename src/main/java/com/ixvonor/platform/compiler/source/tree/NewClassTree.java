/*
 * An expression creating an object from an identifier expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface NewClassTree extends ExpressionTree {
    ExpressionTree getIdentifier();
}
