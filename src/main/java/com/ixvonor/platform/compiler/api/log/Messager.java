/*
 * Receives diagnostics; the key lets code fetch the shared instance from a context.
 */
package com.ixvonor.platform.compiler.api.log;

import com.ixvonor.platform.compiler.toolchain.env.Context;

/** 收集诊断信息, 由编译器注册到上下文 */
public interface Messager {
    Context.Key<Messager> key = new Context.Key<>();

    void diagnostic(Diagnostic<?> diagnostic);
}
