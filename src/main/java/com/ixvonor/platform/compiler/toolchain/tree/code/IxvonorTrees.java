/*
 * Answers tree queries against the compilation units held by CompilationEnv: finding declarations
 * that carry an annotation, looking up class trees, mapping symbols back to their declaring trees
 * and paths, and reporting diagnostics at a tree's position. instance() registers one object per
 * Context, and later calls with that context reuse it. Symbol-to-tree lookup dispatches on the
 * symbol's kind. Class trees come straight from the environment, and methods and fields are
 * searched among the enclosing class's members by symbol identity. Local variables are found by
 * scanning the enclosing class body with SymScanner. getPath and positionFor build on that lookup,
 * so they return null whenever it does.
 */
package com.ixvonor.platform.compiler.toolchain.tree.code;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.descriptor.Position;
import com.ixvonor.platform.compiler.api.log.Messager;
import com.ixvonor.platform.compiler.api.process.Filter;
import com.ixvonor.platform.compiler.api.process.Trees;
import com.ixvonor.platform.compiler.source.tree.AnnotatedTree;
import com.ixvonor.platform.compiler.source.tree.ClassTree;
import com.ixvonor.platform.compiler.source.tree.CompilationUnitTree;
import com.ixvonor.platform.compiler.source.tree.MethodTree;
import com.ixvonor.platform.compiler.source.tree.Tree;
import com.ixvonor.platform.compiler.source.util.TreePath;
import com.ixvonor.platform.compiler.toolchain.env.CompilationEnv;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.log.TCDiagnostic;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.TCTreeScanner;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import java.util.ArrayList;
import java.util.List;

public class IxvonorTrees implements Trees {

    private final CompilationEnv env;

    private final Messager messager;

    /**
     * Creating the object directly does not register it in the context, so other callers of
     * instance() with this context would build a second one.
     */
    public IxvonorTrees(Context context) {
        this.env = CompilationEnv.instance(context);
        this.messager = context.get(Messager.key);
    }

    /**
     * Matches by reference identity, so only the exact VarSymbol attached to the declaration
     * counts, not one with an equal name.
     */
    private static boolean matchesVar(Symbol.VarSymbol varSymbol, TCTree.TCAnnotated tcAnnotated) {
        return tcAnnotated.getSymbol() == varSymbol;
    }

    private static boolean matchesMethod(Symbol.MethodSymbol methodSymbol, TCTree.TCAnnotated tcAnnotated) {
        return tcAnnotated.getSymbol() == methodSymbol;
    }

    /**
     * The first call with a context builds and registers the object; later calls with the same
     * context return that stored object.
     */
    public static Trees instance(Context context) {
        Trees trees = context.get(Trees.key);
        if (trees == null) {
            trees = new IxvonorTrees(context);
            context.register(Trees.key, trees);
        }
        return trees;
    }

    /**
     * One scanner visits every unit, so matches build up in unit order and then in traversal order
     * within each unit. The scanner's list is only created on the first match, so this returns
     * null, not an empty list, when nothing carries the annotation.
     */
    public List<? extends AnnotatedTree> getAnnotatedWith(Name name) {
        AnnotationScanner annotationScanner = new AnnotationScanner();
        for (int i = 0; i < this.env.units.size(); i++) {
            annotationScanner.scan(this.env.units.get(i), name);
        }
        return annotationScanner.annotations;
    }

    /**
     * The package name is compared by reference against the class symbol's owner name, so it must
     * be the same Name instance.
     */
    public ClassTree getClass(final Name packageName, Name className) {
        return this.env.getClass(className, new Filter<TCTree.TCClass>() {
            @Override
            public boolean test(TCTree.TCClass tcClass) {
                return tcClass.symbol.getPackage() == packageName;
            }
        });
    }

    /**
     * A null filter skips filtering and returns the environment's first class with that name.
     */
    public ClassTree getClass(Name name, final Filter<Symbol.ClassSymbol> filter) {
        if (filter == null) {
            return this.env.getFirstClass(name);
        }
        return this.env.getClass(name, new Filter<TCTree.TCClass>() {
            @Override
            public boolean test(TCTree.TCClass tcClass) {
                return filter.test(tcClass.symbol);
            }
        });
    }

    /**
     * Returns the environment's own list, so changes to it show up here.
     */
    public List<? extends CompilationUnitTree> getCompilationUnits() {
        return this.env.units;
    }

    public Name getName(String text) {
        return Names.of(text);
    }

    public TreePath getPath(CompilationUnitTree unit, Tree tree) {
        return TreePath.getPath(unit, tree);
    }

    /**
     * Needs both the symbol's unit and its declaring tree; if either lookup fails the result is
     * null.
     */
    public TreePath getPath(Symbol symbol) {
        TCTree.TCCompilationUnit unit = this.env.getUnit(symbol.getEnclosingUnit());
        if (unit == null) {
            return null;
        }
        Tree tree = getTree(symbol);
        if (tree == null) {
            return null;
        }
        return TreePath.getPath(unit, tree);
    }

    public ClassTree getTree(Symbol.ClassSymbol classSymbol) {
        return this.env.getClass(classSymbol);
    }

    /**
     * Candidates are the class members with the method's name, and the filter then keeps only the
     * tree whose symbol is this exact MethodSymbol. Each candidate is cast to TCAnnotated before
     * the test.
     */
    public MethodTree getTree(final Symbol.MethodSymbol methodSymbol) {
        TCTree.TCClass tcClass = this.env.getClass(methodSymbol.getEnclosingClass());
        if (tcClass == null) {
            return null;
        }
        return (MethodTree) tcClass.findMember(methodSymbol.name, new Filter<Tree>() {
            @Override
            public boolean test(Tree tree) {
                return IxvonorTrees.matchesMethod(methodSymbol, (TCTree.TCAnnotated) tree);
            }
        });
    }

    /**
     * Only CLASS, VAR and METHOD kinds are resolved; any other kind, including EVENT and PACKAGE,
     * yields null. For example, a VarSymbol owned by a MethodSymbol fails isClassVar and is found
     * by scanning the class body.
     */
    public Tree getTree(Symbol symbol) {
        int kind = symbol.kind;
        if (kind != Symbol.Kind.CLASS) {
            if (kind != Symbol.Kind.VAR) {
                if (kind != Symbol.Kind.METHOD) {
                    return null;
                }
                return getTree((Symbol.MethodSymbol) symbol);
            }
            final Symbol.VarSymbol varSymbol = (Symbol.VarSymbol) symbol;
            TCTree.TCClass tcClass = this.env.getClass(varSymbol.getEnclosingClass());
            if (tcClass == null) {
                return null;
            }
            // A variable whose owner is the class itself is a field, so it can be found by name
            // among the class members like a method.
            if (varSymbol.isClassVar()) {
                return tcClass.findMember(symbol.name, new Filter<Tree>() {
                    @Override
                    public boolean test(Tree tree) {
                        return IxvonorTrees.matchesVar(varSymbol, (TCTree.TCAnnotated) tree);
                    }
                });
            }
            // local variables are not class members, so search the class body
            SymScanner symScanner = new SymScanner();
            symScanner.scan(tcClass, symbol);
            return symScanner.result;
        }
        return getTree((Symbol.ClassSymbol) symbol);
    }

    /**
     * Null when the symbol has no tree that getTree can find.
     */
    public Position positionFor(Symbol symbol) {
        Tree tree = getTree(symbol);
        if (tree == null) {
            return null;
        }
        return tree.getPosition();
    }

    /**
     * Copies the tree's start and end line and column into a diagnostic bound to the unit's source
     * file, then hands it to the messager. Neither the tree nor the unit may be null.
     */
    public void printMessage(int kind, String message, Tree tree, CompilationUnitTree compilationUnitTree) {
        TCDiagnostic diagnostic = new TCDiagnostic(compilationUnitTree.getSourceFile());
        diagnostic.setKind(kind);
        diagnostic.setMessage(message);
        Position position = tree.getPosition();
        diagnostic.setStartLine(position.getStartLine());
        diagnostic.setStartColumn(position.getStartColumn());
        diagnostic.setEndLine(position.getEndLine());
        diagnostic.setEndColumn(position.getEndColumn());
        this.messager.diagnostic(diagnostic);
    }

    /**
     * After checking a node, each visit calls super so the scan keeps going into nested
     * declarations. For example, a method inside an annotated class is still checked. The
     * annotation name rides along as the scan parameter.
     */
    static class AnnotationScanner extends TCTreeScanner<Void, Name> {

        /**
         * Stays null until collect runs for the first time.
         */
        List<TCTree.TCAnnotated> annotations;

        AnnotationScanner() {
        }

        private void collect(TCTree.TCAnnotated tcAnnotated) {
            if (this.annotations == null) {
                this.annotations = new ArrayList<>();
            }
            this.annotations.add(tcAnnotated);
        }

        @Override
        public Void visitClass(TCTree.TCClass tcClass, Name name) {
            if (tcClass.hasAnnotation(name)) {
                collect(tcClass);
            }
            return super.visitClass(tcClass, name);
        }

        @Override
        public Void visitCompilationUnit(TCTree.TCCompilationUnit tcCompilationUnit, Name name) {
            if (tcCompilationUnit.hasAnnotation(name)) {
                collect(tcCompilationUnit);
            }
            return super.visitCompilationUnit(tcCompilationUnit, name);
        }

        @Override
        public Void visitMethod(TCTree.TCMethodDeclare tcMethodDeclare, Name name) {
            if (tcMethodDeclare.hasAnnotation(name)) {
                collect(tcMethodDeclare);
            }
            return super.visitMethod(tcMethodDeclare, name);
        }

        @Override
        public Void visitVariable(TCTree.TCVariableDeclare tcVariableDeclare, Name name) {
            if (tcVariableDeclare.hasAnnotation(name)) {
                collect(tcVariableDeclare);
            }
            return super.visitVariable(tcVariableDeclare, name);
        }
    }

    /**
     * The scan does not stop at a match, so if several nodes refer to the same symbol, the last
     * one visited becomes the result. The result stays null when none match.
     */
    static class SymScanner extends TCTreeScanner<TCTree, Symbol> {
        public TCTree result;

        SymScanner() {
        }

        @Override
        public TCTree visitBlock(TCTree.TCBlock tcBlock, Symbol symbol) {
            // Checks variables registered in the block's scope as well as the declarations that
            // visitVariable reaches while walking the tree.
            List<TCTree.TCVariableDeclare> list = tcBlock.scope.variables;
            if (list != null) {
                for (TCTree.TCVariableDeclare tcVariableDeclare : list) {
                    if (tcVariableDeclare.symbol == symbol) {
                        this.result = tcVariableDeclare;
                    }
                }
            }
            return super.visitBlock(tcBlock, symbol);
        }

        @Override
        public TCTree visitCompilationUnit(TCTree.TCCompilationUnit tcCompilationUnit, Symbol symbol) {
            if (tcCompilationUnit.symbol == symbol) {
                this.result = tcCompilationUnit;
            }
            return super.visitCompilationUnit(tcCompilationUnit, symbol);
        }

        @Override
        public TCTree visitVariable(TCTree.TCVariableDeclare tcVariableDeclare, Symbol symbol) {
            if (tcVariableDeclare.symbol == symbol) {
                this.result = tcVariableDeclare;
            }
            return super.visitVariable(tcVariableDeclare, symbol);
        }
    }
}
