/*
 * A statement node that refers to one target expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface CodeReferenceTree extends StatementTree {
    ExpressionTree getTarget();
}
