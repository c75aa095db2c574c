package com.ixvonor.platform.compiler.api.file;

/**
 * 一个结绳源文件. 布局解析器只把它用作诊断信息的来源类型.
 */
public interface IxvonorFileObject {
}
