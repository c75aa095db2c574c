/*
 * Enters a set of compilation units in three rounds over the whole set: class symbols for every
 * unit, then members for every unit, then attribution, so no unit's members are entered before all
 * classes in the set are. One instance is kept per context.
 */
package com.ixvonor.platform.compiler.toolchain.completer;

import com.ixvonor.platform.compiler.api.process.Completer;
import com.ixvonor.platform.compiler.toolchain.env.CompilationEnv;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;

import enter.Attribution;
import enter.ClassEnter;
import enter.MemberEnter;

import java.util.Collection;

/**
 * 分步处理
 */
public final class RoundEnter implements Completer<Collection<TCTree.TCCompilationUnit>> {
    private final Context context;

    public RoundEnter(Context context) {
        this.context = context;
    }

    private static final Context.Key<RoundEnter> KEY = new Context.Key<>();

    /**
     * Creates and registers the instance on first use; the key is private, so this is the only way
     * it gets registered.
     */
    public static RoundEnter instance(Context context) {
        RoundEnter instance = context.get(KEY);
        if (instance == null) {
            instance = new RoundEnter(context);
            context.register(KEY, instance);
        }
        return instance;
    }

    /**
     * 完成填充
     */
    @Override
    public void complete(Collection<TCTree.TCCompilationUnit> enterSet) {

        for (TCTree.TCCompilationUnit unit : enterSet) {//先填充Class Symbol
            new ClassEnter(context).enterClasses(unit);
        }

        for (TCTree.TCCompilationUnit unit : enterSet) {//填充员Member Symbol
            new MemberEnter(context).enterMembers(unit);
        }

        for (TCTree.TCCompilationUnit unit : enterSet) {//处理本地签名，并校验
            new Attribution(context).attribute(unit);
        }
    }

    /**
     * 完成填充
     */
    public void completeAll() {
        // Runs all three rounds over every unit currently held in the context's CompilationEnv.
        complete(CompilationEnv.instance(context).units);
    }
}
