package com.ixvonor.platform.compiler.api.file;

/**
 * 一个结绳源文件. 布局解析器把它用作诊断信息的来源类型, 路径工具读取它的路径.
 */
public interface IxvonorFileObject extends FileObject {
}
