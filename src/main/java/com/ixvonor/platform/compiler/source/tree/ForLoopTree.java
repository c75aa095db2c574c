/*
 * A loop with start, end and step expressions plus a target.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface ForLoopTree extends LoopTree {
    ExpressionTree getStart();

    ExpressionTree getEnd();

    ExpressionTree getStep();

    ExpressionTree getTarget();
}
