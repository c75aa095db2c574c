/*
 * Registry contract that maps annotation names to their processors and plain string names to value
 * output rules, kept as two separate lookups. Entries are added through the register methods and
 * read back through the get and has methods, while keys lists the registered annotation names.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.toolchain.env.Context;

import java.util.Collection;

/**
 * 注解提供器
 * */
public interface AnnotationProvider {

    /**
     * Context slot under which one provider is shared by the whole compiler context.
     */
    Context.Key<AnnotationProvider> key = new Context.Key<>();

    /**
     * 获取注解的处理器
     * */
    AnnotationProcessor getProcessor(Name annotationName);

    /**
     * 获取注解指定输出值的规则
     * */
    ValueOutputRule getValueOutputRule(String name);

    /**
     * 检查是否有此注解的处理器
     * */
    boolean hasAnnotation(Name annotationName);

    /**
     * 检查是否有此注解输出值的规则
     * */
    boolean hasValueOutputRule(String name);

    /**
     * 获取所有已注册的注解名
     * */
    Collection<Name> keys();

    /**
     * 注册注解处理器
     *
     * @param annotationName 注解名
     *
     * @param processor 处理器
     * */
    void registerAnnotation(Name annotationName, AnnotationProcessor processor);

    /**
     * 注册指定名称的值输出规则
     *
     * @param name 名称
     *
     * @param rule 规则定义
     * */
    void registerValueOutputRule(String name, ValueOutputRule rule);

}
