package com.ixvonor.develop.plugin.chinese.android.api.exception;

import com.ixvonor.platform.compiler.toolchain.exporter.LineMaps;

/**
 * 异常翻译器
 */
public interface ExceptionTranslator {
    /**
     * 获取翻译者名称
     *
     * @return 翻译者名称
     */
    String getTranslationName();

    /**
     * 翻译
     *
     * @param message 源方法消息
     * @param mapping 行映射
     * @return 目标异常消息
     */
    String getTranslationMessage(String message, LineMaps mapping);
}
