/*
 * Declares how nodes of the TCTree hierarchy are built, with one method per node kind. Each method
 * takes the node's child nodes plus plain values such as a Name, an int operator or kind code, or
 * a literal Object, and returns the matching TCTree subtype. Every return type here has a matching
 * visit method in TCTreeVisitor, and TCTreeScanner walks those children, so adding a node kind
 * means adding a method to all three.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;

import java.util.List;

public interface TCTreeFactory {

    TCTree.TCAnnotation annotation(Name name, TCTree.TCExpression argument);

    TCTree.TCArrayAccess arrayAccess(TCTree.TCExpression selected, TCTree.TCExpression index);

    TCTree.TCArrayType arrayType(TCTree.TCTypeExpression expression, TCTree.TCExpression size);

    TCTree.TCAssignment assign(TCTree.TCExpression variable, TCTree.TCExpression expression);

    TCTree.TCAwait await(TCTree.TCExpression expression);

    /**
     * The operator is a bare int code, not a node, so TCTreeScanner never visits it; only left and
     * right are scanned.
     */
    TCTree.TCBinary binary(TCTree.TCExpression left, int operator, TCTree.TCExpression right);

    TCTree.TCBlock block(List<TCTree.TCStatement> statements);

    TCTree.TCCase caseCondition(TCTree.TCExpression condition, TCTree.TCBlock block);

    TCTree.TCClass clazz(Name name, List<TCTree.TCAnnotation> annotations, TCTree.TCTypeExpression extendsClause, List<TCTree.TCAnnotated> members);

    TCTree.TCCode code(List<? extends TCTree> codes);

    TCTree.TCCompilationUnit compilationUnit(IxvonorFileObject file, List<TCTree.TCClass> classDefs);

    TCTree.TCContinue continueLoop();

    TCTree.TCEmptyStatement empty();

    TCTree.TCErroneous error(List<? extends TCTree> errors);

    TCTree.TCEvent event(List<TCTree.TCAnnotation> annotations, TCTree.TCExpression target, Name name, TCTree.TCTypeExpression returnType, List<TCTree.TCVariableDeclare> parameters, TCTree.TCBlock block);

    TCTree.TCExchange exchange(TCTree.TCExpression left, TCTree.TCExpression right);

    TCTree.TCBreak exitLoop();

    TCTree.TCExpressionStatement expressionStatement(TCTree.TCExpression expression);

    TCTree.TCFieldAccess fieldAccess(TCTree.TCExpression expression, Name name);

    /**
     * Both loop variables are typed as plain TCTree, so any node kind is accepted; the scanner
     * visits expression, variable1, variable2 and block in that order and skips any that is null.
     */
    TCTree.TCForEach forEach(TCTree.TCExpression expression, TCTree variable1, TCTree variable2, TCTree.TCBlock block);

    /**
     * The equal flag is stored beside the bounds and step; the scanner visits target, start, end,
     * step and block but not the flag.
     */
    TCTree.TCForLoop forLoop(TCTree.TCExpression target, TCTree.TCExpression start, TCTree.TCExpression end, TCTree.TCExpression step, boolean equal, TCTree.TCBlock block);

    TCTree.TCIdentifier identifier(Name name);

    /**
     * thenPart must be a block, but elsePart accepts any statement.
     */
    TCTree.TCIf ifSt(TCTree.TCExpression condition, TCTree.TCBlock thenPart, TCTree.TCStatement elsePart);

    TCTree.TCInstanceOf instanceOf(TCTree.TCExpression expression, TCTree.TCTypeExpression type);

    /**
     * The value is an untyped Object paired with an int kind; TCTreeScanner visits neither, so a
     * literal is always a leaf of the walk.
     */
    TCTree.TCLiteral literal(Object value, int kind);

    TCTree.TCMemberReference memberReference(Name methodName, int kind, int modifier, List<TCTree.TCExpression> arguments);

    TCTree.TCMethodDeclare method(Name name, List<TCTree.TCAnnotation> annotations, List<TCTree.TCVariableDeclare> parameters, TCTree.TCTypeExpression returnType, TCTree.TCBlock block);

    TCTree.TCMethodInvocation methodInvocation(Name methodName, TCTree.TCExpression select, List<TCTree.TCExpression> arguments);

    TCTree.TCMultiplyExpression multiply(List<? extends TCTree.TCExpression> expressions);

    TCTree.TCAutoNewArray newArray(List<TCTree.TCExpression> initializers);

    TCTree.TCNewClass newClass(TCTree.TCExpression expression);

    TCTree.TCParens parens(TCTree.TCExpression expression);

    TCTree.TCCodeReference reference(int kind, TCTree.TCExpression target);

    TCTree.TCReturn returnExpr(TCTree.TCExpression expression);

    TCTree.TCStateMachine stateMachine(int index);

    TCTree.TCSubscribeEvent subscribe(List<TCTree.TCIdentifier> variables);

    TCTree.TCSWitch switchSt(TCTree.TCExpression selector, List<TCTree.TCCase> cases);

    TCTree.TCText text(String text);

    /**
     * Takes three operands with an int operator code after each of the first two; only the
     * operands are scanned.
     */
    TCTree.TCTriplet triplet(TCTree.TCExpression first, int firstOperator, TCTree.TCExpression second, int secondOperator, TCTree.TCExpression third);

    TCTree.TCTypeCast typeCast(TCTree.TCExpression expression, TCTree.TCTypeExpression type);

    TCTree.TCUnary unary(TCTree.TCExpression expression, int operator);

    TCTree.TCVariableDeclare variable(Name name, List<TCTree.TCAnnotation> annotations, TCTree.TCTypeExpression type, TCTree.TCExpression initializer);

    TCTree.TCWhileLoop whileLoop(TCTree.TCExpression condition, TCTree.TCBlock block);

}
