/*
 * Models one lexical scope linked outward through enclScope, recording the enclosing class, block
 * and method, the variables declared here, and listeners told when the scope is entered or left.
 * Name lookup walks from this scope out through every enclosing one, so an inner declaration hides
 * an outer one of the same name. hasScopeVariable looks only at this scope. The variable and
 * listener lists stay null until their first add.
 */
package com.ixvonor.platform.compiler.toolchain.tree.code;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.descriptor.Scope;
import com.ixvonor.platform.compiler.source.tree.VariableTree;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;

import java.util.ArrayList;
import java.util.List;

public class TreeScope implements Scope {

    public TreeScope enclScope;

    public TCTree.TCClass enclClass;

    public TCTree.TCBlock enclBlock;

    private List<Scope.ScopeListener> listeners;

    /**
     * Holds the declarations in the order they were added; null until addVariable is first called.
     */
    public List<TCTree.TCVariableDeclare> variables;

    public TCTree.TCMethodDeclare enclMethod;

    public void addScopeListener(Scope.ScopeListener scopeListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(scopeListener);
    }

    public void addVariable(TCTree.TCVariableDeclare variable) {
        if (this.variables == null) {
            this.variables = new ArrayList<>();
        }
        this.variables.add(variable);
    }

    /**
     * Notifies listeners in the order they were added; does nothing when none are registered.
     * leave follows the same rule.
     */
    public void enter() {
        if (this.listeners == null) {
            return;
        }
        for (Scope.ScopeListener listener : this.listeners) {
            listener.enter();
        }
    }

    @Override
    public TCTree.TCBlock getEnclosingBlock() {
        return this.enclBlock;
    }

    @Override
    public TCTree.TCClass getEnclosingClass() {
        return this.enclClass;
    }

    @Override
    public TCTree.TCMethodDeclare getEnclosingMethod() {
        return this.enclMethod;
    }

    @Override
    public TreeScope getEnclosingScope() {
        return this.enclScope;
    }

    /**
     * Searches the innermost scope first and returns the first match found in it. For example, if
     * both this scope and its enclosing scope declare x, this scope's x is returned. Names are
     * compared by reference.
     */
    public TCTree.TCVariableDeclare getVariable(Name name) {
        TreeScope treeScope = this;
        while (treeScope != null) {
            if (treeScope.variables != null) {
                for (TCTree.TCVariableDeclare variable : treeScope.variables) {
                    if (variable.name == name) {
                        return variable;
                    }
                }
            }
            treeScope = treeScope.enclScope;
        }
        return null;
    }

    public Symbol.VarSymbol getVariableSymbol(Name name) {
        TCTree.TCVariableDeclare variable = getVariable(name);
        if (variable != null) {
            return variable.symbol;
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when this scope has no variables.
     */
    public List<? extends VariableTree> getVariables() {
        return this.variables;
    }

    /**
     * Unlike getVariable, this ignores enclosing scopes and matches names by reference.
     */
    public boolean hasScopeVariable(Name name) {
        if (this.variables == null) {
            return false;
        }
        for (TCTree.TCVariableDeclare variable : this.variables) {
            if (variable.name == name) {
                return true;
            }
        }
        return false;
    }

    public void leave() {
        if (this.listeners == null) {
            return;
        }
        for (Scope.ScopeListener listener : this.listeners) {
            listener.leave();
        }
    }
}
