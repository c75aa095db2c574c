/*
 * Visits each of the five symbol kinds, threading a parameter P through the visit and returning R.
 */
package com.ixvonor.platform.compiler.toolchain.tree.symbol;

public interface SymbolVisitor2<R, P> {
    R visitClassSymbol(Symbol.ClassSymbol symbol, P p);

    R visitEventSymbol(Symbol.EventSymbol symbol, P p);

    R visitMethodSymbol(Symbol.MethodSymbol symbol, P p);

    R visitPackageSymbol(Symbol.PackageSymbol symbol, P p);

    R visitVarSymbol(Symbol.VarSymbol symbol, P p);
}
