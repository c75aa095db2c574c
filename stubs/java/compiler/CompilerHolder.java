// Stands in for the 结绳 IDE's compiler holder (compiler.CompilerHolder), which ships only inside the IDE and cannot
// be had. The IDE keeps its compiler's CompilationEnv of the entered 结绳 Android library here. This one builds that
// env once, with TreeMaker and Symbol, as the compiler's enter would: one class tree per component of the 结绳
// runtime stand-in, owned by its package, with its parent symbol taken from the component's Java superclass.
// The bases and the placeholder for unknown classes are marked 禁止创建对象, as the runtime declares them, so
// the designer does not offer them. current().tree and getInstance().classFinder are the two names the plug-in uses for that one env.
package compiler;

import com.ixvonor.platform.compiler.toolchain.env.CompilationEnv;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.TreeMaker;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Modifier;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import java.util.ArrayList;
import java.util.List;

public class CompilerHolder {

    // 运行库中的组件, 父类在前
    private static final String[] COMPONENTS = {"结绳.基本.对象", "结绳.安卓.可视化组件", "结绳.安卓.布局组件",
            "结绳.安卓.可调整边距布局组件", "结绳.安卓.文本框", "结绳.安卓.按钮", "结绳.安卓.编辑框", "结绳.安卓.单选框",
            "结绳.安卓.多选框", "结绳.安卓.图片框", "结绳.安卓.未知组件", "结绳.安卓.自适应布局", "结绳.安卓.线性布局",
            "结绳.安卓.相对布局", "结绳.安卓.侧滑布局", "结绳.安卓.滚动布局"};
    private static final List<String> FORBID_NEW = List.of("结绳.基本.对象", "结绳.安卓.可视化组件", "结绳.安卓.布局组件",
            "结绳.安卓.可调整边距布局组件", "结绳.安卓.未知组件");

    private static CompilerHolder instance;

    public final CompilationEnv tree = new CompilationEnv();
    public final CompilationEnv classFinder = tree;

    private CompilerHolder() {
        TreeMaker maker = new TreeMaker();
        for (String component : COMPONENTS) {
            int dot = component.lastIndexOf('.');
            Class<?> parent;
            try {
                parent = Class.forName(component).getSuperclass();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            boolean entered = tree.getFirstClass(Names.of(parent.getSimpleName())) != null;
            TCTree.TCClass classTree = maker.clazz(Names.of(component.substring(dot + 1)), null,
                    entered ? maker.identifier(Names.of(parent.getSimpleName())) : null, new ArrayList<>());
            if (FORBID_NEW.contains(component)) classTree.modifiers.add(Modifier.FORBID_NEW);
            classTree.symbol.owner = new Symbol.PackageSymbol(Names.of(component.substring(0, dot)));
            if (entered) classTree.symbol.parent = tree.getFirstClass(Names.of(parent.getSimpleName())).symbol;
            tree.addCompilationUnit(maker.compilationUnit(null, List.of(classTree)));
        }
    }

    public static CompilerHolder current() {
        if (instance == null) instance = new CompilerHolder();
        return instance;
    }

    public static CompilerHolder getInstance() {
        return current();
    }
}
