/*
 * A method node that also names one target expression.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface EventTree extends MethodTree {
    ExpressionTree getTarget();
}
