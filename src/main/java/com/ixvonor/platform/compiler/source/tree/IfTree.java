/*
 * A statement with a condition, a then-part and an else-part.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface IfTree extends StatementTree {
    ExpressionTree getCondition();

    StatementTree getThenPart();

    StatementTree getElsePart();
}
