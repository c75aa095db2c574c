/*
 * Builds the nodes of the compiler's syntax tree for the TCTreeFactory interface, plus a few
 * helpers that produce more than a bare node. Most factory methods only wrap a constructor, but
 * the class, event, method and variable factories also bind a fresh symbol to the node they
 * return. The binary factory reorders a two-level operator chain using the precedence table in
 * getOpLevel. makeConstTypeVariable lifts a literal into a generated variable declaration owned by
 * a class or a method, and uses makeType, which runs the nested TypeExpressionMaker visitor to
 * turn a semantic Type into a type expression tree.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.descriptor.Position;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.api.process.Filter;
import com.ixvonor.platform.compiler.toolchain.env.CompilationEnv;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.processor.NameGenerator;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.*;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Modifiers;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.tree.type.Type;
import com.ixvonor.platform.compiler.toolchain.tree.type.TypeVisitor2;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state, so a fresh instance behaves the same as any other; makeConstTypeVariable relies
 * on this when it builds a second instance for type expressions.
 */
public class TreeMaker implements TCTreeFactory {
    /**
     * 获取运算符的优先级
     *
     * @param opToken 运算符
     * @return 运算优先级
     */
    public static int getOpLevel(int opToken) {
        // Each row pairs an operator token with its level, scanned linearly from the top; for
        // example token 56 gives 7, and the first matching row wins.
        for (int[] opLevel : new int[][]{
                new int[]{25, 1}
                , new int[]{24, 2}
                , new int[]{61, 3}
                , new int[]{62, 4}
                , new int[]{60, 5}
                , new int[]{52, 6}
                , new int[]{55, 6}
                , new int[]{49, 6}
                , new int[]{48, 6}
                , new int[]{53, 6}
                , new int[]{54, 6}
                , new int[]{56, 7}
                , new int[]{57, 7}
                , new int[]{58, 8}
                , new int[]{59, 8}
                , new int[]{63, 8}
        }) {
            if (opLevel[0] == opToken) {
                return opLevel[1];
            }
        }
        // Any token not in the table gets level 0, the lowest, so such an operator never causes a
        // rotation in binary when it is the outer operator.
        return 0;
    }

    // TCTreeFactory

    @Override
    public TCAnnotation annotation(Name name, TCExpression value) {
        return new TCAnnotation(name, value);
    }

    @Override
    public TCArrayAccess arrayAccess(TCExpression axis, TCExpression index) {
        return new TCArrayAccess(axis, index);
    }

    @Override
    public TCArrayType arrayType(TCTypeExpression type, TCExpression axisExp) {
        return new TCArrayType(type, axisExp);
    }

    @Override
    public TCAssignment assign(TCExpression left, TCExpression right) {
        return new TCAssignment(left, right);
    }

    @Override
    public TCAwait await(TCExpression expression) {
        return new TCAwait(expression);
    }

    @Override
    public TCBinary binary(TCExpression left, int op, TCExpression right) {
        // Builds the node as given first, so every early return hands back the unmodified
        // left-op-right shape.
        final TCBinary expression = new TCBinary(left, op, right);
        // A missing or non-binary right operand has nothing to reorder.
        if (expression.right == null) {
            return expression;
        }
        // 6: binary expression kind
        if (expression.right.getKind() != 6) {
            return expression;
        }

        // The cast is covered by the kind check above, which treats kind 6 as a binary node.
        final TCBinary binary = (TCBinary) expression.right;

        // Rotate the tree when the right node's operator has a lower level than this one
        if (getOpLevel(binary.opToken) < getOpLevel(op)) {
            // For example a 58 (b 56 c): level 7 is below level 8, so a 58 b becomes the new left
            // and the result is (a 58 b) 56 c; equal levels are left alone, and only this one
            // level of the right subtree is examined.
            final TCBinary newLeft = new TCBinary(left, op, binary.left);
            // set position
            final Position posLeft = expression.left.position;
            final Position posLeftRight = binary.left.position;

            // The new left node spans from the start of the original left operand to the end of
            // the inner left operand, so both must already carry positions; the outer node keeps
            // its own position.
            newLeft.startAt(posLeft.getStartLine(), posLeft.getStartColumn());
            newLeft.endAt(posLeftRight.getEndLine(), posLeftRight.getEndColumn());

            // set operator and operands
            expression.left = newLeft;
            // The outer node takes over the inner operator and right operand, and the old inner
            // TCBinary node is dropped from the tree.
            expression.opToken = binary.opToken;
            expression.right = binary.right;
        }

        return expression;
    }

    @Override
    public TCBlock block(List<TCStatement> statements) {
        return new TCBlock(statements);
    }

    @Override
    public TCCase caseCondition(TCExpression condition, TCBlock block) {
        return new TCCase(condition, block);
    }

    @Override
    public TCClass clazz(Name name, List<TCAnnotation> annotations, TCTypeExpression extend, List<TCAnnotated> members) {
        final TCClass classTree = new TCClass(name, annotations, extend, members);
        // Each class node gets its own new ClassSymbol named after the class; later steps read
        // classTree.symbol, as makeConstTypeVariable does.
        classTree.symbol = new Symbol.ClassSymbol(name);
        return classTree;
    }

    @Override
    public TCCode code(List<? extends TCTree> statement) {
        return new TCCode(statement);
    }

    @Override
    public TCCompilationUnit compilationUnit(IxvonorFileObject sourceFileObject, List<TCClass> classes) {
        return new TCCompilationUnit(sourceFileObject, classes);
    }

    @Override
    public TCContinue continueLoop() {
        return new TCContinue();
    }

    @Override
    public TCEmptyStatement empty() {
        return new TCEmptyStatement();
    }

    @Override
    public TCErroneous error(List<? extends TCTree> faultNodes) {
        return new TCErroneous(faultNodes);
    }

    @Override
    public TCEvent event(List<TCAnnotation> annotations, TCExpression type, Name eventName
            , TCTypeExpression returnType, List<TCVariableDeclare> params, TCBlock eventCode) {

        // The event node is returned with a new EventSymbol bound, built with its flag set to
        // false.
        final TCEvent event = new TCEvent(annotations, type, eventName, returnType, params, eventCode);

        // set symbol
        event.symbol = new Symbol.EventSymbol(eventName, false);

        return event;
    }

    @Override
    public TCExchange exchange(TCExpression left, TCExpression right) {
        return new TCExchange(left, right);
    }

    @Override
    public TCBreak exitLoop() {
        return new TCBreak();
    }

    @Override
    public TCExpressionStatement expressionStatement(TCExpression expression) {
        return new TCExpressionStatement(expression);
    }

    @Override
    public TCFieldAccess fieldAccess(TCExpression expression, Name filed) {
        return new TCFieldAccess(expression, filed);
    }

    @Override
    public TCForEach forEach(TCExpression iteration, TCTree key, TCTree value, TCBlock code) {
        return new TCForEach(iteration, key, value, code);
    }

    @Override
    public TCForLoop forLoop(TCExpression target, TCExpression start
            , TCExpression end, TCExpression step, boolean stepDown, TCBlock code) {
        return new TCForLoop(target, start, end, step, stepDown, code);
    }

    @Override
    public TCIdentifier identifier(Name name) {
        return new TCIdentifier(name);
    }

    @Override
    public TCIf ifSt(TCExpression condition, TCBlock thenPart, TCStatement elsePart) {
        return new TCIf(condition, thenPart, elsePart);
    }

    @Override
    public TCInstanceOf instanceOf(TCExpression expression, TCTypeExpression clazz) {
        return new TCInstanceOf(expression, clazz);
    }

    @Override
    public TCLiteral literal(Object value, int typeTag) {
        return new TCLiteral(value, typeTag);
    }

    public TCVariableDeclare makeConstTypeVariable(Context context, Symbol.ClassSymbol owner
            , TCClass classTree, TCMethodDeclare method, TCLiteral value) {
        // compile env
        final CompilationEnv env = context.get(CompilationEnv.key);
        final NameGenerator generator = context.get(NameGenerator.key);
        // A separate maker is used only to build the declared type from the owner's constType.
        final TreeMaker maker = new TreeMaker();

        // new random variable name
        final String varName = generator.randName();
        // The generated name doubles as the symbol's output name below.
        final Name name = Names.of(varName);

        // The declaration has no annotations and its initializer is the literal node itself.
        final TCVariableDeclare declare = new TCVariableDeclare(name, null
                , maker.makeType(env, owner.constType), value);

        // set scope
        declare.scope = value.scope;
        // The declaration joins the literal's scope and is registered there, so value.scope must
        // not be null.
        value.scope.addVariable(declare);

        // make a symbol
        final Symbol.VarSymbol varSymbol = new Symbol.VarSymbol(name);

        // set output name
        varSymbol.outputName = varName;

        // set type
        varSymbol.type = owner.type;

        // owner is the class symbol, or the method symbol when a method is given
        final List list;
        // With no method, the variable becomes a class member; classTree must then be non-null and
        // have a bound symbol, as the clazz factory provides.
        if (method == null) {
            varSymbol.owner = classTree.symbol;
            classTree.symbol.members.add(varSymbol);

            // The raw list lets one add call serve both the member list and the statement list.
            list = classTree.members;
        } else {
            // With a method, the variable is registered on the method's symbol and placed in its
            // body.
            varSymbol.owner = method.symbol;
            method.symbol.addVar(varSymbol);

            // add a block
            if (method.block == null) {
                // A method without a body, or with a body lacking a statement list, gets an empty
                // one so the declaration has somewhere to go.
                method.block = block(new ArrayList<>());
            }
            if (method.block.statements == null) {
                method.block.statements = new ArrayList<>();
            }

            // The declaration is appended after any existing statements or members.
            list = method.block.statements;
        }

        // add to list
        list.add(declare);

        // The symbol carries the literal's value as its constant value and uses default modifiers.
        varSymbol.modifiers = Modifiers.defaultModifiers();

        // set const value
        varSymbol.constValue = value.value;

        // set symbol
        declare.symbol = varSymbol;

        // set position
        declare.position = value.position;

        // The declaration reuses the literal's position, so errors point at the original literal.
        return declare;
    }

    public TCTypeExpression makeType(CompilationEnv env, Type type) {
        // A new visitor is created per call; the result is null when the type maps to no
        // expression, such as a null or void type.
        return new TypeExpressionMaker(env).make(type);
    }

    @Override
    public TCMemberReference memberReference(Name name, int kind, int overloadIndex, List<TCExpression> typeArgs) {
        return new TCMemberReference(name, kind, overloadIndex, typeArgs);
    }

    @Override
    public TCMethodDeclare method(Name name, List<TCAnnotation> annotations
            , List<TCVariableDeclare> parameters, TCTypeExpression returnType, TCBlock code) {
        // 方法声明
        final TCMethodDeclare methodDeclarations = new TCMethodDeclare(
                name, annotations, parameters, returnType, code);

        // 绑定符号
        methodDeclarations.symbol = new Symbol.MethodSymbol(name);

        // The method node is returned with a fresh MethodSymbol already bound.
        return methodDeclarations;
    }

    @Override
    public TCMethodInvocation methodInvocation(Name name, TCExpression target, List<TCExpression> params) {
        return new TCMethodInvocation(name, target, params);
    }

    @Override
    public TCMultiplyExpression multiply(List<? extends TCExpression> expressions) {
        return new TCMultiplyExpression(expressions);
    }

    @Override
    public TCAutoNewArray newArray(List<TCExpression> elements) {
        return new TCAutoNewArray(elements);
    }

    @Override
    public TCNewClass newClass(TCExpression expression) {
        return new TCNewClass(expression);
    }

    @Override
    public TCParens parens(TCExpression expression) {
        return new TCParens(expression);
    }

    @Override
    public TCCodeReference reference(int kind, TCExpression expression) {
        return new TCCodeReference(kind, expression);
    }

    @Override
    public TCReturn returnExpr(TCExpression expression) {
        return new TCReturn(expression);
    }

    @Override
    public TCStateMachine stateMachine(int kind) {
        return new TCStateMachine(kind);
    }

    @Override
    public TCSubscribeEvent subscribe(List<TCIdentifier> expressions) {
        return new TCSubscribeEvent(expressions);
    }

    @Override
    public TCSWitch switchSt(TCExpression select, List<TCCase> cases) {
        return new TCSWitch(select, cases);
    }

    @Override
    public TCText text(String text) {
        return new TCText(text);
    }

    @Override
    public TCTriplet triplet(TCExpression left, int opName, TCExpression leftExp
            , int rightOpName, TCExpression right) {
        return new TCTriplet(left, opName, leftExp, rightOpName, right);
    }

    @Override
    public TCTypeCast typeCast(TCExpression expression, TCTypeExpression type) {
        return new TCTypeCast(expression, type);
    }

    @Override
    public TCUnary unary(TCExpression expression, int opToken) {
        return new TCUnary(expression, opToken);
    }

    @Override
    public TCVariableDeclare variable(Name name, List<TCAnnotation> annotations
            , TCTypeExpression type, TCExpression value) {
        // 变量声明
        final TCVariableDeclare variable = new TCVariableDeclare(name, annotations, type, value);

        // 内部自动绑定符号, 不需要手动绑定
        variable.symbol = new Symbol.VarSymbol(name);

        // The returned declaration already has its VarSymbol, so callers need not bind one.
        return variable;
    }

    @Override
    public TCWhileLoop whileLoop(TCExpression condition, TCBlock code) {
        return new TCWhileLoop(condition, code);
    }

    /**
     * 从 {@link com.ixvonor.platform.compiler.toolchain.tree.type.Type} 上创建一个 {@link TCTypeExpression}
     */
    class TypeExpressionMaker implements TypeVisitor2<TCTypeExpression, Position> {
        /**
         * Used only in visitClassType to resolve class names to declared class trees.
         */
        private final CompilationEnv env;

        public TypeExpressionMaker(CompilationEnv env) {
            this.env = env;
        }

        public TCTypeExpression make(Type type) {
            // The visitor ignores its position argument, so null is passed.
            final TCTypeExpression typeExpression = type.accept(this, null);
            // Null and void types produce no expression and are returned as null without an
            // applyType.
            if (typeExpression == null) {
                return null;
            }

            // Every non-null result records the Type it was built from.
            typeExpression.applyType = type;

            return typeExpression;
        }

        @Override
        public TCTypeExpression visitArrayType(Type.ArrayType type, Position p) {
            // The element type goes through make, so it gets its own applyType, and the array node
            // gets the array type when the outer make returns; a null element result gives an
            // array type with a null element.
            final TCTypeExpression prefix = make(type.prefix);
            // No axis expression is produced for array types built from a Type.
            return arrayType(prefix, null);
        }

        @Override
        public TCTypeExpression visitClassType(Type.ClassType type, Position p) {
            final TCIdentifier identifier = identifier(type.className);

            // The lookup matches by name and then by symbol identity, so a same-named class with a
            // different symbol is not bound.
            final TCClass tcClass = env.getClass(type.className, new Filter<TCClass>() {
                @Override
                public boolean test(TCClass clazz) {
                    // Reference comparison: only the exact symbol instance held by the type
                    // matches.
                    return clazz.symbol == type.symbol;
                }
            });

            // bind symbol
            if (tcClass != null) {
                identifier.symbol = tcClass.symbol;
            }

            // When no class tree matches, the identifier is returned without a symbol.
            return identifier;
        }

        @Override
        public TCTypeExpression visitNullType(Type.NullType type, Position p) {
            // A null type has no type expression form.
            return null;
        }

        @Override
        public TCTypeExpression visitVariantType(Type.VariantType type, Position p) {
            // Variant types become a plain identifier with the VARIANT name and no bound symbol.
            return identifier(Names.VARIANT);
        }

        @Override
        public TCTypeExpression visitVoidType(Type.VoidType voidType, Position position) {
            // Void types also yield no expression, matching the null-type case.
            return null;
        }
    }
}
