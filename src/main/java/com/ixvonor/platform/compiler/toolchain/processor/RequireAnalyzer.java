/*
 * Contract for a single analysis pass, reachable from the context through key.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.toolchain.env.Context;

/**
 * 分析源码中被引用的类
 * */
public interface RequireAnalyzer {

    Context.Key<RequireAnalyzer> key = new Context.Key<>();

    /**
     * 执行分析过程
     * */
    void analyze();

}
