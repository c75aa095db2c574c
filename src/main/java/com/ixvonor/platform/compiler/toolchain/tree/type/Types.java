/*
 * Exposes a context key for lookup plus one query from a type to a token kind number.
 */
package com.ixvonor.platform.compiler.toolchain.tree.type;

import com.ixvonor.platform.compiler.toolchain.env.Context;

/** 类型工具, 由编译器注册到上下文 */
public interface Types {
    Context.Key<Types> key = new Context.Key<>();

    /** 该类型的常量写成字面量时的记号种类 */
    int getLiteralToken(Type type);
}
