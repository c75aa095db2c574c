package com.ixvonor.platform.compiler.api.log;

/**
 * 编译或解析时报告的一条诊断信息, T 为其来源文件的类型.
 */
public interface Diagnostic<T> {
}
