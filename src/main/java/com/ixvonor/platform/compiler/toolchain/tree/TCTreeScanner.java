/*
 * Walks a TCTree depth-first by implementing every visit method to scan that node's children in a
 * fixed order, passing the same P argument down unchanged. Every visit returns null and child
 * results are discarded, so a subclass that needs a result must override the visits it cares about
 * and gather it itself. An override that neither calls super nor scans the children stops the walk
 * at that node. Nodes with no tree children, and erroneous nodes, end the descent.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import java.util.List;

public class TCTreeScanner<R, P> implements TCTreeVisitor<R, P> {

    /**
     * Dispatches through the node's accept method so the visit method for its runtime kind runs; a
     * null child returns null without visiting anything.
     */
    public R scan(TCTree tree, P p) {
        if (tree != null) {
            return tree.accept(this, p);
        }
        return null;
    }

    /**
     * Scans elements in list order and discards their results; a null list is skipped, and a null
     * element reaches scan(TCTree, P), which returns null for it.
     */
    public void scan(List<? extends TCTree> list, P p) {
        if (list != null) {
            for (TCTree tree : list) {
                scan(tree, p);
            }
        }
    }

    /**
     * Only the argument is scanned; the annotation's Name is not a tree and is not visited.
     */
    @Override
    public R visitAnnotation(TCTree.TCAnnotation tcAnnotation, P p) {
        this.scan(tcAnnotation.argument, p);
        return null;
    }

    @Override
    public R visitArrayAccess(TCTree.TCArrayAccess tcArrayAccess, P p) {
        this.scan(tcArrayAccess.selected, p);
        this.scan(tcArrayAccess.index, p);
        return null;
    }

    @Override
    public R visitArrayType(TCTree.TCArrayType tcArrayType, P p) {
        this.scan(tcArrayType.expression, p);
        this.scan(tcArrayType.size, p);
        return null;
    }

    @Override
    public R visitAssignment(TCTree.TCAssignment tcAssignment, P p) {
        this.scan(tcAssignment.variable, p);
        this.scan(tcAssignment.expression, p);
        return null;
    }

    @Override
    public R visitAwait(TCTree.TCAwait tcAwait, P p) {
        this.scan(tcAwait.expression, p);
        return null;
    }

    @Override
    public R visitBinary(TCTree.TCBinary tcBinary, P p) {
        this.scan(tcBinary.left, p);
        this.scan(tcBinary.right, p);
        return null;
    }

    @Override
    public R visitBlock(TCTree.TCBlock tcBlock, P p) {
        this.scan(tcBlock.statements, p);
        return null;
    }

    /**
     * Break has no children, so nothing is scanned.
     */
    @Override
    public R visitBreak(TCTree.TCBreak tcBreak, P p) {
        return null;
    }

    @Override
    public R visitCase(TCTree.TCCase tcCase, P p) {
        this.scan(tcCase.condition, p);
        this.scan(tcCase.block, p);
        return null;
    }

    /**
     * Annotations are visited before the extends clause and then the members, so an overriding
     * visitor sees class-level annotations first.
     */
    @Override
    public R visitClass(TCTree.TCClass tcClass, P p) {
        this.scan(tcClass.annotations, p);
        this.scan(tcClass.extendsClause, p);
        this.scan(tcClass.members, p);
        return null;
    }

    @Override
    public R visitCode(TCTree.TCCode tcCode, P p) {
        this.scan(tcCode.codes, p);
        return null;
    }

    @Override
    public R visitCodeReference(TCTree.TCCodeReference tcCodeReference, P p) {
        this.scan(tcCodeReference.target, p);
        return null;
    }

    @Override
    public R visitCompilationUnit(TCTree.TCCompilationUnit tcCompilationUnit, P p) {
        this.scan(tcCompilationUnit.classDefs, p);
        return null;
    }

    @Override
    public R visitContinue(TCTree.TCContinue tcContinue, P p) {
        return null;
    }

    @Override
    public R visitEmptyStatement(TCTree.TCEmptyStatement tcEmptyStatement, P p) {
        return null;
    }

    /**
     * The nodes held by an erroneous node are not scanned, so the walk does not enter erroneous
     * subtrees unless a subclass overrides this method.
     */
    @Override
    public R visitErroneous(TCTree.TCErroneous tcErroneous, P p) {
        return null;
    }

    /**
     * Parameters are scanned before the return type, unlike the argument order of
     * TCTreeFactory.event; the event Name is not visited.
     */
    @Override
    public R visitEvent(TCTree.TCEvent tcEvent, P p) {
        this.scan(tcEvent.annotations, p);
        this.scan(tcEvent.target, p);
        this.scan(tcEvent.parameters, p);
        this.scan(tcEvent.returnType, p);
        this.scan(tcEvent.block, p);
        return null;
    }

    @Override
    public R visitExchange(TCTree.TCExchange tcExchange, P p) {
        this.scan(tcExchange.left, p);
        this.scan(tcExchange.right, p);
        return null;
    }

    @Override
    public R visitExpressionStatement(TCTree.TCExpressionStatement tcExpressionStatement, P p) {
        this.scan(tcExpressionStatement.expression, p);
        return null;
    }

    @Override
    public R visitFieldAccess(TCTree.TCFieldAccess tcFieldAccess, P p) {
        this.scan(tcFieldAccess.expression, p);
        return null;

    }

    @Override
    public R visitForEach(TCTree.TCForEach tcForEach, P p) {
        this.scan(tcForEach.expression, p);
        this.scan(tcForEach.variable1, p);
        this.scan(tcForEach.variable2, p);
        this.scan(tcForEach.block, p);
        return null;
    }

    @Override
    public R visitForLoop(TCTree.TCForLoop tcForLoop, P p) {
        this.scan(tcForLoop.target, p);
        this.scan(tcForLoop.start, p);
        this.scan(tcForLoop.end, p);
        this.scan(tcForLoop.step, p);
        this.scan(tcForLoop.block, p);
        return null;
    }

    /**
     * Identifiers are leaves; their Name is never visited.
     */
    @Override
    public R visitIdentifier(TCTree.TCIdentifier tcIdentifier, P p) {
        return null;
    }

    @Override
    public R visitIf(TCTree.TCIf tcIf, P p) {
        this.scan(tcIf.condition, p);
        this.scan(tcIf.thenPart, p);
        this.scan(tcIf.elsePart, p);
        return null;
    }

    @Override
    public R visitInstanceOf(TCTree.TCInstanceOf tcInstanceOf, P p) {
        this.scan(tcInstanceOf.expression, p);
        this.scan(tcInstanceOf.type, p);
        return null;
    }

    @Override
    public R visitLiteral(TCTree.TCLiteral tcLiteral, P p) {
        return null;
    }

    /**
     * Only the argument list is scanned; the method name, kind and modifier are plain values.
     */
    @Override
    public R visitMemberReference(TCTree.TCMemberReference tcMemberReference, P p) {
        this.scan(tcMemberReference.arguments, p);
        return null;
    }

    @Override
    public R visitMethod(TCTree.TCMethodDeclare tcMethodDeclare, P p) {
        this.scan(tcMethodDeclare.annotations, p);
        this.scan(tcMethodDeclare.parameters, p);
        this.scan(tcMethodDeclare.returnType, p);
        this.scan(tcMethodDeclare.block, p);
        return null;
    }

    /**
     * The select target is scanned before the arguments, and the method name is skipped.
     */
    @Override
    public R visitMethodInvocation(TCTree.TCMethodInvocation tcMethodInvocation, P p) {
        this.scan(tcMethodInvocation.select, p);
        this.scan(tcMethodInvocation.arguments, p);
        return null;
    }

    @Override
    public R visitMultiply(TCTree.TCMultiplyExpression tcMultiplyExpression, P p) {
        this.scan(tcMultiplyExpression.expressions, p);
        return null;
    }

    @Override
    public R visitNewArray(TCTree.TCAutoNewArray tcAutoNewArray, P p) {
        this.scan(tcAutoNewArray.initializers, p);
        return null;
    }

    /**
     * className is the only child this scanner reads from a new-class node.
     */
    @Override
    public R visitNewClass(TCTree.TCNewClass tcNewClass, P p) {
        this.scan(tcNewClass.className, p);
        return null;
    }

    @Override
    public R visitParens(TCTree.TCParens tcParens, P p) {
        this.scan(tcParens.expression, p);
        return null;
    }

    @Override
    public R visitReturn(TCTree.TCReturn tcReturn, P p) {
        this.scan(tcReturn.expression, p);
        return null;
    }

    @Override
    public R visitStateMachine(TCTree.TCStateMachine tcStateMachine, P p) {
        return null;
    }

    @Override
    public R visitSubscribeEvent(TCTree.TCSubscribeEvent tcSubscribeEvent, P p) {
        this.scan(tcSubscribeEvent.variables, p);
        return null;
    }

    /**
     * The selector goes first, then each case in list order, and each case in turn scans its
     * condition and block through visitCase.
     */
    @Override
    public R visitSwitch(TCTree.TCSWitch tcswitch, P p) {
        this.scan(tcswitch.selector, p);
        this.scan(tcswitch.cases, p);
        return null;
    }

    @Override
    public R visitText(TCTree.TCText tcText, P p) {
        return null;
    }

    /**
     * The operator codes between operands are not visited, only the three operand expressions.
     */
    @Override
    public R visitTriplet(TCTree.TCTriplet tcTriplet, P p) {
        this.scan(tcTriplet.first, p);
        this.scan(tcTriplet.second, p);
        this.scan(tcTriplet.third, p);
        return null;
    }

    @Override
    public R visitTypeCast(TCTree.TCTypeCast tcTypeCast, P p) {
        this.scan(tcTypeCast.expression, p);
        this.scan(tcTypeCast.type, p);
        return null;
    }

    @Override
    public R visitUnary(TCTree.TCUnary tcUnary, P p) {
        this.scan(tcUnary.expression, p);
        return null;
    }

    /**
     * If initializer is null, scan skips it while annotations and type are still scanned.
     */
    @Override
    public R visitVariable(TCTree.TCVariableDeclare tcVariableDeclare, P p) {
        this.scan(tcVariableDeclare.annotations, p);
        this.scan(tcVariableDeclare.type, p);
        this.scan(tcVariableDeclare.initializer, p);
        return null;
    }

    @Override
    public R visitWhileLoop(TCTree.TCWhileLoop tcWhileLoop, P p) {
        this.scan(tcWhileLoop.condition, p);
        this.scan(tcWhileLoop.block, p);
        return null;
    }
}
