/*
 * Bit flags for where an annotation may appear; Levels ORs them together, and ALL matches every
 * target.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

/**
 * 注解层级
 * */
public interface AnnotationLevel {

    /**
     * 包级别
     * */
    int PACKAGE = 2;

    /**
     * 类级别
     * */
    int CLASS = 4;

    /**
     * 方法级别
     * */
    int METHOD = 8;

    /** 成员变量 */
    int VAR = 16;

    int ALL = 1;

}
