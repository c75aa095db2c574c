package com.ixvonor.platform.compiler.toolchain.exporter;

/** 生成代码到结绳源码的行号映射, 由编译器的导出器生成 */
public class LineMaps {
}
