/*
 * Helpers that answer questions about where a node sits in a TreePath, and that rewrite annotation
 * arguments for one call site. The find methods walk from a path toward the root through getParent
 * until a leaf of the wanted kind appears. The is methods look only at the immediate parent's kind
 * code. processAnnotationArg takes a method declaration and one call to it, and replaces each
 * annotation argument that refers to a parameter with the constant passed at that call, reporting
 * arguments that are not constant.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.source.tree.ClassTree;
import com.ixvonor.platform.compiler.source.tree.CompilationUnitTree;
import com.ixvonor.platform.compiler.source.tree.MethodTree;
import com.ixvonor.platform.compiler.source.tree.Tree;
import com.ixvonor.platform.compiler.source.tree.VariableTree;
import com.ixvonor.platform.compiler.source.util.TreePath;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.ExtraData;
import com.ixvonor.platform.compiler.toolchain.tree.type.Types;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import diagnostic.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 语法树工具，帮助查找语法树节点
 */
public final class TreeUtils {

    /**
     * 查找包围类
     * @param path 路径
     */
    public static TreePath findEnclosingClass(TreePath path) {
        // The first TCClass leaf wins, so for nested classes the innermost one is returned. It
        // returns null when none is found or when path is null.
        while (path != null) {
            if (path.getLeaf() instanceof TCTree.TCClass) {
                return path;
            }
            path = path.getParent();
        }
        return null;
    }

    /**
     * 查找包围方法
     * @param path 路径
     */
    public static TreePath findEnclosingMethod(TreePath path) {
        // Same walk as findEnclosingClass, but it stops at the first TCMethodDeclare.
        while (path != null) {
            if (path.getLeaf() instanceof TCTree.TCMethodDeclare) {
                return path;
            }
            path = path.getParent();
        }
        return null;
    }

    public static Tree findKeywordLevel(TreePath path) {
        // Unlike the two finders above, a walk that ends without a match, including a null path,
        // throws instead of returning null.
        while (path != null) {
            if (path.getLeaf() instanceof MethodTree || path.getLeaf() instanceof ClassTree || path.getLeaf() instanceof CompilationUnitTree) {
                return path.getLeaf();
            }
            path = path.getParent();
        }
        throw new RuntimeException("empty path");
    }

    /**
     * 是否是事件的目标引用
     * @param path 路径
     */
    public static boolean isEventTarget(TreePath path){
        // Checks only the direct parent's kind code, so the path must have a parent; the same
        // holds for the other is methods.
        return path.getParent().getLeaf().getKind() == 18;
    }

    /**
     * 判断{@link TCTree.TCIdentifier}是否在赋值表达式中
     *
     * @param path 路径
     */
    public static boolean isInAssign(TreePath path) {
        return path.getParent().getLeaf().getKind() == 4;
    }

    /**
     * 判定标志符是否在订阅事件中
     *
     * @param path 路径
     */
    public static boolean isSubscribeEventExpr(TreePath path) {
        return path.getParent().getLeaf().getKind() == 15;
    }

    /**
     * 判定参数是否被作为类型
     *
     * @param path 路径
     */
    public static boolean isTypeExpr(TreePath path) {
        Tree tree = path.getParent().getLeaf();
        int kind = tree.getKind();

        // The answer depends on the direct parent. Kinds 10 and 32 always count; a kind-45 parent
        // is a variable declaration and counts only when it has no initializer.
        if (kind == 45) {
            return ((VariableTree) tree).getInitializer() == null;
        }
        return kind == 10 || kind == 32;
    }

    /**
     * 处理注解的参数引用
     * @param context 上下文
     * @param method 被调用的方法
     * @param methodInvocation 调用动作
     * @param fileObject 源码文件
     */
    public static void processAnnotationArg(Context context, TCTree.TCMethodDeclare method,
            TCTree.TCMethodInvocation methodInvocation, IxvonorFileObject fileObject) {
        // Types maps a call argument's applied type to the literal token used for a substituted
        // value.
        Types types = context.get(Types.key);

        List<TCTree.TCAnnotation> annotations = method.annotations;
        if(annotations == null) {
            return;
        }

        //处理注解参数
        for(TCTree.TCAnnotation annotation : annotations) {
            if(annotation.argument == null) {
                continue;
            }
            //方法参数反向引用
            if(annotation.argument.getKind() == 24) {
                // The identifier names one parameter, and the value passed for that parameter at
                // this call takes its place. An identifier that matches no parameter name leaves
                // the annotation unchanged.
                int index = TreeInfo.indexParameter(method, ((TCTree.TCIdentifier) annotation.argument).name);
                if(index == -1) {
                    continue;
                }
                // Assumes the call supplies an argument at every parameter index found here.
                TCTree.TCExpression expression = methodInvocation.arguments.get(index);
                Object value = TreeInfo.getConstValue(expression);
                if(value == null) {
                    // A non-constant argument is reported with the call name, its 1-based position
                    // and the parameter name, and the annotation keeps its identifier.
                    new ErrorReporter(context, fileObject).report(
                            expression,
                            "check.invoke.arg.annotation.err",
                            new Object[]{methodInvocation.name, index + 1, method.parameters.get(index).name});
                    continue;
                }
                // The annotation node belongs to the method declaration, so this replacement, and
                // the fresh extras list that replaces any earlier one, are seen by every later
                // reader of that declaration. The extras record the source file and the call tree.
                annotation.argument = new TCTree.TCLiteral(value, types.getLiteralToken(expression.applyType));
                annotation.extras = new ArrayList<>();
                annotation.extras.add(new ExtraData(Names.ANNOTATION_EXTRA_FILE, fileObject));
                annotation.extras.add(new ExtraData(Names.ANNOTATION_EXTRA_TREE, methodInvocation));
            } else if(annotation.argument.getKind() == 27) {
                TCTree.TCLiteral literal = (TCTree.TCLiteral) annotation.argument;
                // 82: 字符串, 83: [[ ]] 字符串
                if(literal.token == 82 || literal.token == 83) {
                    String string = (String) literal.value;
                    List<TCTree.TCExpression> arguments = methodInvocation.arguments;
                    // Each argument's parameter name forms a "${name}" placeholder; for example,
                    // "id=${x}" with parameter x and call argument 5 becomes "id=5". The loop
                    // indexes parameters by the argument position, so the method needs at least as
                    // many parameters as the call has arguments.
                    for (int j = 0, size = arguments.size(); j < size; j++) {
                        String name = String.valueOf(method.parameters.get(j).name);
                        String reference = "${" + name + "}";
                        if (string.contains(reference)) {
                            TCTree.TCExpression expression = arguments.get(j);
                            Object value = TreeInfo.getConstValue(expression);
                            if (value == null) {
                                new ErrorReporter(context, fileObject).report(
                                        expression,
                                        "check.invoke.arg.annotation.err",
                                        new Object[]{methodInvocation.name, j + 1, name});
                                // The placeholder stays in the text, and the remaining arguments
                                // are still substituted.
                                continue;
                            }
                            string = string.replace(reference, String.valueOf(value));
                        }
                    }
                    // The result is always stored with token 82, even when the source literal used
                    // 83. The rewrite happens even when no placeholder matched.
                    annotation.argument = new TCTree.TCLiteral(string, 82);
                    annotation.extras = new ArrayList<>();
                    annotation.extras.add(new ExtraData(Names.ANNOTATION_EXTRA_FILE, fileObject));
                    annotation.extras.add(new ExtraData(Names.ANNOTATION_EXTRA_TREE, methodInvocation));
                }
            }
        }

    }

}
