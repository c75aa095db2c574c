/*
 * Renders a syntax tree back into keyword-based source text by visiting each node and appending to
 * one shared StringBuilder. getString starts a fresh buffer and sends the root through p, which
 * skips null children. Each visit method appends its own fragment and recurses into its children,
 * so the output order follows the tree. Indentation lives in indentLevel: constructs that hold a
 * body raise it before printing the body and lower it before their closing keyword, while
 * visitBlock indents each statement and ends its line. The inParameters flag is set while a
 * method's or event's parameter list is printed, so variable declarations there leave out their
 * leading keyword.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import com.ixvonor.platform.compiler.toolchain.parser.IxvonorToken;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import java.util.List;

/** 语法树打印实现 */
public class TreePrinter implements TCTreeVisitor<Void, Void> {

    /**
     * Output target for the current rendering. Each getString call replaces it, so every visit
     * writes into whatever buffer that call created.
     */
    private StringBuilder buffer;
    /**
     * Number of tabs indent() writes. Every visit that raises it lowers it again before returning,
     * so it is back at its start value when a root finishes.
     */
    private int indentLevel = 0;
    String newline = System.lineSeparator();
    /**
     * True only while visitMethod or visitEvent is printing a parameter list; visitVariable reads
     * it to leave out the declaration keyword.
     */
    boolean inParameters;

    /**
     * Every child goes through this dispatch. A null child prints nothing, so optional parts such
     * as a missing step, size or initializer need no checks at the call sites.
     */
    private void p(TCTree tree) {
        if (tree != null) {
            tree.accept(this, null);
        }
    }

    /**
     * Writes one tab per level and is called only at the start of a line, before a statement, case
     * or closing keyword.
     */
    private void indent() {
        for (int i = 0; i < indentLevel; i++) {
            buffer.append("\t");
        }
    }

    private void newline() {
        buffer.append(newline);
    }

    /**
     * A fresh buffer is created here, so output from an earlier call never leaks into this one.
     * indentLevel is not reset and depends on the visits being balanced.
     */
    public String getString(TCTree tree) {
        buffer = new StringBuilder();
        p(tree);
        return buffer.toString();
    }

    public void print(TCTree tree) {
        System.out.println(getString(tree));
    }

    @Override
    public Void visitAnnotation(TCTree.TCAnnotation tree, Void data) {
        buffer.append("@").append(tree.name);
        if(tree.argument != null) {
            buffer.append("(");
            p(tree.argument);
            buffer.append(")");
        }
        // The annotation always ends its own line, so whatever is printed next starts on a new
        // line.
        newline();
        return null;
    }

    @Override
    public Void visitArrayAccess(TCTree.TCArrayAccess tree, Void data) {
        p(tree.selected);
        buffer.append("[");
        p(tree.index);
        buffer.append("]");
        return null;
    }

    @Override
    public Void visitArrayType(TCTree.TCArrayType tree, Void data) {
        // A null size prints nothing, so an array type without a size comes out as "expr[]".
        p(tree.expression);
        buffer.append("[");
        p(tree.size);
        buffer.append("]");
        return null;
    }

    @Override
    public Void visitAssignment(TCTree.TCAssignment tree, Void data) {
        p(tree.variable);
        buffer.append(" = ");
        p(tree.expression);
        return null;
    }

    @Override
    public Void visitAwait(TCTree.TCAwait tree, Void data) {
        buffer.append("等待 ");
        p(tree.expression);
        return null;
    }

    @Override
    public Void visitBinary(TCTree.TCBinary tree, Void data) {
        p(tree.left);
        // Operands are printed without added parentheses, so grouping in the output comes only
        // from TCParens nodes that are present in the tree.
        buffer.append(" ").append(IxvonorToken.getName(tree.opToken)).append(" ");
        p(tree.right);
        return null;
    }

    @Override
    public Void visitBlock(TCTree.TCBlock tree, Void data) {
        List<TCTree.TCStatement> list = tree.statements;
        if (list != null) {
            for (TCTree.TCStatement statement : list) {
                // Statements never end their own line, so the block supplies both the indent
                // before each statement and the newline after it.
                indent();
                p(statement);
                newline();
            }
        }
        return null;
    }

    @Override
    public Void visitBreak(TCTree.TCBreak tree, Void data) {
        buffer.append("跳出循环()");
        return null;
    }

    @Override
    public Void visitCase(TCTree.TCCase tree, Void data) {
        // The case indents itself because visitSwitch calls p without indenting first. The body
        // then prints one level deeper than the condition line.
        indent();
        buffer.append("是 ");
        p(tree.condition);
        newline();
        indentLevel++;

        TCTree.TCBlock block = tree.block;
        if (block != null) {
            p(block);
        }

        indentLevel--;
        return null;
    }

    @Override
    public Void visitClass(TCTree.TCClass tree, Void data) {
        buffer.append("类 ").append(tree.name);
        if (tree.extendsClause != null) {
            buffer.append(" : ");
            p(tree.extendsClause);
        }
        newline();
        // Members print one level deeper than the class header, and the closing line is appended
        // after the level drops back.
        indentLevel++;
        List<TCTree.TCAnnotated> list = tree.members;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TCTree.TCAnnotated member = list.get(i);
                // Every member after the first gets an extra newline before it. Each member line
                // also ends with a newline, so consecutive members are separated by a blank line.
                if (i != 0) {
                    newline();
                }
                indent();
                p(member);
                newline();
            }
        }
        indentLevel--;
        // There is no indent() before the closing line, so it starts at column zero whatever the
        // current level.
        buffer.append("结束 类");
        newline();
        return null;
    }

    @Override
    public Void visitCodeReference(TCTree.TCCodeReference tree, Void data) {
        // Categories 0 and 1 print "#" and the target; 2 and 3 also wrap the target in angle
        // brackets. Any other category prints nothing.
        switch (tree.category) {
            case 0: case 1: {
                buffer.append("#");
                p(tree.target);
                break;
            }
            case 2: case 3: {
                buffer.append("#");
                buffer.append("<");
                p(tree.target);
                buffer.append(">");
                break;
            }
        }
        return null;
    }

    @Override
    public Void visitCode(TCTree.TCCode tree, Void data) {
        buffer.append("@code");
        // The embedded pieces are concatenated between "@code" and "@end" with no separators.
        // codes must not be null.
        for (TCTree code : tree.codes) {
            p(code);
        }
        buffer.append("@end");
        return null;
    }

    @Override
    public Void visitCompilationUnit(TCTree.TCCompilationUnit tree, Void data) {
        List<TCTree.TCClass> list = tree.classDefs;
        if (list == null) {
            return null;
        }
        for (TCTree.TCClass tcClass : list) {
            p(tcClass);
            // Each class already ends its closing line, so this extra newline leaves a blank line
            // between consecutive classes.
            newline();
        }
        return null;
    }

    @Override
    public Void visitContinue(TCTree.TCContinue tree, Void data) {
        buffer.append("跳过循环()");
        return null;
    }

    @Override
    public Void visitEmptyStatement(TCTree.TCEmptyStatement tree, Void data) {
        return null;
    }

    @Override
    public Void visitErroneous(TCTree.TCErroneous tree, Void data) {
        return null;
    }

    @Override
    public Void visitEvent(TCTree.TCEvent tree, Void data) {
        buffer.append("事件 ");
        p(tree.target);
        buffer.append(":").append(tree.name).append("(");
        // The flag is set before the parameters are visited and cleared after them, so only the
        // parameter declarations lose their keyword; the return type and body print normally.
        inParameters = true;
        List<TCTree.TCVariableDeclare> variableDeclares = tree.parameters;
        if (variableDeclares != null) {
            int size = variableDeclares.size();
            for (int i = 0; i < size; i++) {
                TCTree.TCVariableDeclare variableDeclare = variableDeclares.get(i);
                if (i != 0) {
                    buffer.append(", ");
                }
                p(variableDeclare);
            }
        }
        inParameters = false;
        buffer.append(")");

        if (tree.returnType != null) {
            buffer.append(" : ");
            p(tree.returnType);
        }
        newline();
        indentLevel++;

        TCTree.TCBlock block = tree.block;
        if (block != null) {
            p(block);
        }
        indentLevel--;
        // The body block ends with a newline, so the closing keyword starts a fresh line and needs
        // the current indent. The header line itself is indented by the caller.
        indent();
        buffer.append("结束 事件");

        return null;
    }

    @Override
    public Void visitExchange(TCTree.TCExchange tree, Void data) {
        p(tree.left);
        buffer.append(" <=> ");
        p(tree.right);
        return null;
    }

    @Override
    public Void visitExpressionStatement(TCTree.TCExpressionStatement expressionStatementTree, Void data){
        p(expressionStatementTree.expression);
        return null;
    }

    @Override
    public Void visitFieldAccess(TCTree.TCFieldAccess tree, Void data) {
        p(tree.expression);
        buffer.append(".");
        buffer.append(tree.name);
        return null;
    }

    @Override
    public Void visitForEach(TCTree.TCForEach tree, Void data) {
        buffer.append("循环 (");

        p(tree.expression);
        buffer.append(" -> ");

        p(tree.variable1);
        // The second loop variable is optional; when it is present the header reads "(expr -> a,
        // b)".
        if (tree.variable2 != null) {
            buffer.append(", ");
            p(tree.variable2);
        }
        buffer.append(")");
        newline();
        indentLevel++;

        TCTree.TCBlock block = tree.block;
        if (block != null) {
            p(block);
        }
        indentLevel--;
        indent();
        buffer.append("结束 循环");
        return null;
    }

    @Override
    public Void visitForLoop(TCTree.TCForLoop tree, Void data) {
        buffer.append("循环 (");
        // All four header parts are printed comma-separated, and a null part leaves an empty slot
        // between its commas.
        p(tree.target);
        buffer.append(", ");
        p(tree.start);
        buffer.append(", ");
        p(tree.end);
        buffer.append(", ");
        p(tree.step);
        buffer.append(")");
        newline();
        indentLevel++;

        TCTree.TCBlock block = tree.block;
        if (block != null) {
            p(block);
        }
        indentLevel--;
        indent();
        buffer.append("结束 循环");
        return null;
    }

    @Override
    public Void visitIdentifier(TCTree.TCIdentifier tree, Void data) {
        buffer.append(tree.name);
        return null;
    }

    @Override
    public Void visitIf(TCTree.TCIf tree, Void data) {
        buffer.append("如果 ");
        p(tree.condition);
        buffer.append(" 则");
        newline();
        indentLevel++;
        p(tree.thenPart);

        if (tree.elsePart != null) {
            // The else keyword is printed at the if's own level by lowering indentLevel for that
            // one line. The level is then raised again for the else body.
            indentLevel--;
            indent();
            buffer.append("否则");
            indentLevel++;
            newline();
            p(tree.elsePart);
        }
        indentLevel--;
        indent();
        buffer.append("结束 如果");
        return null;
    }

    @Override
    public Void visitInstanceOf(TCTree.TCInstanceOf tree, Void data) {
        p(tree.expression);
        buffer.append(" 属于 ");
        p(tree.type);
        return null;
    }

    @Override
    public Void visitLiteral(TCTree.TCLiteral tree, Void data) {
        // The token code only picks the spelling. 30, 31 and 32 print fixed words and ignore
        // value; 82 wraps value in double quotes; 83 wraps it in double square brackets. Any other
        // code prints value as it is through StringBuilder.append(Object).
        switch (tree.token) {
            case 30: {
                buffer.append("真");
                break;
            }
            case 31: {
                buffer.append("假");
                break;
            }
            case 32: {
                buffer.append("空");
                break;
            }
            case 82: {
                buffer.append("\"");
                buffer.append(tree.value);
                buffer.append("\"");
                break;
            }
            case 83: {
                buffer.append("[[");
                buffer.append(tree.value);
                buffer.append("]]");
                break;
            }
            default: {
                buffer.append(tree.value);
            }
        }
        return null;
    }

    @Override
    public Void visitMemberReference(TCTree.TCMemberReference tree, Void data) {
        // Category 0 prints 本对象 and any other category prints 父对象; the member name follows a dot.
        if (tree.category == 0) {
            buffer.append("本对象");
        } else {
            buffer.append("父对象");
        }
        buffer.append(".");
        buffer.append(tree.name);
        // Only mode 1 adds an argument list, so other modes print a bare member reference. With
        // mode 1, a null argument list prints "()".
        if (tree.mode == 1) {
            buffer.append("(");
            if (tree.arguments != null) {
                for (int j = 0; j < tree.arguments.size(); j++) {
                    if (j > 0) {
                        buffer.append(", ");
                    }
                    p(tree.arguments.get(j));
                }
            }
            buffer.append(")");
        }
        return null;
    }

    @Override
    public Void visitMethod(TCTree.TCMethodDeclare tree, Void data) {
        buffer.append("方法 ").append(tree.name);

        buffer.append("(");
        inParameters = true;
        List<TCTree.TCVariableDeclare> parameters = tree.parameters;
        if (parameters != null) {
            int size = parameters.size();
            for (int i = 0; i < size; i++) {
                TCTree.TCVariableDeclare arg = parameters.get(i);
                if (i != 0) {
                    buffer.append(", ");
                }
                p(arg);
            }
        }
        inParameters = false;
        buffer.append(")");

        if (tree.returnType != null) {
            buffer.append(" : ");
            p(tree.returnType);
        }
        newline();
        indentLevel++;

        TCTree.TCBlock block = tree.block;
        if (block != null) {
            p(block);
        }
        indentLevel--;
        indent();
        buffer.append("结束 方法");

        return null;
    }

    @Override
    public Void visitMethodInvocation(TCTree.TCMethodInvocation tree, Void data) {
        // A call bound to an operator-overload symbol is printed back in operator form rather than
        // call syntax. The select is the left operand and is printed without a dot.
        if(tree.symbol != null && tree.symbol.modifiers.isOperatorOverload()) {
            if(tree.select != null) {
                p(tree.select);
            }
            // Names are compared with ==, so the symbol's name must be the same object as the
            // Names constant. Example: with select a and argument i this prints "a[i]"; the assign
            // form with arguments i and v prints "a[i] = v".
            if(tree.symbol.name == Names.ARRAY_ACCESS) {
                buffer.append("[");
                p(tree.arguments.get(0));
                buffer.append("]");
            } else if(tree.symbol.name == Names.ARRAY_ASSIGN) {
                buffer.append("[");
                p(tree.arguments.get(0));
                buffer.append("]");
                buffer.append(" = ");
                p(tree.arguments.get(1));
            } else {
                // Any other overloaded operator prints as infix "left name right" and uses only
                // the first argument.
                buffer.append(" ").append(tree.symbol.name).append(" ");
                p(tree.arguments.get(0));
            }
            return null;
        }

        if (tree.select != null) {
            p(tree.select);
            buffer.append(".");
        }

        buffer.append(tree.name);

        if(tree.symbol != null) {
            // 1: getter, 2: setter
            if(tree.symbol.category == 1) {
                return null;
            } else if(tree.symbol.category == 2) {
                buffer.append(" = ");
                p(tree.arguments.get(0));
                return null;
            }

        }

        // Plain calls, and calls with no resolved symbol, print a parenthesised comma-separated
        // list; a null argument list prints "()".
        buffer.append("(");
        List<TCTree.TCExpression> arguments =  tree.arguments;
        if( arguments != null) {

            int size = tree.arguments.size();
            for (int i = 0; i < size; i++) {
                TCTree.TCExpression arg =  arguments.get(i);
                if (i != 0) {
                    buffer.append(", ");
                }
                p(arg);
            }
        }
        buffer.append(")");
        return null;
    }

    @Override
    public Void visitMultiply(TCTree.TCMultiplyExpression tree, Void data) {
        // The expressions are joined with ", " and nothing around them; the list must not be null.
        List<? extends TCTree.TCExpression> list = tree.expressions;
        int size = list.size();
        for(int i = 0; i < size; i++) {
            TCTree.TCExpression expression = list.get(i);
            if (i != 0) {
                buffer.append(", ");
            }
            p(expression);
        }
        return null;
    }

    @Override
    public Void visitNewArray(TCTree.TCAutoNewArray tree, Void data) {
        buffer.append("{");
        List<TCTree.TCExpression> list = tree.initializers;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TCTree.TCExpression expression = list.get(i);
                if (i != 0) {
                    buffer.append(", ");
                }
                p(expression);
            }
        }
        buffer.append("}");
        return null;
    }

    @Override
    public Void visitNewClass(TCTree.TCNewClass tree, Void data) {
        buffer.append("创建 ");
        p(tree.className);
        return null;
    }

    @Override
    public Void visitParens(TCTree.TCParens tree, Void data) {
        buffer.append("(");
        p(tree.expression);
        buffer.append(")");
        return null;
    }

    @Override
    public Void visitReturn(TCTree.TCReturn tree, Void data) {
        buffer.append("返回 (");
        p(tree.expression);
        buffer.append(")");
        return null;
    }

    @Override
    public Void visitStateMachine(TCTree.TCStateMachine tree, Void data) {
        return null;
    }

    @Override
    public Void visitSubscribeEvent(TCTree.TCSubscribeEvent tree, Void data) {
        buffer.append("订阅事件 ");
        if (tree.variables != null) {
            for (int i = 0; i < tree.variables.size(); i++) {
                if (i != 0) {
                    buffer.append(", ");
                }
                p(tree.variables.get(i));
            }
        }
        return null;
    }

    @Override
    public Void visitSwitch(TCTree.TCSWitch tree, Void data) {
        buffer.append("假如 ");
        p(tree.selector);
        newline();
        indentLevel++;

        List<TCTree.TCCase> cases = tree.cases;
        if (cases != null) {
            int size = cases.size();
            for (int i = 0; i < size; i++) {
                TCTree.TCCase aCase = cases.get(i);
                // Each case's block ends with its own newline, so this extra newline leaves a
                // blank line between cases.
                if (i != 0) {
                    newline();
                }
                p(aCase);
            }
        }
        indentLevel--;

        // The closing keyword is indented at the switch's own level, after the level raised for
        // the cases has dropped back.
        indent();
        buffer.append("结束 判断");
        return null;
    }

    @Override
    public Void visitText(TCTree.TCText tree, Void data) {
        buffer.append(tree.text);
        return null;
    }

    @Override
    public Void visitTriplet(TCTree.TCTriplet tree, Void data) {
        p(tree.first);
        buffer.append(" ").append(IxvonorToken.getName(tree.firstToken)).append(" ");
        p(tree.second);
        buffer.append(" ").append(IxvonorToken.getName(tree.secondToken)).append(" ");
        p(tree.third);
        return null;
    }

    @Override
    public Void visitTypeCast(TCTree.TCTypeCast tree, Void data) {
        p(tree.expression);
        buffer.append(" -> ");
        p(tree.type);
        return null;
    }

    @Override
    public Void visitUnary(TCTree.TCUnary tree, Void data) {
        // The operator name is written directly before the operand with no space between them.
        buffer.append(IxvonorToken.getName(tree.opToken));
        p(tree.expression);
        return null;
    }

    @Override
    public Void visitVariable(TCTree.TCVariableDeclare tree, Void data) {
        // Outside a parameter list the declaration starts with the 变量 keyword. Inside one, only
        // the name, type and initializer are printed, and each optional part is left out when it
        // is null.
        if (! inParameters) {
            buffer.append("变量 ");
        }
        buffer.append(tree.name);

        if (tree.type != null ) {
            buffer.append(" : ");
            p(tree.type);
        }
        if (tree.initializer != null) {
            buffer.append(" = ");
            p(tree.initializer);
        }
        return null;
    }

    @Override
    public Void visitWhileLoop(TCTree.TCWhileLoop tree, Void data) {
        buffer.append("循环 (");
        p(tree.condition);
        buffer.append(")");
        // Unlike the other loops, the block is passed to p without a null check of its own. A null
        // block therefore leaves nothing between the header and the closing line.
        indentLevel++;

        newline();
        p(tree.block);
        indentLevel--;
        indent();
        buffer.append("结束 循环");
        return null;
    }
}
