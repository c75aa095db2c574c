/*
 * Rewrites a TCTree in place by visiting each node's children and storing whatever each visit
 * returns back into the parent's field or list slot. With no overrides every visit method returns
 * its own node, so a pass changes nothing. A subclass overrides the visit method for a node kind
 * and returns a different node to replace it in its parent. The traversal is depth-first, and the
 * same P argument is handed unchanged to every visit. Nodes and lists are changed where they are,
 * not copied.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import java.util.List;

public class TreeModifier<P> implements TCTreeVisitor<TCTree, P> {
    /**
     * Null children are passed over and stay null. The cast is unchecked, so a visit that returns
     * a node of the wrong kind for the target field fails only where the caller's field type
     * forces a cast.
     */
    protected <T extends TCTree> T acceptTree(TCTree tree, P p) {
        return tree == null ? null : (T) tree.accept(this, p);
    }

    /**
     * Updates the list through set, so the list must be mutable. A null list is returned as null.
     * An element is written back only when the visit returns a different object. If a visit
     * returns null for an element, that slot becomes null.
     */
    protected <R extends TCTree> List<R> modifyList(List<R> tree, P p) {
        if (tree != null)
            for (int i = 0; i < tree.size(); i++) {
                TCTree item = tree.get(i), result = acceptTree(item, p);
                if (result != item) tree.set(i, (R) result);
            }

        return tree;
    }

    /**
     * Uses null as the visitor argument, so visit methods in subclasses must allow p to be null
     * when this overload is used.
     */
    public <T extends TCTree> T modify(TCTree tree) {
        return acceptTree(tree, null);
    }

    /**
     * Returns the replacement for the root. The caller must keep this result, because an override
     * can swap out the root node itself.
     */
    public <T extends TCTree> T modify(TCTree tree, P p) {
        return acceptTree(tree, p);
    }

    @Override
    public TCTree visitAnnotation(TCTree.TCAnnotation tree, P p) {
        tree.argument = acceptTree(tree.argument, p);
        return tree;
    }

    @Override
    public TCTree visitArrayAccess(TCTree.TCArrayAccess tree, P p) {
        tree.selected = acceptTree(tree.selected, p);
        tree.index = acceptTree(tree.index, p);
        return tree;
    }

    @Override
    public TCTree visitArrayType(TCTree.TCArrayType tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        tree.size = acceptTree(tree.size, p);
        return tree;
    }

    @Override
    public TCTree visitAssignment(TCTree.TCAssignment tree, P p) {
        // The right-hand expression is visited before the assigned variable. A subclass whose
        // visits have side effects sees them in this order.
        tree.expression = acceptTree(tree.expression, p);
        tree.variable = acceptTree(tree.variable, p);
        return tree;
    }

    @Override
    public TCTree visitAwait(TCTree.TCAwait tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        return tree;
    }

    @Override
    public TCTree visitBinary(TCTree.TCBinary tree, P p) {
        tree.left = acceptTree(tree.left, p);
        tree.right = acceptTree(tree.right, p);
        return tree;
    }

    @Override
    public TCTree visitBlock(TCTree.TCBlock tree, P p) {
        tree.statements = modifyList(tree.statements, p);
        return tree;
    }

    @Override
    public TCTree visitBreak(TCTree.TCBreak tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitCase(TCTree.TCCase tree, P p) {
        tree.condition = acceptTree(tree.condition, p);
        tree.block = acceptTree(tree.block, p);
        return tree;
    }

    @Override
    public TCTree visitClass(TCTree.TCClass tree, P p) {
        // Codes are visited before members, and each list is handled as a whole before the next
        // one starts.
        tree.codes = modifyList(tree.codes, p);
        tree.members = modifyList(tree.members, p);
        return tree;
    }

    @Override
    public TCTree visitCode(TCTree.TCCode tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitCodeReference(TCTree.TCCodeReference tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitCompilationUnit(TCTree.TCCompilationUnit tree, P p) {
        tree.classDefs = modifyList(tree.classDefs, p);
        return tree;
    }

    @Override
    public TCTree visitContinue(TCTree.TCContinue tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitEmptyStatement(TCTree.TCEmptyStatement tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitErroneous(TCTree.TCErroneous tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitEvent(TCTree.TCEvent tree, P p) {
        // Only the block is visited. It is skipped when null, which matches what acceptTree
        // already does for a null child.
        if (tree.block != null)
            tree.block = acceptTree(tree.block, p);
        return tree;
    }

    @Override
    public TCTree visitExchange(TCTree.TCExchange tree, P p) {
        tree.left = acceptTree(tree.left, p);
        tree.right = acceptTree(tree.right, p);
        return tree;
    }

    @Override
    public TCTree visitExpressionStatement(TCTree.TCExpressionStatement tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        return tree;
    }

    @Override
    public TCTree visitFieldAccess(TCTree.TCFieldAccess tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        return tree;
    }

    @Override
    public TCTree visitForEach(TCTree.TCForEach tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        tree.variable1 = acceptTree(tree.variable1, p);
        tree.variable2 = acceptTree(tree.variable2, p);
        tree.block = acceptTree(tree.block, p);
        return tree;
    }

    @Override
    public TCTree visitForLoop(TCTree.TCForLoop tree, P p) {
        // Visits the parts in the order target, start, end, step and then body. Each field is
        // replaced by what its visit returns.
        tree.target = acceptTree(tree.target, p);
        tree.start = acceptTree(tree.start, p);
        tree.end = acceptTree(tree.end, p);
        tree.step = acceptTree(tree.step, p);
        tree.block = acceptTree(tree.block, p);
        return tree;
    }

    @Override
    public TCTree visitIdentifier(TCTree.TCIdentifier tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitIf(TCTree.TCIf tree, P p) {
        tree.condition = acceptTree(tree.condition, p);
        tree.thenPart = acceptTree(tree.thenPart, p);
        tree.elsePart = acceptTree(tree.elsePart, p);
        return tree;
    }

    @Override
    public TCTree visitInstanceOf(TCTree.TCInstanceOf tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        return tree;
    }

    @Override
    public TCTree visitLiteral(TCTree.TCLiteral tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitMemberReference(TCTree.TCMemberReference tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitMethod(TCTree.TCMethodDeclare tree, P p) {
        tree.block = acceptTree(tree.block, p);
        return tree;
    }

    @Override
    public TCTree visitMethodInvocation(TCTree.TCMethodInvocation tree, P p) {
        tree.select = acceptTree(tree.select, p);
        // The select target is rewritten before the arguments, and the argument list keeps its
        // identity even when its elements change.
        tree.arguments = modifyList(tree.arguments, p);
        return tree;
    }

    @Override
    public TCTree visitMultiply(TCTree.TCMultiplyExpression tree, P p) {
        tree.expressions = modifyList(tree.expressions, p);
        return tree;
    }

    @Override
    public TCTree visitNewArray(TCTree.TCAutoNewArray tree, P p) {
        tree.initializers = modifyList(tree.initializers, p);
        return tree;
    }

    /**
     * Returns the node without visiting anything inside it. A subclass must override this to reach
     * any parts of the node.
     */
    @Override
    public TCTree visitNewClass(TCTree.TCNewClass tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitParens(TCTree.TCParens tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        return tree;
    }

    @Override
    public TCTree visitReturn(TCTree.TCReturn tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        return tree;
    }

    @Override
    public TCTree visitStateMachine(TCTree.TCStateMachine tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitSubscribeEvent(TCTree.TCSubscribeEvent tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitSwitch(TCTree.TCSWitch tree, P p) {
        // Only the selector is visited here, and anything else the node holds is left as it is.
        tree.selector = acceptTree(tree.selector, p);
        return tree;
    }

    @Override
    public TCTree visitText(TCTree.TCText tree, P p) {
        return tree;
    }

    @Override
    public TCTree visitTriplet(TCTree.TCTriplet tree, P p) {
        tree.first = acceptTree(tree.first, p);
        tree.second = acceptTree(tree.second, p);
        tree.third = acceptTree(tree.third, p);
        return tree;
    }

    @Override
    public TCTree visitTypeCast(TCTree.TCTypeCast tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        return tree;
    }

    @Override
    public TCTree visitUnary(TCTree.TCUnary tree, P p) {
        tree.expression = acceptTree(tree.expression, p);
        return tree;
    }

    @Override
    public TCTree visitVariable(TCTree.TCVariableDeclare tree, P p) {
        // The check runs after the initializer has been rewritten. So a subclass that replaces an
        // initializer with a literal also sets the symbol's constant value. A literal initializer
        // needs a non-null symbol, or this throws.
        tree.initializer = acceptTree(tree.initializer, p);
        // 27 is the literal kind: a literal initializer becomes the constant value
        if (tree.initializer != null && tree.initializer.getKind() == 27)
            tree.symbol.constValue = ((TCTree.TCLiteral) tree.initializer).value;
        return tree;
    }

    @Override
    public TCTree visitWhileLoop(TCTree.TCWhileLoop tree, P p) {
        tree.condition = acceptTree(tree.condition, p);
        tree.block = acceptTree(tree.block, p);
        return tree;
    }
}
