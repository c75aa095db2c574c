/*
 * Links a tree to its nearest enclosing block, class and method, and to the outer scope, forming a
 * chain. ScopeListener is notified on entry and exit.
 */
package com.ixvonor.platform.compiler.api.descriptor;

import com.ixvonor.platform.compiler.source.tree.BlockTree;
import com.ixvonor.platform.compiler.source.tree.ClassTree;
import com.ixvonor.platform.compiler.source.tree.MethodTree;

public interface Scope {
    BlockTree getEnclosingBlock();

    ClassTree getEnclosingClass();

    MethodTree getEnclosingMethod();

    Scope getEnclosingScope();

    interface ScopeListener {
        void enter();

        void leave();
    }
}
