/*
 * Makes a deep copy of a syntax tree. Each visit method first copies the node's child trees
 * through copy, which recurses back into this visitor, and then builds a new node of the same kind
 * with the shared TreeMaker. Each visit ends with applyPosition, so every copied node carries this
 * copier's single position instead of the source node's position. Names, tokens, categories,
 * modifiers and similar fields are passed on as they are rather than visited. Class, method, event
 * and variable declarations get new symbols built only from their names, so nothing held by the
 * source symbols is carried over.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import com.ixvonor.platform.compiler.api.descriptor.Position;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;

import java.util.LinkedList;
import java.util.List;

/**
 * 语法树复制
 */
@SuppressWarnings({"ALL", "unused", "UnusedReturnValue"})
public class TreeCopier implements TCTreeVisitor<TCTree, Void> {

    // One factory builds every new node for this copier's whole lifetime; each visit method calls
    // it once, after all child copies are finished.
    private final TreeMaker treeMaker = new TreeMaker();

    // The position given to every node this copier produces. It is never changed after
    // construction, so all nodes from one copier share it.
    private Position position;

    // With this constructor the position field stays null, so every copied node ends up with a
    // null position.
    public TreeCopier() {

    }

    // Every node copied by this instance reports the given position, whatever positions the source
    // nodes had.
    public TreeCopier(Position position) {
        this.position = position;
    }

    // Runs last in every visit method, so it overwrites any position the factory may have set
    // while building the node.
    private void applyPosition(TCTree tree) {
        tree.position = position;
    }

    // The cast relies on each visit method returning the same node kind it received. A visit
    // returning another kind would fail with a ClassCastException only where the caller assigns
    // the result.
    @SuppressWarnings("unchecked")
    public <T extends TCTree> T copy(T tree) {
        // Optional children such as a missing else part or initializer are null, so null maps to
        // null instead of dispatching to accept.
        if (tree == null) {
            return null;
        }
        return (T) tree.accept(this, null);
    }

    // Keeps the source order. A null list gives null and an empty list gives a new empty list.
    // Null elements stay null because copy(item) returns null for them, so a list of three with a
    // null in the middle copies to three entries with a null in the middle.
    public <T extends TCTree> List<T> copy(List<T> list) {
        if (list == null) {
            return null;
        }
        // The result is always a new LinkedList, whatever kind of list the source used. The source
        // list itself is never changed.
        List<T> result = new LinkedList<>();
        for (T item : list) {
            result.add(copy(item));
        }
        return result;
    }

    @Override
    public TCTree visitAnnotation(TCTree.TCAnnotation tc, Void unused) {

        // The argument may be null, for example in an annotation with no argument, and then stays
        // null. The name is reused, not visited.
        TCTree.TCExpression argument = copy(tc.argument);

        TCTree.TCAnnotation result = treeMaker.annotation(tc.name, argument);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitArrayAccess(TCTree.TCArrayAccess tc, Void unused) {
        TCTree.TCExpression selected = copy(tc.selected);
        TCTree.TCExpression index = copy(tc.index);
        TCTree.TCArrayAccess result = treeMaker.arrayAccess(selected, index);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitArrayType(TCTree.TCArrayType tc, Void unused) {
        TCTree.TCTypeExpression expression = copy(tc.expression);
        TCTree.TCExpression size = copy(tc.size);
        TCTree.TCArrayType result = treeMaker.arrayType(expression, size);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitAssignment(TCTree.TCAssignment tc, Void unused) {
        TCTree.TCExpression variable = copy(tc.variable);
        TCTree.TCExpression expression = copy(tc.expression);
        TCTree.TCAssignment result = treeMaker.assign(variable, expression);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitAwait(TCTree.TCAwait tc, Void unused) {
        TCTree.TCExpression expression = copy(tc.expression);
        TCTree.TCAwait result = treeMaker.await(expression);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitBinary(TCTree.TCBinary tc, Void unused) {
        // Only the two operands are copied; the operator token is passed to the factory as it is.
        TCTree.TCExpression leftExpression = copy(tc.left);

        TCTree.TCExpression rightExpression = copy(tc.right);

        TCTree.TCBinary tcBinary = treeMaker.binary(
                leftExpression,
                tc.opToken,
                rightExpression
        );

        applyPosition(tcBinary);

        return tcBinary;
    }

    @Override
    public TCTree visitBlock(TCTree.TCBlock tc, Void unused) {
        // The raw list from the statement copy goes straight to the factory. Each element keeps
        // the kind of the source statement it came from.
        List statements = copy(tc.statements);

        TCTree.TCBlock result = treeMaker.block(statements);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitBreak(TCTree.TCBreak tc, Void unused) {
        // Nothing is read from the source node, because a break has no children or fields to carry
        // over.
        TCTree.TCBreak result = treeMaker.exitLoop();
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitCase(TCTree.TCCase tc, Void unused) {
        TCTree.TCExpression condition = copy(tc.condition);

        TCTree.TCBlock block = copy(tc.block);

        TCTree.TCCase result = treeMaker.caseCondition(condition, block);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitClass(TCTree.TCClass tc, Void unused) {

        // The factory's clazz call takes no templates or codes, so those two copies are attached
        // to the result after construction.
        List templates = copy(tc.templates);

        TCTree.TCTypeExpression extendExpression = copy(tc.extendsClause);

        List codes = copy(tc.codes);

        List members = copy(tc.members);

        List annotations = copy(tc.annotations);

        TCTree.TCClass result = treeMaker.clazz(tc.name, annotations,
                extendExpression, members);
        result.codes = codes;
        result.templates = templates;

        // A new ClassSymbol holding only the class name replaces the source symbol, so anything
        // the source symbol held is not carried into the copy.
        result.symbol = new Symbol.ClassSymbol(tc.name);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitCode(TCTree.TCCode tc, Void unused) {

        List codes = copy(tc.codes);

        TCTree.TCCode result = treeMaker.code(codes);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitCodeReference(TCTree.TCCodeReference tc, Void unused) {
        TCTree.TCExpression target = copy(tc.target);
        TCTree.TCCodeReference tcCodeReference = treeMaker.reference(tc.category, target);
        applyPosition(tcCodeReference);
        return tcCodeReference;
    }

    @Override
    public TCTree visitCompilationUnit(TCTree.TCCompilationUnit tc, Void unused) {
        List clazz = copy(tc.classDefs);
        // The file object is reused by reference; only the class definitions are copied.
        TCTree.TCCompilationUnit compilationUnit = treeMaker.compilationUnit(tc.fileObject, clazz);
        applyPosition(compilationUnit);
        return compilationUnit;
    }

    @Override
    public TCTree visitContinue(TCTree.TCContinue tc, Void unused) {
        TCTree.TCContinue result = treeMaker.continueLoop();
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitEmptyStatement(TCTree.TCEmptyStatement tc, Void unused) {
        TCTree.TCEmptyStatement result = treeMaker.empty();
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitErroneous(TCTree.TCErroneous tc, Void unused) {
        // The error expressions are copied like any other list; a null list stays null.
        List expressions = copy(tc.errors);
        TCTree.TCErroneous erroneous = treeMaker.error(expressions);
        applyPosition(erroneous);
        return erroneous;
    }

    @Override
    public TCTree visitEvent(TCTree.TCEvent tc, Void unused) {
        TCTree.TCExpression target = copy(tc.target);

        List annotations = copy(tc.annotations);

        List parameters = copy(tc.parameters);

        TCTree.TCTypeExpression returnExpression = copy(tc.returnType);

        TCTree.TCBlock block = copy(tc.block);

        TCTree.TCEvent result = treeMaker.event(annotations, target,
                tc.name, returnExpression, parameters, block);

        // The factory's event call takes no modifiers or category, so both are copied onto the
        // result afterwards as the same values.
        result.modifiers = tc.modifiers;
        result.category = tc.category;

        // The new symbol is written through a cast to TCMethodDeclare, so an event's symbol is
        // stored in the same field a method declaration uses.
        Symbol.MethodSymbol methodSymbol = new Symbol.MethodSymbol(tc.name);

        ((TCTree.TCMethodDeclare) result).symbol = methodSymbol;

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitExchange(TCTree.TCExchange tc, Void unused) {
        TCTree.TCExpression left = copy(tc.left);
        TCTree.TCExpression right = copy(tc.right);

        TCTree.TCExchange result = treeMaker.exchange(left, right);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitExpressionStatement(TCTree.TCExpressionStatement statement, Void unused) {

        TCTree.TCExpression expression = copy(statement.expression);

        TCTree.TCExpressionStatement result = treeMaker.expressionStatement(expression);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitFieldAccess(TCTree.TCFieldAccess fieldAccess, Void unused) {
        TCTree.TCExpression expression = copy(fieldAccess.expression);
        TCTree.TCFieldAccess tcFieldAccess = treeMaker.fieldAccess(expression, fieldAccess.name);
        applyPosition(tcFieldAccess);
        return tcFieldAccess;
    }

    @Override
    public TCTree visitForEach(TCTree.TCForEach tc, Void unused) {

        TCTree.TCExpression expression = copy(tc.expression);

        // Both loop variables are typed as plain TCTree and copied as they are. Either one may be
        // null and then stays null.
        TCTree variable1 = copy(tc.variable1);

        TCTree variable2 = copy(tc.variable2);

        TCTree.TCBlock block = copy(tc.block);

        TCTree.TCForEach result = treeMaker.forEach(expression, variable1, variable2, block);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitForLoop(TCTree.TCForLoop tc, Void unused) {

        TCTree.TCExpression target = copy(tc.target);

        TCTree.TCExpression start = copy(tc.start);

        TCTree.TCExpression end = copy(tc.end);

        TCTree.TCExpression step = copy(tc.step);

        TCTree.TCBlock block = copy(tc.block);

        // The stepDown flag is passed through unchanged, so the copy counts in the same direction
        // as the source loop.
        TCTree.TCForLoop result = treeMaker.forLoop(target, start,
                end, step, tc.stepDown, block);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitIdentifier(TCTree.TCIdentifier tc, Void unused) {
        // Only the name is carried over; no other field of the source identifier is read.
        TCTree.TCIdentifier result = treeMaker.identifier(tc.name);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitIf(TCTree.TCIf tc, Void unused) {
        TCTree.TCExpression expression = copy(tc.condition);

        TCTree.TCBlock thenPart = copy(tc.thenPart);

        // The else part is typed as a statement rather than a block, so it can hold any statement
        // kind; a null else part stays null.
        TCTree.TCStatement elsePart = copy(tc.elsePart);

        TCTree.TCIf result = treeMaker.ifSt(expression, thenPart, elsePart);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitInstanceOf(TCTree.TCInstanceOf tc, Void unused) {

        TCTree.TCExpression expression = copy(tc.expression);

        TCTree.TCTypeExpression typeExpression = copy(tc.type);

        TCTree.TCInstanceOf result = treeMaker.instanceOf(expression, typeExpression);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitLiteral(TCTree.TCLiteral tc, Void unused) {

        // The literal's value and token are reused as they are, not visited.
        TCTree.TCLiteral result = treeMaker.literal(tc.value, tc.token);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitMemberReference(TCTree.TCMemberReference tc, Void unused) {
        List arguments = copy(tc.arguments);
        // Only the arguments are copied; the name, category and mode are passed on as they are.
        TCTree.TCMemberReference result = treeMaker.memberReference(tc.name, tc.category, tc.mode, arguments);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitMethod(TCTree.TCMethodDeclare tc, Void unused) {

        List annotations = copy(tc.annotations);

        List parameters = copy(tc.parameters);

        TCTree.TCTypeExpression returnExpression = copy(tc.returnType);

        TCTree.TCBlock block = copy(tc.block);

        // The factory's method call takes no modifiers or category, so both are set on the result
        // after construction, in the same way as for events.
        TCTree.TCMethodDeclare result = treeMaker.method(tc.name, annotations, parameters, returnExpression, block);
        result.modifiers = tc.modifiers;
        result.category = tc.category;

        // The copy gets its own new MethodSymbol holding only the name, so symbols are not shared
        // between the source and the copy.
        Symbol.MethodSymbol methodSymbol = new Symbol.MethodSymbol(tc.name);

        result.symbol = methodSymbol;

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitMethodInvocation(TCTree.TCMethodInvocation tc, Void unused) {
        TCTree.TCExpression expression = copy(tc.select);
        List arguments = copy(tc.arguments);

        // The selected expression may be null, for example in an unqualified call, and then stays
        // null; the method name is reused.
        TCTree.TCMethodInvocation result = treeMaker.methodInvocation(tc.name, expression, arguments);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitMultiply(TCTree.TCMultiplyExpression tc, Void unused) {
        List expressions = copy(tc.expressions);
        TCTree.TCMultiplyExpression result = treeMaker.multiply(expressions);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitNewArray(TCTree.TCAutoNewArray tc, Void unused) {
        List initializers = copy(tc.initializers);
        TCTree.TCAutoNewArray result = treeMaker.newArray(initializers);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitNewClass(TCTree.TCNewClass tc, Void unused) {

        TCTree.TCExpression className = copy(tc.className);

        // Only the class name expression is copied; no other field of the source node is read.
        TCTree.TCNewClass result = treeMaker.newClass(className);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitParens(TCTree.TCParens tc, Void unused) {
        TCTree.TCExpression expression = copy(tc.expression);
        TCTree.TCParens result = treeMaker.parens(expression);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitReturn(TCTree.TCReturn tc, Void unused) {
        TCTree.TCExpression expression = copy(tc.expression);
        TCTree.TCReturn result = treeMaker.returnExpr(expression);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitStateMachine(TCTree.TCStateMachine tc, Void unused) {
        // Rebuilt from its category alone, because this node has no child trees to copy.
        TCTree.TCStateMachine stateMachine = treeMaker.stateMachine(tc.category);
        applyPosition(stateMachine);
        return stateMachine;
    }

    @Override
    public TCTree visitSubscribeEvent(TCTree.TCSubscribeEvent tc, Void unused) {
        List expressions = copy(tc.variables);
        TCTree.TCSubscribeEvent subscribeEvent = treeMaker.subscribe(expressions);
        applyPosition(subscribeEvent);
        return subscribeEvent;
    }

    @Override
    public TCTree visitSwitch(TCTree.TCSWitch tc, Void unused) {
        TCTree.TCExpression selector = copy(tc.selector);
        List cases = copy(tc.cases);

        // The cases are copied in source order, so the copy tests them in the same sequence.
        TCTree.TCSWitch result = treeMaker.switchSt(selector, cases);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitText(TCTree.TCText tc, Void unused) {
        TCTree.TCText result = treeMaker.text(tc.text);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitTriplet(TCTree.TCTriplet tc, Void unused) {
        TCTree.TCExpression first = copy(tc.first);
        TCTree.TCExpression second = copy(tc.second);
        TCTree.TCExpression third = copy(tc.third);

        // Both separator tokens are reused as they are, so the copy keeps the same operator shape
        // between its three parts.
        TCTree.TCTriplet tcTriplet = treeMaker.triplet(first,
                tc.firstToken, second, tc.secondToken, third);

        applyPosition(tcTriplet);

        return tcTriplet;
    }

    @Override
    public TCTree visitTypeCast(TCTree.TCTypeCast tc, Void unused) {
        TCTree.TCExpression expression = copy(tc.expression);
        TCTree.TCTypeExpression type = copy(tc.type);
        TCTree.TCTypeCast result = treeMaker.typeCast(expression, type);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitUnary(TCTree.TCUnary tc, Void unused) {
        TCTree.TCExpression expression = copy(tc.expression);
        // The operator token is reused; only the operand is copied.
        TCTree.TCUnary result = treeMaker.unary(expression, tc.opToken);
        applyPosition(result);
        return result;
    }

    @Override
    public TCTree visitVariable(TCTree.TCVariableDeclare tc, Void unused) {
        List annotations = copy(tc.annotations);

        TCTree.TCTypeExpression typeExpression = copy(tc.type);

        TCTree.TCExpression initializer = copy(tc.initializer);

        TCTree.TCVariableDeclare result = treeMaker.variable(tc.name, annotations, typeExpression, initializer);
        // The factory's variable call takes neither the parameter flag nor the modifiers, so both
        // are set afterwards to keep parameters marked as parameters.
        result.isParameter = tc.isParameter;
        result.modifiers = tc.modifiers;

        // A new VarSymbol holding only the variable name, so anything the source symbol held is
        // not carried into the copy.
        result.symbol = new Symbol.VarSymbol(tc.name);

        applyPosition(result);

        return result;
    }

    @Override
    public TCTree visitWhileLoop(TCTree.TCWhileLoop tc, Void unused) {

        // 复制条件
        TCTree.TCExpression condition = copy(tc.condition);

        // The condition is copied before the body, which matches the order the factory takes them.
        TCTree.TCBlock block = copy(tc.block);

        TCTree.TCWhileLoop result = treeMaker.whileLoop(condition, block);

        applyPosition(result);

        return result;
    }
}
