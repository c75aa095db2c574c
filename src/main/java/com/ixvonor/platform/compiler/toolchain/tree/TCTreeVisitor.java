/*
 * Declares one visit method per node kind of the TCTree hierarchy, generic in the result type R
 * and an extra argument P that the caller passes along. TCTreeScanner implements every method and
 * reaches them through tree.accept(this, p), so each node kind built by TCTreeFactory is
 * dispatched here. A new node kind therefore needs a method here and an implementation in
 * TCTreeScanner.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

public interface TCTreeVisitor<R, P> {

    R visitAnnotation(TCTree.TCAnnotation tcAnnotation, P p);

    R visitArrayAccess(TCTree.TCArrayAccess tcArrayAccess, P p);

    R visitArrayType(TCTree.TCArrayType tcArrayType, P p);

    R visitAssignment(TCTree.TCAssignment tcAssignment, P p);

    R visitAwait(TCTree.TCAwait tcAwait, P p);

    R visitBinary(TCTree.TCBinary tcBinary, P p);

    R visitBlock(TCTree.TCBlock tcBlock, P p);

    /**
     * Receives the node built by TCTreeFactory.exitLoop, whose name differs from this method's.
     */
    R visitBreak(TCTree.TCBreak tcBreak, P p);

    R visitCase(TCTree.TCCase tcCase, P p);

    R visitClass(TCTree.TCClass tcClass, P p);

    R visitCode(TCTree.TCCode tcCode, P p);

    /**
     * Receives nodes from TCTreeFactory.reference, which takes an int kind and a target
     * expression.
     */
    R visitCodeReference(TCTree.TCCodeReference tcCodeReference, P p);

    R visitCompilationUnit(TCTree.TCCompilationUnit tcCompilationUnit, P p);

    R visitContinue(TCTree.TCContinue tcContinue, P p);

    R visitEmptyStatement(TCTree.TCEmptyStatement tcEmptyStatement, P p);

    /**
     * Receives nodes from TCTreeFactory.error; TCTreeScanner's version does not visit their
     * contents.
     */
    R visitErroneous(TCTree.TCErroneous tcErroneous, P p);

    R visitEvent(TCTree.TCEvent tcEvent, P p);

    R visitExchange(TCTree.TCExchange tcExchange, P p);

    R visitExpressionStatement(TCTree.TCExpressionStatement tcExpressionStatement, P p);

    R visitFieldAccess(TCTree.TCFieldAccess tcFieldAccess, P p);

    R visitForEach(TCTree.TCForEach tcForEach, P p);

    R visitForLoop(TCTree.TCForLoop tcForLoop, P p);

    R visitIdentifier(TCTree.TCIdentifier tcIdentifier, P p);

    R visitIf(TCTree.TCIf tcIf, P p);

    R visitInstanceOf(TCTree.TCInstanceOf tcInstanceOf, P p);

    R visitLiteral(TCTree.TCLiteral tcLiteral, P p);

    R visitMemberReference(TCTree.TCMemberReference tcMemberReference, P p);

    R visitMethod(TCTree.TCMethodDeclare tcMethodDeclare, P p);

    R visitMethodInvocation(TCTree.TCMethodInvocation tcMethodInvocation, P p);

    R visitMultiply(TCTree.TCMultiplyExpression tcMultiplyExpression, P p);

    R visitNewArray(TCTree.TCAutoNewArray tcAutoNewArray, P p);

    R visitNewClass(TCTree.TCNewClass tcNewClass, P p);

    R visitParens(TCTree.TCParens tcParens, P p);

    R visitReturn(TCTree.TCReturn tcReturn, P p);

    R visitStateMachine(TCTree.TCStateMachine tcStateMachine, P p);

    R visitSubscribeEvent(TCTree.TCSubscribeEvent tcSubscribeEvent, P p);

    R visitSwitch(TCTree.TCSWitch tcswitch, P p);

    R visitText(TCTree.TCText tcText, P p);

    R visitTriplet(TCTree.TCTriplet tcTriplet, P p);

    R visitTypeCast(TCTree.TCTypeCast tcTypeCast, P p);

    R visitUnary(TCTree.TCUnary tcUnary, P p);

    R visitVariable(TCTree.TCVariableDeclare tcVariableDeclare, P p);

    R visitWhileLoop(TCTree.TCWhileLoop tcWhileLoop, P p);
}
