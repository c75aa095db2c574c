/*
 * Defines the mutable syntax tree that the toolchain builds from source. One abstract base holds
 * the scope, the applied type and the source position. Each construct is a static nested class,
 * grouped under abstract bases for expressions, statements, type expressions, annotated
 * declarations and loops. Every concrete node has two accept methods, one for the public
 * TreeVisitor and one for TCTreeVisitor, and returns a fixed integer from getKind that
 * getArgConstValue uses to pick a cast. Children, names and symbols sit in public fields that
 * constructors fill only in part, so symbols, scope, applyType and several lists stay null until
 * something assigns them.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.descriptor.Position;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.api.process.Filter;
import com.ixvonor.platform.compiler.source.tree.AnnotatedTree;
import com.ixvonor.platform.compiler.source.tree.AnnotationTree;
import com.ixvonor.platform.compiler.source.tree.ArrayAccessTree;
import com.ixvonor.platform.compiler.source.tree.ArrayTypeTree;
import com.ixvonor.platform.compiler.source.tree.AssignmentTree;
import com.ixvonor.platform.compiler.source.tree.AwaitTree;
import com.ixvonor.platform.compiler.source.tree.BinaryTree;
import com.ixvonor.platform.compiler.source.tree.BlockTree;
import com.ixvonor.platform.compiler.source.tree.BreakTree;
import com.ixvonor.platform.compiler.source.tree.CaseTree;
import com.ixvonor.platform.compiler.source.tree.ClassTree;
import com.ixvonor.platform.compiler.source.tree.CodeReferenceTree;
import com.ixvonor.platform.compiler.source.tree.CodeTree;
import com.ixvonor.platform.compiler.source.tree.CompilationUnitTree;
import com.ixvonor.platform.compiler.source.tree.ContinueTree;
import com.ixvonor.platform.compiler.source.tree.EmptyStatementTree;
import com.ixvonor.platform.compiler.source.tree.ErroneousTree;
import com.ixvonor.platform.compiler.source.tree.EventTree;
import com.ixvonor.platform.compiler.source.tree.ExchangeTree;
import com.ixvonor.platform.compiler.source.tree.ExpressionStatementTree;
import com.ixvonor.platform.compiler.source.tree.ExpressionTree;
import com.ixvonor.platform.compiler.source.tree.ForEachTree;
import com.ixvonor.platform.compiler.source.tree.ForLoopTree;
import com.ixvonor.platform.compiler.source.tree.IdentifierTree;
import com.ixvonor.platform.compiler.source.tree.IfTree;
import com.ixvonor.platform.compiler.source.tree.InstanceOfTree;
import com.ixvonor.platform.compiler.source.tree.LiteralTree;
import com.ixvonor.platform.compiler.source.tree.LoopTree;
import com.ixvonor.platform.compiler.source.tree.MemberReferenceTree;
import com.ixvonor.platform.compiler.source.tree.MemberSelectTree;
import com.ixvonor.platform.compiler.source.tree.MethodInvocationTree;
import com.ixvonor.platform.compiler.source.tree.MethodTree;
import com.ixvonor.platform.compiler.source.tree.MultiplyExpressionTree;
import com.ixvonor.platform.compiler.source.tree.NewArrayTree;
import com.ixvonor.platform.compiler.source.tree.NewClassTree;
import com.ixvonor.platform.compiler.source.tree.ParenthesizedTree;
import com.ixvonor.platform.compiler.source.tree.ReturnTree;
import com.ixvonor.platform.compiler.source.tree.StateMachineTree;
import com.ixvonor.platform.compiler.source.tree.StatementTree;
import com.ixvonor.platform.compiler.source.tree.SubscribeEventTree;
import com.ixvonor.platform.compiler.source.tree.SwitchTree;
import com.ixvonor.platform.compiler.source.tree.TextTree;
import com.ixvonor.platform.compiler.source.tree.Tree;
import com.ixvonor.platform.compiler.source.tree.TreeVisitor;
import com.ixvonor.platform.compiler.source.tree.TripletTree;
import com.ixvonor.platform.compiler.source.tree.TypeCastTree;
import com.ixvonor.platform.compiler.source.tree.UnaryTree;
import com.ixvonor.platform.compiler.source.tree.VariableTree;
import com.ixvonor.platform.compiler.source.tree.WhileLoopTree;
import com.ixvonor.platform.compiler.toolchain.tree.code.PositionImpl;
import com.ixvonor.platform.compiler.toolchain.tree.code.TreeScope;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.ExtraData;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.ExtraDataConsumer;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Modifiers;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.tree.type.Type;
import com.ixvonor.platform.compiler.toolchain.tree.type.TypeConvertable;

import java.util.List;

/**
 * Root of every node in the tree, holding the state that all nodes share: a scope, an applied type
 * and a source position. Subclasses add their own children and symbols as public fields. Each
 * subclass reports its construct through getKind and through which visitor method its accept
 * calls.
 */
public abstract class TCTree implements Tree {

    /**
     * Starts null, because no constructor in the hierarchy sets it, and getScope returns whatever
     * has been assigned since.
     */
    public TreeScope scope;
    /**
     * Starts null on every node, because no constructor sets it.
     */
    public Type applyType;
    /**
     * Created lazily by the first startAt call, so it stays null on a node whose start was never
     * recorded.
     */
    public Position position;

    /**
     * Double dispatch for TCTreeVisitor: each concrete node calls the visit method for its own
     * class, so a visitor receives the exact node type without any cast.
     */
    public abstract <R, D> R accept(TCTreeVisitor<R, D> visitor, D data);

    /**
     * Writes straight into the existing position, so startAt (or a direct assignment to position)
     * must come first; on a node with a null position this throws a NullPointerException.
     */
    public void endAt(int line, int column) {
        this.position.setEndLine(line);
        this.position.setEndColumn(column);
    }

    @Override
    public Position getPosition() {
        return position;
    }

    @Override
    public TreeScope getScope() {
        return scope;
    }

    /**
     * Records where the node begins, building the position object on first use, so it is the call
     * that must come before endAt.
     */
    public void startAt(int line, int column) {
        if (this.position == null) {
            // First call: the new position carries only the start, and endAt fills in the end
            // later.
            this.position = PositionImpl.of(line, column);
        } else {
            // Later calls move only the start, so an end already set by endAt is kept; for example
            // startAt(3, 1) after endAt(5, 9) gives a span from 3:1 to 5:9.
            this.position.setStartLine(line);
            this.position.setStartColumn(column);
        }
    }

    /**
     * Annotation node with a name, an optional single argument expression, an optional name suffix
     * and a list of extra data entries. It extends TCExpression, so it can be stored wherever an
     * expression is expected.
     */
    public static class TCAnnotation extends TCExpression implements AnnotationTree {
        public Name name;
        public TCExpression argument;
        /**
         * Not set by the constructor, so it is null until assigned. forEachExtra and getExtra both
         * iterate it without a null check, so it must be assigned before either is called.
         */
        public List<ExtraData> extras;

        /**
         * Optional second name; the constructor leaves it null and getNameSuffix returns it
         * unchanged.
         */
        public Name suffix;

        /**
         * Leaves extras and suffix null; callers assign them afterwards when the source supplies
         * them.
         */
        public TCAnnotation(Name name, TCExpression argument) {
            this.name = name;
            this.argument = argument;
        }

        /**
         * Public-API dispatch: it goes to visitAnnotationTree, while the TCTreeVisitor overload
         * below goes to visitAnnotation.
         */
        public <R, D> R accept(TreeVisitor<R, D> visitor, D data) {
            return visitor.visitAnnotationTree(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitAnnotation(this, data);
        }

        /**
         * Hands each extra to the consumer in list order; an empty list calls nothing, and a null
         * list throws.
         */
        public void forEachExtra(ExtraDataConsumer consumer) {
            for (var extra : extras) {
                consumer.accept(extra);
            }
        }

        public Name getAnnotationName() {
            return name;
        }

        /**
         * Gives the argument's compile-time value by kind. A literal gives its stored value. An
         * identifier or field access gives the constValue of its resolved symbol. Any other
         * argument, or no argument at all, gives null.
         */
        public Object getArgConstValue() {
            if (argument == null) {
                return null;
            }

            Symbol symbol;
            Object value = null;
            // 27 is the kind TCLiteral.getKind returns, so the cast below is safe to apply. For
            // example, an argument literal holding 5 returns 5 directly without touching any
            // symbol.
            if (argument.getKind() == 27) {
                return ((TCLiteral) argument).value;
            } else {
                // 24 and 30 are the kinds returned by TCIdentifier and TCFieldAccess. Both keep
                // the symbol that resolution attached, and here that symbol is read instead of a
                // literal value.
                if (argument.getKind() == 24) {
                    symbol = ((TCIdentifier) argument).symbol;
                } else if (argument.getKind() == 30) {
                    symbol = ((TCFieldAccess) argument).symbol;
                } else {
                    return null;
                }

                // Requires that resolution has already stored a VarSymbol in the symbol field. Any
                // other symbol class fails the cast, and a null symbol fails on the field read. A
                // variable without a constant yields whatever constValue holds, possibly null.
                value = ((Symbol.VarSymbol) symbol).constValue;
            }

            return value;
        }

        @Override
        public TCExpression getArgument() {
            return argument;
        }

        /**
         * Returns the first extra whose name is the same Name instance as the one given, or null
         * when none matches. The list must be non-null.
         */
        public ExtraData getExtra(Name name) {
            for (ExtraData data : this.extras) {
                // Reference comparison: a different Name object with the same spelling does not
                // match.
                if (data.name == name) {
                    return data;
                }
            }
            return null;
        }

        @Override
        public int getKind() {
            // Kind 1; getKind values are distinct across the concrete node classes here and
            // identify the construct without an instanceof check.
            return 1;
        }

        public Name getNameSuffix() {
            return suffix;
        }

    }

    /**
     * Indexing expression: selected is the value being indexed and index is the subscript. The
     * method symbol is left null by the constructor and assigned later, if at all.
     */
    public static class TCArrayAccess extends TCExpression implements ArrayAccessTree {
        public TCExpression selected, index;
        /**
         * Null after construction; only code outside this node assigns it.
         */
        public Symbol.MethodSymbol symbol;

        public TCArrayAccess(TCExpression selected, TCExpression index) {
            this.selected = selected;
            this.index = index;
        }

        public <R, D> R accept(TreeVisitor<R, D> visitor, D data) {
            return visitor.visitArrayAccess(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitArrayAccess(this, data);
        }

        @Override
        public TCExpression getExpression() {
            return selected;
        }

        @Override
        public TCExpression getIndex() {
            return index;
        }

        @Override
        public int getKind() {
            return 2;
        }
    }

    /**
     * Array type node wrapping an element type expression and an optional size expression. As a
     * TCTypeExpression it can appear wherever a type is written.
     */
    public static class TCArrayType extends TCTypeExpression implements ArrayTypeTree {
        public TCTypeExpression expression;
        /**
         * May be null; asType ignores it, so two array types that differ only in size convert to
         * the same kind of Type.
         */
        public TCExpression size;

        public TCArrayType(TCTypeExpression expression, TCExpression size) {
            this.expression = expression;
            this.size = size;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitArrayType(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P p) {
            return visitor.visitArrayType(this, p);
        }

        /**
         * Builds a new ArrayType around the element's own converted type, recursing through nested
         * arrays. For example, an array of an array of identifier X becomes
         * ArrayType(ArrayType(ClassType X)). Each call creates fresh Type objects.
         */
        @Override
        public Type asType() {
            return new Type.ArrayType(expression.asType());
        }

        @Override
        public TCTypeExpression getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 3;
        }

        @Override
        public TCExpression getSize() {
            return size;
        }
    }

    /**
     * Marker base for nodes that produce a value; it adds no state beyond TCTree.
     */
    public static abstract class TCExpression extends TCTree implements ExpressionTree {
    }

    /**
     * Assignment of expression into variable. Both sides are plain expressions, so the target can
     * be an identifier, a field access or an array access alike. The method symbol starts null.
     */
    public static class TCAssignment extends TCExpression implements AssignmentTree {
        public TCExpression variable;
        public TCExpression expression;
        public Symbol.MethodSymbol symbol;

        public TCAssignment(TCExpression variable, TCExpression expression) {
            this.variable = variable;
            this.expression = expression;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitAssignment(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitAssignment(this, data);
        }

        @Override
        public ExpressionTree getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 4;
        }

        public ExpressionTree getVariable() {
            return variable;
        }
    }

    /**
     * Wraps one expression to be awaited; it holds no symbol of its own.
     */
    public static class TCAwait extends TCExpression implements AwaitTree {
        public TCExpression expression;

        public TCAwait(TCExpression expression) {
            this.expression = expression;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitAwait(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitAwait(this, data);
        }

        @Override
        public ExpressionTree getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 5;
        }
    }

    /**
     * Infix operation on two operands, with the operator kept as an integer token. The constructor
     * takes left, operator and right in source order, unlike TCUnary, which takes the operand
     * first.
     */
    public static class TCBinary extends TCExpression implements BinaryTree {
        public TCExpression left, right;
        /**
         * Raw token code of the operator as the parser supplied it; getOperatorToken returns it
         * unchanged.
         */
        public int opToken;
        public Symbol.MethodSymbol symbol;

        public TCBinary(TCExpression left, int opToken, TCExpression right) {
            this.left = left;
            this.opToken = opToken;
            this.right = right;
        }

        public <R, D> R accept(TreeVisitor<R, D> visitor, D data) {
            return visitor.visitBinary(this, data);
        }

        @Override
        public <R, D> R accept(TCTreeVisitor<R, D> visitor, D data) {
            return visitor.visitBinary(this, data);
        }

        @Override
        public int getKind() {
            return 6;
        }

        @Override
        public TCExpression getLeftOperand() {
            return left;
        }

        public int getOperatorToken() {
            return opToken;
        }

        @Override
        public TCExpression getRightOperand() {
            return right;
        }

    }

    /**
     * Sequence of statements. Because the list is typed to TCStatement, expression nodes such as
     * TCReturn, TCBreak or TCContinue can only sit in it when wrapped, for example in a
     * TCExpressionStatement.
     */
    public static class TCBlock extends TCStatement implements BlockTree {
        public List<TCStatement> statements;

        public TCBlock(List<TCStatement> statements) {
            this.statements = statements;
        }

        public <R, D> R accept(TreeVisitor<R, D> visitor, D data) {
            return visitor.visitBlock(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitBlock(this, data);
        }

        @Override
        public int getKind() {
            return 7;
        }

        public List<TCStatement> getStatements() {
            return statements;
        }
    }

    /**
     * Break carries no label or value. It extends TCExpression, not TCStatement, so a block holds
     * it only inside a statement wrapper.
     */
    public static class TCBreak extends TCExpression implements BreakTree {
        public <R, D> R accept(TreeVisitor<R, D> visitor, D data) {
            return visitor.visitBreak(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitBreak(this, data);
        }

        @Override
        public int getKind() {
            return 8;
        }
    }

    /**
     * One branch of a switch: the condition expression to match and the block run for it. It
     * extends TCTree directly, so it is neither a statement nor an expression and appears only in
     * TCSWitch.cases.
     */
    public static class TCCase extends TCTree implements CaseTree {
        public TCExpression condition;
        public TCBlock block;

        public TCCase(TCExpression condition, TCBlock block) {
            this.condition = condition;
            this.block = block;
        }

        public <R, D> R accept(TreeVisitor<R, D> visitor, D data) {
            return visitor.visitCase(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitCase(this, data);
        }

        @Override
        public BlockTree getBlock() {
            return block;
        }

        @Override
        public ExpressionTree getExpression() {
            return condition;
        }

        @Override
        public int getKind() {
            return 9;
        }
    }

    /**
     * Base for named declarations that carry annotations and modifiers: classes, methods, events,
     * variables and the compilation unit. It holds the shared lookup helpers, and each subclass
     * supplies getSymbol from its own typed field.
     */
    public static abstract class TCAnnotated extends TCStatement implements AnnotatedTree {
        public Name name;
        public List<TCAnnotation> annotations;
        public Modifiers modifiers;

        /**
         * Annotations may be null, and both lookups below treat null as having no annotations.
         * Every declaration starts with the default modifiers, never with null.
         */
        public TCAnnotated(Name name, List<TCAnnotation> annotations) {
            this.name = name;
            this.annotations = annotations;
            this.modifiers = Modifiers.defaultModifiers();
        }

        /**
         * Scans in list order and returns the first annotation with the same Name instance that
         * the filter accepts. With a null filter, the first name match is returned.
         */
        public TCAnnotation getAnnotation(Name name, Filter<TCAnnotation> filter) {
            if (annotations == null) {
                return null;
            }

            for (TCAnnotation annotation : annotations) {
                // Reference comparison of Name objects, so only the identical instance matches.
                if (annotation.name == name) {
                    // An annotation with the right name that the filter rejects does not end the
                    // search. For example, given two annotations with the same name where the
                    // filter accepts only the second, the second is returned.
                    if (filter == null) {
                        return annotation;
                    } else if (filter.test(annotation)) {
                        return annotation;
                    }
                }
            }

            return null;
        }

        public List<TCAnnotation> getAnnotations() {
            return annotations;
        }

        public Modifiers getModifiers() {
            return modifiers;
        }

        public Name getName() {
            return name;
        }

        public abstract Symbol getSymbol();

        /**
         * Returns true when any annotation has the same Name instance, with no filter applied;
         * this is the boolean form of getAnnotation(name, null).
         */
        public boolean hasAnnotation(Name name) {
            if (annotations == null) {
                return false;
            }

            for (TCAnnotation annotation : annotations) {
                if (annotation.getAnnotationName() == name) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Class declaration holding an optional superclass expression, member declarations, separate
     * code blocks, implemented types and template parameters. The constructor sets only the
     * superclass and members; the other lists stay null until assigned.
     */
    public static class TCClass extends TCAnnotated implements ClassTree {
        public TCTypeExpression extendsClause;
        /**
         * Declarations of fields, methods and events; findMember searches only this list, not
         * codes.
         */
        public List<TCAnnotated> members;
        /**
         * Code blocks kept apart from the members; null until assigned, and getCodes returns it as
         * is.
         */
        public List<TCCode> codes;
        public List<TCTypeExpression> implTypes;
        /**
         * Its presence, not its contents, marks a template class: isTempClass is true even when
         * the list is empty.
         */
        public List<TCIdentifier> templates;
        public Symbol.ClassSymbol symbol;

        /**
         * Leaves codes, implTypes, templates and symbol null, so callers must set them before
         * reading.
         */
        public TCClass(Name name, List<TCAnnotation> annotations, TCTypeExpression extendsClause, List<TCAnnotated> members) {
            super(name, annotations);
            this.extendsClause = extendsClause;
            this.members = members;
        }

        public <R, D> R accept(TreeVisitor<R, D> visitor, D data) {
            return visitor.visitClass(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitClass(this, data);
        }

        /**
         * First member whose name is the same Name instance and that the filter accepts, or the
         * first name match when the filter is null. Returns null when members is null or nothing
         * matches. Members that share a name are told apart only by the filter.
         */
        public TCAnnotated findMember(Name name, Filter<? super TCAnnotated> filter) {
            if (members == null) {
                return null;
            }

            for (TCAnnotated member : members) {
                if (name == member.name) {
                    if (filter == null) {
                        return member;
                    } else if (filter.test(member)) {
                        return member;
                    }
                }
            }

            return null;
        }

        public List<? extends CodeTree> getCodes() {
            return codes;
        }

        public Tree getExtendsClause() {
            return extendsClause;
        }

        @Override
        public int getKind() {
            return 10;
        }

        public List<? extends AnnotatedTree> getMembers() {
            return members;
        }

        @Override
        public Symbol.ClassSymbol getSymbol() {
            return symbol;
        }

        public List<TCIdentifier> getTemplates() {
            return templates;
        }

        /**
         * A non-null templates list makes this true, so an empty list counts as a template class
         * and null does not.
         */
        public boolean isTempClass() {
            return templates != null;
        }
    }

    /**
     * Container of arbitrary child nodes under an integer category. The category is 0 until
     * assigned, because the constructor sets only the children.
     */
    public static class TCCode extends TCStatement implements CodeTree {
        public List<? extends TCTree> codes;
        /**
         * Defaults to 0 when left unassigned.
         */
        public int category;

        public TCCode(List<? extends TCTree> codes) {
            this.codes = codes;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitCode(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitCode(this, data);
        }

        public int getCategory() {
            return category;
        }

        public List<? extends Tree> getCodes() {
            return codes;
        }

        @Override
        public int getKind() {
            return 12;
        }
    }

    /**
     * Reference to a target expression under an integer category. The constructor takes the
     * category before the target, the reverse of the field order.
     */
    public static class TCCodeReference extends TCStatement implements CodeReferenceTree {
        public TCExpression target;
        public int category;

        public TCCodeReference(int category, TCExpression target) {
            this.category = category;
            this.target = target;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitCodeReference(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitCodeReference(this, data);
        }

        public int getCategory() {
            return category;
        }

        @Override
        public int getKind() {
            return 11;
        }

        @Override
        public TCExpression getTarget() {
            return target;
        }
    }

    /**
     * Root of one source file. It carries the declared classes, an optional package expression,
     * the file object and a package symbol. It extends TCAnnotated to share the declaration
     * helpers, although it has no name or annotations of its own.
     */
    public static class TCCompilationUnit extends TCAnnotated implements CompilationUnitTree {
        public List<TCClass> classDefs;
        public TCExpression pid;
        public IxvonorFileObject fileObject;
        public Symbol.PackageSymbol symbol;

        public TCCompilationUnit(IxvonorFileObject fileObject, List<TCClass> classDefs) {
            // Passes null for both name and annotations, so getName returns null, hasAnnotation
            // returns false and getAnnotation returns null, while modifiers still get the
            // defaults.
            super(null, null);
            this.fileObject = fileObject;
            this.classDefs = classDefs;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitCompilationUnit(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitCompilationUnit(this, data);
        }

        public List<? extends ClassTree> getDeclaredClasses() {
            return classDefs;
        }

        @Override
        public int getKind() {
            return 13;
        }

        public TCExpression getPackage() {
            return pid;
        }

        @Override
        public IxvonorFileObject getSourceFile() {
            return fileObject;
        }

        @Override
        public Symbol getSymbol() {
            return symbol;
        }
    }

    /**
     * Continue with no label. Like TCBreak, it is an expression and needs a statement wrapper to
     * appear inside a block.
     */
    public static class TCContinue extends TCExpression implements ContinueTree {
        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitContinue(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitContinue(this, data);
        }

        @Override
        public int getKind() {
            return 14;
        }
    }

    /**
     * Statement with no content; it has no fields and exists so that an empty statement still
     * occupies a place in the tree.
     */
    public static class TCEmptyStatement extends TCStatement implements EmptyStatementTree {
        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitEmptyStatement(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitEmptyStatement(this, data);
        }

        @Override
        public int getKind() {
            return 16;
        }
    }

    /**
     * Placeholder for input the parser could not shape into a node, keeping the partial child
     * nodes it did produce.
     */
    public static class TCErroneous extends TCExpression implements ErroneousTree {
        public List<? extends TCTree> errors;

        public TCErroneous(List<? extends TCTree> errors) {
            this.errors = errors;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitErroneous(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitErroneous(this, data);
        }

        public List<? extends TCTree> getErrorTrees() {
            return errors;
        }

        @Override
        public int getKind() {
            return 17;
        }
    }

    /**
     * Method-shaped declaration bound to a target expression. It reuses all of TCMethodDeclare's
     * parameters, return type and body, and adds an event symbol. Its accept and getKind override
     * the method versions, so visitors see it as an event, not a method.
     */
    public static class TCEvent extends TCMethodDeclare implements EventTree {
        public TCExpression target;
        /**
         * Hides the inherited MethodSymbol field of the same name: getSymbol returns this one,
         * while code holding the node as TCMethodDeclare reads and writes the other field.
         */
        public Symbol.EventSymbol symbol;

        public TCEvent(List<TCAnnotation> annotations, TCExpression target, Name name, TCTypeExpression returnType, List<TCVariableDeclare> parameters, TCBlock block) {
            // The event constructor takes annotations and target first, then reorders them for the
            // superclass as name, annotations, parameters, return type and block.
            super(name, annotations, parameters, returnType, block);
            this.target = target;
        }

        @Override
        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitEvent(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitEvent(this, data);
        }

        @Override
        public int getKind() {
            // Overrides kind 32 from TCMethodDeclare, so a kind check distinguishes events from
            // plain methods.
            return 18;
        }

        @Override
        public Symbol.EventSymbol getSymbol() {
            return symbol;
        }

        @Override
        public TCExpression getTarget() {
            return target;
        }
    }

    /**
     * Pairs two expressions, left and right, as one exchange operation; it holds no symbol of its
     * own.
     */
    public static class TCExchange extends TCExpression implements ExchangeTree {
        public TCExpression left, right;

        public TCExchange(TCExpression left, TCExpression right) {
            this.left = left;
            this.right = right;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitExchange(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitExchange(this, data);
        }

        @Override
        public int getKind() {
            return 19;
        }

        @Override
        public TCExpression getLeft() {
            return left;
        }

        @Override
        public TCExpression getRight() {
            return right;
        }
    }

    /**
     * Statement wrapper that lets an expression node, such as a call, an assignment or a return,
     * occupy a place in a block's statement list.
     */
    public static class TCExpressionStatement extends TCStatement implements ExpressionStatementTree {
        public TCExpression expression;

        public TCExpressionStatement(TCExpression expression) {
            this.expression = expression;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitExpressionStatement(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitExpressionStatement(this, data);
        }

        @Override
        public TCExpression getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 20;
        }
    }

    /**
     * Qualified access such as a.b: an expression followed by a member name, plus the symbol
     * resolution attaches. It is a type expression, so a qualified type name can use the same
     * node.
     */
    public static class TCFieldAccess extends TCTypeExpression implements MemberSelectTree {
        public TCExpression expression;
        public Name name;
        public Symbol symbol;

        public TCFieldAccess(TCExpression expression, Name name) {
            this.expression = expression;
            this.name = name;
        }

        /**
         * Public-API dispatch goes to visitMemberSelect, while the TCTreeVisitor overload below
         * goes to visitFieldAccess, so the two visitors name this construct differently.
         */
        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitMemberSelect(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitFieldAccess(this, data);
        }

        /**
         * Uses only the final name and ignores the qualifier. For example, a.b.C converts to
         * ClassType(C), the same result as a bare identifier C.
         */
        @Override
        public Type asType() {
            return new Type.ClassType(name);
        }

        @Override
        public TCExpression getExpression() {
            return expression;
        }

        public Name getIdentifier() {
            return name;
        }

        @Override
        public int getKind() {
            return 30;
        }
    }

    /**
     * Loop over the value of expression with up to two loop variables, each paired with its own
     * resolved VarSymbol.
     */
    public static class TCForEach extends TCLoop implements ForEachTree {
        public TCExpression expression;
        /**
         * Typed as TCTree, not as a declaration or identifier, so either slot can hold any node;
         * the second may be null when only one variable is written.
         */
        public TCTree variable1, variable2;
        public Symbol.VarSymbol symbol1, symbol2;

        public TCForEach(TCExpression expression, TCTree variable1, TCTree variable2, TCBlock block) {
            super(block);
            this.expression = expression;
            this.variable1 = variable1;
            this.variable2 = variable2;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitForEach(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitForEach(this, data);
        }

        @Override
        public TCExpression getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 22;
        }

        @Override
        public TCTree getVariable1() {
            return variable1;
        }

        @Override
        public TCTree getVariable2() {
            return variable2;
        }
    }

    /**
     * Counting loop over target from start to end, with an optional step and a direction flag;
     * symbol holds the resolved loop variable.
     */
    public static class TCForLoop extends TCLoop implements ForLoopTree {
        public TCExpression target;
        public TCExpression start;
        public TCExpression end;
        public TCExpression step;
        /**
         * Records the direction given in the source, and isStepDown reports it unchanged.
         */
        public boolean stepDown;
        public Symbol.VarSymbol symbol;

        public TCForLoop(TCExpression target, TCExpression start, TCExpression end, TCExpression step, boolean stepDown, TCBlock block) {
            super(block);
            this.target = target;
            this.start = start;
            this.end = end;
            this.step = step;
            this.stepDown = stepDown;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitForLoop(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitForLoop(this, data);
        }

        @Override
        public TCExpression getEnd() {
            return end;
        }

        @Override
        public int getKind() {
            return 23;
        }

        @Override
        public TCExpression getStart() {
            return start;
        }

        @Override
        public TCExpression getStep() {
            return step;
        }

        @Override
        public TCExpression getTarget() {
            return target;
        }

        public boolean isStepDown() {
            return stepDown;
        }
    }

    /**
     * Bare name, used both as a value reference and, through TCTypeExpression, as a type name;
     * symbol is filled in by resolution.
     */
    public static class TCIdentifier extends TCTypeExpression implements IdentifierTree {
        public Name name;
        public Symbol symbol;

        public TCIdentifier(Name name) {
            this.name = name;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitIdentifier(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitIdentifier(this, data);
        }

        /**
         * Builds a new ClassType from the name on each call, with no lookup of whether such a
         * class exists.
         */
        @Override
        public Type.ClassType asType() {
            return new Type.ClassType(this.name);
        }

        /**
         * Two identifiers are equal when they are the same class and hold the identical Name
         * instance. Position, symbol and scope are not compared.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            TCIdentifier that = (TCIdentifier) obj;
            return that.name == this.name;
        }

        @Override
        public int getKind() {
            return 24;
        }

        public Name getName() {
            return name;
        }
    }

    /**
     * Conditional with a block for the then branch and any statement for the else branch, which
     * may be null.
     */
    public static class TCIf extends TCStatement implements IfTree {
        public TCExpression condition;
        public TCBlock thenPart;
        /**
         * Typed as TCStatement, so it can hold another TCIf for an else-if chain or a TCBlock for
         * a plain else.
         */
        public TCStatement elsePart;

        public TCIf(TCExpression condition, TCBlock thenPart, TCStatement elsePart) {
            this.condition = condition;
            this.thenPart = thenPart;
            this.elsePart = elsePart;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitIf(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitIf(this, data);
        }

        @Override
        public TCExpression getCondition() {
            return condition;
        }

        @Override
        public TCStatement getElsePart() {
            return elsePart;
        }

        @Override
        public int getKind() {
            return 25;
        }

        @Override
        public TCStatement getThenPart() {
            return thenPart;
        }
    }

    /**
     * Type test of an expression against a type expression.
     */
    public static class TCInstanceOf extends TCExpression implements InstanceOfTree {
        public TCExpression expression;
        public TCTypeExpression type;

        public TCInstanceOf(TCExpression expression, TCTypeExpression type) {
            this.expression = expression;
            this.type = type;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitInstanceOf(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitInstanceOf(this, data);
        }

        @Override
        public TCExpression getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 26;
        }

        @Override
        public TCTypeExpression getType() {
            return type;
        }
    }

    /**
     * Constant written in the source: the parsed value and the token code of the literal's form,
     * both returned unchanged by the getters.
     */
    public static class TCLiteral extends TCExpression implements LiteralTree {
        public Object value;
        public int token;

        public TCLiteral(Object value, int token) {
            this.value = value;
            this.token = token;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitLiteral(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitLiteral(this, data);
        }

        @Override
        public int getKind() {
            // getArgConstValue relies on this exact value to cast an annotation argument to
            // TCLiteral.
            return 27;
        }

        public int getToken() {
            return token;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Base for loops that owns the body block.
     */
    public static abstract class TCLoop extends TCStatement implements LoopTree {
        public TCBlock block;

        public TCLoop(TCBlock block) {
            this.block = block;
        }

        @Override
        public TCBlock getBlock() {
            return block;
        }

        /**
         * Kind 28 is a fallback; TCForEach, TCForLoop and TCWhileLoop each override it with their
         * own kind.
         */
        @Override
        public int getKind() {
            return 28;
        }
    }

    /**
     * Named reference with category and mode codes and an argument list. The symbol starts null,
     * and getReferenceMode returns the mode field.
     */
    public static class TCMemberReference extends TCExpression implements MemberReferenceTree {
        public Name name;
        public int category, mode;
        public Symbol symbol;
        public List<TCExpression> arguments;

        public TCMemberReference(Name name, int category, int mode, List<TCExpression> arguments) {
            this.name = name;
            this.category = category;
            this.mode = mode;
            this.arguments = arguments;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitMemberReference(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitMemberReference(this, data);
        }

        public List<? extends ExpressionTree> getArguments() {
            return arguments;
        }

        public int getCategory() {
            return category;
        }

        @Override
        public int getKind() {
            return 29;
        }

        public Name getName() {
            return name;
        }

        public int getReferenceMode() {
            return mode;
        }
    }

    /**
     * Method declaration with parameters, return type and body, plus a category code (0 until
     * assigned) and a method symbol set after construction. TCEvent extends it.
     */
    public static class TCMethodDeclare extends TCAnnotated implements MethodTree {
        public List<TCVariableDeclare> parameters;
        public TCTypeExpression returnType;
        public TCBlock block;
        public int category;
        public Symbol.MethodSymbol symbol;

        /**
         * Stores the body argument into the field named block; getBody returns that field.
         */
        public TCMethodDeclare(Name name, List<TCAnnotation> annotations, List<TCVariableDeclare> parameters, TCTypeExpression returnType, TCBlock body) {
            super(name, annotations);
            this.parameters = parameters;
            this.returnType = returnType;
            this.block = body;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitMethod(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitMethod(this, data);
        }

        @Override
        public TCBlock getBody() {
            return block;
        }

        public int getCategory() {
            return category;
        }

        @Override
        public int getKind() {
            return 32;
        }

        public List<? extends VariableTree> getParameters() {
            return parameters;
        }

        @Override
        public TCTypeExpression getReturnType() {
            return returnType;
        }

        @Override
        public Symbol.MethodSymbol getSymbol() {
            return symbol;
        }

    }

    /**
     * Call by name with an optional receiver expression in select and the argument list; the
     * method symbol starts null.
     */
    public static class TCMethodInvocation extends TCExpression implements MethodInvocationTree {
        public Name name;
        public TCExpression select;
        public List<TCExpression> arguments;
        public Symbol.MethodSymbol symbol;

        public TCMethodInvocation(Name name, TCExpression select, List<TCExpression> arguments) {
            this.name = name;
            this.select = select;
            this.arguments = arguments;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitMethodInvocation(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitMethodInvocation(this, data);
        }

        public List<? extends ExpressionTree> getArguments() {
            return arguments;
        }

        @Override
        public int getKind() {
            return 31;
        }

        public Name getMethodName() {
            return name;
        }

        public ExpressionTree getMethodSelect() {
            return select;
        }
    }

    /**
     * Ordered list of expressions kept together as one expression node.
     */
    public static class TCMultiplyExpression extends TCExpression implements MultiplyExpressionTree {
        public List<? extends TCExpression> expressions;

        public TCMultiplyExpression(List<? extends TCExpression> expressions) {
            this.expressions = expressions;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitMultiply(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitMultiply(this, data);
        }

        public List<? extends ExpressionTree> getExpressions() {
            return expressions;
        }

        @Override
        public int getKind() {
            return 33;
        }
    }

    /**
     * Array creation from initializers alone, with no element type or size. It dispatches to
     * visitNewArray on both visitors.
     */
    public static class TCAutoNewArray extends TCExpression implements NewArrayTree {
        public List<TCExpression> initializers;

        public TCAutoNewArray(List<TCExpression> initializers) {
            this.initializers = initializers;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitNewArray(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitNewArray(this, data);
        }

        public List<TCExpression> getInitializers() {
            return initializers;
        }

        @Override
        public int getKind() {
            return 34;
        }

    }

    /**
     * Instantiation from a class-name expression; getIdentifier returns that expression, and
     * symbol holds the class once resolved.
     */
    public static class TCNewClass extends TCExpression implements NewClassTree {
        public TCExpression className;
        public Symbol.ClassSymbol symbol;

        public TCNewClass(TCExpression className) {
            this.className = className;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitNewClass(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitNewClass(this, data);
        }

        @Override
        public TCExpression getIdentifier() {
            return className;
        }

        @Override
        public int getKind() {
            return 35;
        }
    }

    /**
     * Parenthesised expression, kept as its own node so the grouping stays in the tree.
     */
    public static class TCParens extends TCExpression implements ParenthesizedTree {
        public TCExpression expression;

        public TCParens(TCExpression expression) {
            this.expression = expression;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitParens(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitParens(this, data);
        }

        @Override
        public TCExpression getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 36;
        }
    }

    /**
     * Return with an optional value expression; as an expression node it needs a statement wrapper
     * to sit in a block.
     */
    public static class TCReturn extends TCExpression implements ReturnTree {
        public TCExpression expression;

        public TCReturn(TCExpression expression) {
            this.expression = expression;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitReturn(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitReturn(this, data);
        }

        @Override
        public TCExpression getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 37;
        }
    }

    /**
     * Switch over a selector expression with its cases in source order.
     */
    public static class TCSWitch extends TCStatement implements SwitchTree {
        public TCExpression selector;
        public List<TCCase> cases;

        public TCSWitch(TCExpression selector, List<TCCase> cases) {
            this.selector = selector;
            this.cases = cases;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitSwitch(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitSwitch(this, data);
        }

        public List<TCCase> getCases() {
            return cases;
        }

        @Override
        public int getKind() {
            return 40;
        }

        @Override
        public TCExpression getSelector() {
            return selector;
        }
    }

    /**
     * Carries only an integer category, which the constructor requires.
     */
    public static class TCStateMachine extends TCStatement implements StateMachineTree {
        public int category;

        public TCStateMachine(int category) {
            this.category = category;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitStateMachine(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitStateMachine(this, data);
        }

        public int getCategory() {
            return category;
        }

        @Override
        public int getKind() {
            return 39;
        }
    }

    /**
     * Marker base for nodes that sit in a block's statement list; it adds no state beyond TCTree.
     */
    public static abstract class TCStatement extends TCTree implements StatementTree {
    }

    /**
     * Names the variables to subscribe through a list of identifiers; it is an expression node
     * with kind 15.
     */
    public static class TCSubscribeEvent extends TCExpression implements SubscribeEventTree {
        public List<TCIdentifier> variables;

        public TCSubscribeEvent(List<TCIdentifier> variables) {
            this.variables = variables;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitSubscribeEvent(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitSubscribeEvent(this, data);
        }

        @Override
        public int getKind() {
            return 15;
        }

        public List<? extends IdentifierTree> getVariables() {
            return variables;
        }
    }

    /**
     * Raw text kept as a string, returned by getText unchanged.
     */
    public static class TCText extends TCExpression implements TextTree {
        public String text;

        public TCText(String text) {
            this.text = text;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitText(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitText(this, data);
        }

        @Override
        public int getKind() {
            return 41;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Three expressions joined by two operator tokens. The constructor takes them in source order:
     * first, token, second, token, third.
     */
    public static class TCTriplet extends TCExpression implements TripletTree {
        public TCExpression first, second, third;
        public int firstToken, secondToken;

        public TCTriplet(TCExpression first, int firstToken, TCExpression second, int secondToken, TCExpression third) {
            this.first = first;
            this.firstToken = firstToken;
            this.second = second;
            this.secondToken = secondToken;
            this.third = third;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitTriplet(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitTriplet(this, data);
        }

        public ExpressionTree getFirst() {
            return first;
        }

        public int getFirstToken() {
            return firstToken;
        }

        @Override
        public int getKind() {
            return 42;
        }

        public ExpressionTree getSecond() {
            return second;
        }

        public int getSecondToken() {
            return secondToken;
        }

        public ExpressionTree getThird() {
            return third;
        }
    }

    /**
     * Cast of an expression to a type. The constructor takes the expression first and the target
     * type second.
     */
    public static class TCTypeCast extends TCExpression implements TypeCastTree {
        public TCExpression expression;
        public TCTypeExpression type;

        public TCTypeCast(TCExpression expression, TCTypeExpression type) {
            this.expression = expression;
            this.type = type;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitTypeCast(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitTypeCast(this, data);
        }

        @Override
        public TCExpression getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 43;
        }

        @Override
        public TCTypeExpression getType() {
            return type;
        }
    }

    /**
     * Base for expressions that can name a type. Through TypeConvertable, each concrete subclass
     * supplies asType, as TCArrayType, TCFieldAccess and TCIdentifier do.
     */
    public static abstract class TCTypeExpression extends TCExpression implements TypeConvertable {
    }

    /**
     * Single-operand operation with its operator token. The constructor takes the operand before
     * the token, the reverse of TCBinary's left, operator, right.
     */
    public static class TCUnary extends TCExpression implements UnaryTree {
        public int opToken;
        public TCExpression expression;

        public TCUnary(TCExpression expression, int opToken) {
            this.expression = expression;
            this.opToken = opToken;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitUnary(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitUnary(this, data);
        }

        @Override
        public TCExpression getExpression() {
            return expression;
        }

        @Override
        public int getKind() {
            return 44;
        }

        public int getOpToken() {
            return opToken;
        }
    }

    /**
     * Variable or parameter declaration with an optional type expression and initializer, a
     * resolved VarSymbol and a separate method symbol field.
     */
    public static class TCVariableDeclare extends TCAnnotated implements VariableTree {
        /**
         * False after construction; the code that builds a parameter list sets it, and isParameter
         * returns it.
         */
        public boolean isParameter;
        public TCTypeExpression type;
        public TCExpression initializer;
        public Symbol.VarSymbol symbol;

        /**
         * Null until assigned; kept separate from symbol, which holds the variable itself.
         */
        public Symbol.MethodSymbol initMeth;

        /**
         * Leaves isParameter false and both symbols null, so a parameter must be flagged after
         * construction.
         */
        public TCVariableDeclare(Name name, List<TCAnnotation> annotations, TCTypeExpression type, TCExpression initializer) {
            super(name, annotations);
            this.type = type;
            this.initializer = initializer;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitVariable(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitVariable(this, data);
        }

        @Override
        public TCExpression getInitializer() {
            return initializer;
        }

        @Override
        public int getKind() {
            return 45;
        }

        @Override
        public Symbol.VarSymbol getSymbol() {
            return symbol;
        }

        @Override
        public TCTree getType() {
            return type;
        }

        public boolean isParameter() {
            return isParameter;
        }
    }

    /**
     * Loop that repeats its block while condition holds, with kind 46 overriding TCLoop's
     * fallback.
     */
    public static class TCWhileLoop extends TCLoop implements WhileLoopTree {
        public TCExpression condition;

        public TCWhileLoop(TCExpression condition, TCBlock block) {
            super(block);
            this.condition = condition;
        }

        public <R, P> R accept(TreeVisitor<R, P> visitor, P data) {
            return visitor.visitWhileLoop(this, data);
        }

        @Override
        public <R, P> R accept(TCTreeVisitor<R, P> visitor, P data) {
            return visitor.visitWhileLoop(this, data);
        }

        @Override
        public TCExpression getCondition() {
            return condition;
        }

        @Override
        public int getKind() {
            return 46;
        }
    }
}
