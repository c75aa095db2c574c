/*
 * Visits five symbol kinds with no result and no extra argument; SymbolVisitor2 is the variant
 * with both.
 */
package com.ixvonor.platform.compiler.toolchain.tree.symbol;

public interface SymbolVisitor {
    void visitClassSymbol(Symbol.ClassSymbol symbol);

    void visitEventSymbol(Symbol.EventSymbol symbol);

    void visitMethodSymbol(Symbol.MethodSymbol symbol);

    void visitPackageSymbol(Symbol.PackageSymbol symbol);

    void visitVarSymbol(Symbol.VarSymbol symbol);
}
