/*
 * Holds only the context key under which this service is stored.
 */
package com.ixvonor.platform.compiler.api.process;

import com.ixvonor.platform.compiler.toolchain.env.Context;

/** 语法树查询, 实现是 IxvonorTrees */
public interface Trees {
    Context.Key<Trees> key = new Context.Key<>();
}
