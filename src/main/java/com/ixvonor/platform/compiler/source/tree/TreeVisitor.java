/*
 * Double-dispatch visitor over tree nodes. Each method takes a node of one concrete interface plus
 * an extra argument p and returns R. There are no default methods, so an implementer must supply
 * every one of them, even for node kinds it ignores.
 */
package com.ixvonor.platform.compiler.source.tree;

/**
 * Base types such as Tree, StatementTree, ExpressionTree, AnnotatedTree and LoopTree have no visit
 * method of their own; only the concrete node interfaces do.
 */
public interface TreeVisitor<R, P> {
    /**
     * R is the result type and P carries caller context through a traversal; use Void for either
     * when it is not needed.
     */
    R visitAnnotationTree(AnnotationTree tree, P p);

    R visitArrayAccess(ArrayAccessTree tree, P p);

    R visitArrayType(ArrayTypeTree tree, P p);

    R visitAssignment(AssignmentTree tree, P p);

    R visitAwait(AwaitTree tree, P p);

    R visitBinary(BinaryTree tree, P p);

    R visitBlock(BlockTree tree, P p);

    /**
     * Break, continue and return nodes are visited like any other expression, since their
     * interfaces extend ExpressionTree.
     */
    R visitBreak(BreakTree tree, P p);

    R visitCase(CaseTree tree, P p);

    R visitClass(ClassTree tree, P p);

    R visitCode(CodeTree tree, P p);

    R visitCodeReference(CodeReferenceTree tree, P p);

    R visitCompilationUnit(CompilationUnitTree tree, P p);

    R visitContinue(ContinueTree tree, P p);

    R visitEmptyStatement(EmptyStatementTree tree, P p);

    R visitErroneous(ErroneousTree tree, P p);

    R visitEvent(EventTree tree, P p);

    R visitExchange(ExchangeTree tree, P p);

    R visitExpressionStatement(ExpressionStatementTree tree, P p);

    R visitMemberSelect(MemberSelectTree tree, P p);

    R visitForEach(ForEachTree tree, P p);

    R visitForLoop(ForLoopTree tree, P p);

    R visitIdentifier(IdentifierTree tree, P p);

    R visitIf(IfTree tree, P p);

    R visitInstanceOf(InstanceOfTree tree, P p);

    R visitLiteral(LiteralTree tree, P p);

    R visitMemberReference(MemberReferenceTree tree, P p);

    R visitMethod(MethodTree tree, P p);

    R visitMethodInvocation(MethodInvocationTree tree, P p);

    R visitMultiply(MultiplyExpressionTree tree, P p);

    R visitNewArray(NewArrayTree tree, P p);

    R visitNewClass(NewClassTree tree, P p);

    R visitParens(ParenthesizedTree tree, P p);

    R visitReturn(ReturnTree tree, P p);

    R visitSwitch(SwitchTree tree, P p);

    R visitStateMachine(StateMachineTree tree, P p);

    R visitSubscribeEvent(SubscribeEventTree tree, P p);

    R visitText(TextTree tree, P p);

    R visitTriplet(TripletTree tree, P p);

    R visitTypeCast(TypeCastTree tree, P p);

    R visitUnary(UnaryTree tree, P p);

    R visitVariable(VariableTree tree, P p);

    R visitWhileLoop(WhileLoopTree tree, P p);
}
