/*
 * Builds small class trees with TreeMaker and registers them in a CompilationEnv by hand, then
 * checks inheritance and member lookup, printing, copying, scanning, modifying and
 * constant-variable creation on them. The enter helper gives each class symbol the shared package
 * as owner and links its parent symbol to the first class already registered under the parent's
 * name, so classes must be entered parent first. JUnit makes a new instance for each test method,
 * so every test starts with a fresh maker, env and package symbol.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvonor.platform.compiler.toolchain.env.CompilationEnv;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.processor.DefaultNameGenerator;
import com.ixvonor.platform.compiler.toolchain.processor.NameGenerator;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCAnnotation;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCAnnotated;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCClass;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCCompilationUnit;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCIdentifier;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCLiteral;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCMethodDeclare;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCVariableDeclare;
import com.ixvonor.platform.compiler.toolchain.tree.code.TreeScope;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.tree.type.Type;
import com.ixvonor.platform.compiler.toolchain.tree.type.Types;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The component classes of the 结绳 Android library, made with TreeMaker and entered by hand as the compiler's enter would. */
public class TreeMakerTest {
    private final TreeMaker maker = new TreeMaker();
    private final CompilationEnv env = new CompilationEnv();
    /**
     * Every class made through enter is owned by this package, which is what getPackage reports in
     * the inheritance test.
     */
    private final Symbol.PackageSymbol android = new Symbol.PackageSymbol(Names.of("结绳.安卓"));

    /**
     * Members are wrapped in a mutable ArrayList; the parent is resolved with env.getFirstClass,
     * so it must already be entered before its subclass.
     */
    private TCClass enter(String name, String parent, TCAnnotated... members) {
        TCClass tree = maker.clazz(Names.of(name), null, parent == null ? null : maker.identifier(Names.of(parent)),
                new ArrayList<>(Arrays.asList(members)));
        tree.symbol.owner = android;
        if (parent != null) tree.symbol.parent = env.getFirstClass(Names.of(parent)).symbol;
        // Each class goes into its own compilation unit with no package tree; the env is what the
        // later lookups search.
        env.addCompilationUnit(maker.compilationUnit(null, List.of(tree)));
        return tree;
    }

    /**
     * Builds a method with one parameter typed by the 可视化组件 identifier and a body assigning 数量
     * from a binary expression on 数量 and the literal 1; the printer test shows it prints as 数量 =
     * 数量 + 1.
     */
    private TCMethodDeclare addComponent() {
        return maker.method(Names.of("添加组件"),
                null, List.of(maker.variable(Names.of("组件"), null, maker.identifier(Names.of("可视化组件")), null)),
                null, maker.block(List.of(maker.expressionStatement(maker.assign(maker.identifier(Names.of("数量")),
                        maker.binary(maker.identifier(Names.of("数量")), 56, maker.literal(1, 68)))))));
    }

    @Test
    public void classTreeSymbolsFollowTheInheritance() {
        // Entered root first, so 布局组件 resolves 可视化组件 as its parent and 线性布局 resolves 布局组件, giving
        // a three-level chain.
        TCClass view = enter("可视化组件", null);
        TCMethodDeclare add = addComponent();
        TCClass layout = enter("布局组件", "可视化组件", add);
        TCClass linear = enter("线性布局", "布局组件");

        // Inheritance holds transitively one way: the grandchild inherits from the root, but the
        // root does not inherit from its subclass.
        assertTrue(TreeInfo.isInheritedIn(linear.symbol, view.symbol));
        assertFalse(TreeInfo.isInheritedIn(view.symbol, layout.symbol));
        // The method declared only on 布局组件 is found from 线性布局's class type, and the very same tree
        // object comes back.
        assertSame(add, TreeInfo.getMember(env, TreeInfo.genClassType(linear.symbol), Names.of("添加组件"), TreeInfo.METHOD));
        assertEquals(Names.of("结绳.安卓"), linear.symbol.getPackage());
    }

    @Test
    public void printerPrintsAndCopierCopiesABuiltTree() {
        enter("可视化组件", null);
        TCClass layout = enter("布局组件", "可视化组件",
                maker.variable(Names.of("数量"), null, maker.identifier(Names.INT), maker.literal(0, 68)), addComponent());
        // Line separators are turned into \n so the expected text holds on any platform; it shows
        // tab indentation per nesting level and a blank line between the variable and the method.
        String text = new TreePrinter().getString(layout).replace(System.lineSeparator(), "\n");
        assertEquals("类 布局组件 : 可视化组件\n\t变量 数量 : 整数 = 0\n\n\t方法 添加组件(组件 : 可视化组件)\n"
                + "\t\t数量 = 数量 + 1\n\t结束 方法\n结束 类\n", text);

        // The copied method is a different object that prints identically, so the copier builds
        // new subtrees instead of sharing them.
        TCClass copy = new TreeCopier().copy(layout);
        assertNotSame(layout.members.get(1), copy.members.get(1));
        assertEquals(text, new TreePrinter().getString(copy).replace(System.lineSeparator(), "\n"));
        // A newClass tree prints on its own without being entered anywhere.
        assertEquals("创建 按钮", new TreePrinter().getString(maker.newClass(maker.identifier(Names.of("按钮")))));
    }

    @Test
    public void envFindsClassesThatPassTheFilterAndListsNoMembersOfAnUnknownClass() {
        enter("按钮", null);
        // Both same-named classes stay registered; the filter passed to hasClass is what singles
        // out the second.
        TCClass second = enter("按钮", null);
        assertTrue(env.hasClass(Names.of("按钮"), clazz -> clazz == second));
        // A class symbol that was never entered has no members in the env, and listMembers answers
        // null rather than an empty list.
        assertNull(TreeInfo.listMembers(env, (Type.ClassType) TreeInfo.genClassType(new Symbol.ClassSymbol(Names.of("未知")))));
    }

    @Test
    public void scannerVisitsEventAnnotationsAndCreatedClassesAndModifierKeepsReplacements() {
        List<Object> seen = new ArrayList<>();
        // Records the names met in annotations and identifiers; the expected order is the
        // annotation, then the event's target, then the identifier inside the created class in the
        // body, so scan descends into all three.
        new TCTreeScanner<Void, Void>() {
            @Override
            public Void visitAnnotation(TCAnnotation tree, Void p) {
                seen.add(tree.name);
                return null;
            }

            @Override
            public Void visitIdentifier(TCIdentifier tree, Void p) {
                seen.add(tree.name);
                return null;
            }
        }.scan(maker.event(List.of(maker.annotation(Names.of("注解"), null)), maker.identifier(Names.of("按钮1")), Names.of("被单击"),
                null, null, maker.block(List.of(maker.expressionStatement(maker.newClass(maker.identifier(Names.of("按钮"))))))), null);
        assertEquals(List.of(Names.of("注解"), Names.of("按钮1"), Names.of("按钮")), seen);

        // remove has no parameters or body; it only serves as a replacement object.
        TCMethodDeclare add = addComponent(), remove = maker.method(Names.of("删除组件"), null, null, null, null);
        // Members and classDefs are mutable lists because the modifier writes its replacements
        // back into them.
        TCClass layout = maker.clazz(Names.of("布局组件"), null, null, new ArrayList<>(List.of(add)));
        TCClass linear = maker.clazz(Names.of("线性布局"), null, null, new ArrayList<>());
        TCCompilationUnit unit = maker.compilationUnit(null, new ArrayList<>(List.of(layout)));
        // visitMethod replaces every method with remove, and visitClass first lets the superclass
        // walk the class's members, which applies that replacement inside layout, before replacing
        // the class itself with linear.
        new TreeModifier<Void>() {
            @Override
            public TCTree visitMethod(TCMethodDeclare tree, Void p) {
                return remove;
            }

            @Override
            public TCTree visitClass(TCClass tree, Void p) {
                super.visitClass(tree, p);
                return linear;
            }
        }.modify(unit);
        assertSame(remove, layout.members.get(0));
        assertSame(linear, unit.classDefs.get(0));
    }

    @Test
    public void constVariableIsAMethodLocal() {
        // The context holds the env, a name generator and a Types entry that answers the same
        // value for any type.
        Context context = new Context();
        context.register(CompilationEnv.key, env);
        context.register(NameGenerator.key, new DefaultNameGenerator() { });
        context.register(Types.key, type -> 68);
        TCClass layout = enter("布局组件", null);
        // The class's constType is set to its own class type before the constant is made.
        layout.symbol.constType = (Type.ClassType) TreeInfo.genClassType(layout.symbol);
        TCMethodDeclare add = maker.method(Names.of("添加组件"), null, null, null, null);
        TCLiteral value = maker.literal(1, 68);
        // The literal gets a fresh TreeScope before it becomes the constant's value.
        value.scope = new TreeScope();
        TCVariableDeclare constant = maker.makeConstTypeVariable(context, layout.symbol, layout, add, value);
        // The constant becomes the method's only local variable and is not added as a parameter.
        assertEquals(List.of(), add.symbol.params);
        assertEquals(List.of(constant.symbol), add.symbol.localVars);
    }
}
