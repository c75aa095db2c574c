/*
 * Registry contract that maps special reference names to the processors that compute their values.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.toolchain.env.Context;

/**
 * 特殊引用的注册器
 * */
public interface SpecialRefProvider {

    /**
     * Context slot that BaseSpecialRefProvider.instance reads and fills.
     */
    Context.Key<SpecialRefProvider> key = new Context.Key<>();

    /**
     * @return 获取指定特殊引用的Processor
     * */
    SpecialRefProcessor getProcessor(Name name);

    /**
     * @return 是否有指定的特殊引用
     * */
    boolean hasRef(Name name);

    /**
     * 注册一个新的特殊引用处理器
     * */
    void registerSpecialRef(Name name, SpecialRefProcessor processor);

}
