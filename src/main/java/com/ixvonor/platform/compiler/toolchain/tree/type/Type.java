/*
 * Models types as five nested subclasses with fixed kind numbers 0 to 4, in the order class,
 * array, null, variant and void. Each accept calls the visitor method for its own subclass, so a
 * TypeVisitor2 can handle every case without instanceof checks. Only ClassType overrides
 * erasedType.
 */
package com.ixvonor.platform.compiler.toolchain.tree.type;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;

/** 类型. getKind() 为 0 的是类类型 */
public abstract class Type {

    public abstract int getKind();

    public abstract <R, P> R accept(TypeVisitor2<R, P> visitor, P p);

    /** 去掉模板参数后的类类型, 不是类类型时为 null */
    public ClassType erasedType() {
        return null;
    }

    public static class ClassType extends Type {
        /**
         * Both fields are public and mutable. The constructor sets only the name, so symbol stays
         * null until assigned.
         */
        public Name className;
        public Symbol.ClassSymbol symbol;

        public ClassType(Name className) {
            this.className = className;
        }

        @Override
        public int getKind() {
            return 0;
        }

        @Override
        public <R, P> R accept(TypeVisitor2<R, P> visitor, P p) {
            return visitor.visitClassType(this, p);
        }

        @Override
        public ClassType erasedType() {
            // A class type is its own erasure, so callers get the same instance back.
            return this;
        }
    }

    /**
     * Kind 1; erasedType stays null here even when the element type is a class type.
     */
    public static class ArrayType extends Type {
        /**
         * The type this array is built on; an ArrayType prefix adds another dimension.
         */
        public Type prefix;

        public ArrayType(Type prefix) {
            this.prefix = prefix;
        }

        @Override
        public int getKind() {
            return 1;
        }

        @Override
        public <R, P> R accept(TypeVisitor2<R, P> visitor, P p) {
            return visitor.visitArrayType(this, p);
        }
    }

    /**
     * Kind 2, with no fields, so any two instances are interchangeable.
     */
    public static class NullType extends Type {
        @Override
        public int getKind() {
            return 2;
        }

        @Override
        public <R, P> R accept(TypeVisitor2<R, P> visitor, P p) {
            return visitor.visitNullType(this, p);
        }
    }

    /**
     * Kind 3, with no fields of its own.
     */
    public static class VariantType extends Type {
        @Override
        public int getKind() {
            return 3;
        }

        @Override
        public <R, P> R accept(TypeVisitor2<R, P> visitor, P p) {
            return visitor.visitVariantType(this, p);
        }
    }

    /**
     * Kind 4, with no fields; erasure gives null.
     */
    public static class VoidType extends Type {
        @Override
        public int getKind() {
            return 4;
        }

        @Override
        public <R, P> R accept(TypeVisitor2<R, P> visitor, P p) {
            return visitor.visitVoidType(this, p);
        }
    }
}
