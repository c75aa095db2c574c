/*
 * Has one method per Type subclass, each taking P and returning R; Type.accept picks the method.
 */
package com.ixvonor.platform.compiler.toolchain.tree.type;

public interface TypeVisitor2<R, P> {
    R visitArrayType(Type.ArrayType type, P p);

    R visitClassType(Type.ClassType type, P p);

    R visitNullType(Type.NullType type, P p);

    R visitVariantType(Type.VariantType type, P p);

    R visitVoidType(Type.VoidType type, P p);
}
