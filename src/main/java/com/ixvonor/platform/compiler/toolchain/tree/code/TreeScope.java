package com.ixvonor.platform.compiler.toolchain.tree.code;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.descriptor.Scope;
import com.ixvonor.platform.compiler.source.tree.VariableTree;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeScope implements Scope {

    public TreeScope enclScope;

    public TCTree.TCClass enclClass;

    public TCTree.TCBlock enclBlock;

    private List<Scope.ScopeListener> listeners;

    public List<TCTree.TCVariableDeclare> variables;

    public TCTree.TCMethodDeclare enclMethod;

    public void addScopeListener(Scope.ScopeListener scopeListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        this.listeners.add(scopeListener);
    }

    public void addVariable(TCTree.TCVariableDeclare tCVariableDeclare) {
        if (this.variables == null) {
            this.variables = new ArrayList();
        }
        this.variables.add(tCVariableDeclare);
    }

    public void enter() {
        List<Scope.ScopeListener> list = this.listeners;
        if (list == null) {
            return;
        }
        Iterator<Scope.ScopeListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().enter();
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

    public TCTree.TCVariableDeclare getVariable(Name name) {
        TreeScope treeScope = this;
        while (treeScope != null) {
            if (treeScope.variables != null) {
                for (TCTree.TCVariableDeclare tCVariableDeclare : treeScope.variables) {
                    if (((TCTree.TCAnnotated) tCVariableDeclare).name == name) {
                        return tCVariableDeclare;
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

    public List<? extends VariableTree> getVariables() {
        return this.variables;
    }

    public boolean hasScopeVariable(Name name) {
        List<TCTree.TCVariableDeclare> list = this.variables;
        if (list == null) {
            return false;
        }
        for (TCTree.TCVariableDeclare tCVariableDeclare : list) {
            if (((TCTree.TCAnnotated) tCVariableDeclare).name == name) {
                return true;
            }
        }
        return false;
    }

    public void leave() {
        List<Scope.ScopeListener> list = this.listeners;
        if (list == null) {
            return;
        }
        Iterator<Scope.ScopeListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().leave();
        }
    }
}
