package com.ixvonor.develop.plugin.chinese.android.api.exception;

/**
 * 异常翻译器提供者
 */
public interface ExceptionTranslatorProvider {
    /**
     * 是否存在异常翻译器
     *
     * @param name 异常全类名或名称（短类名）
     * @return 异常翻译器存在
     */
    boolean hasTranslator(String name);

    /**
     * 是否存在异常翻译器
     *
     * @param type 异常类
     * @return 异常翻译器存在
     */
    boolean hasTranslator(Class<? extends Throwable> type);

    /**
     * 获取异常翻译器
     *
     * @param type 异常全类名或名称（短类名）
     * @return 异常翻译器
     */
    ExceptionTranslator getTranslator(String type);

    /**
     * 获取异常翻译器
     *
     * @param type 异常类
     * @return 异常翻译器
     */
    ExceptionTranslator getTranslator(Class<? extends Throwable> type);

    /**
     * 注册异常翻译器
     *
     * @param name       异常全类名或名称（短类名）
     * @param translator 异常翻译器实例
     */
    void registerTranslator(String name, ExceptionTranslator translator);

    /**
     * 注册异常翻译器
     *
     * @param type       异常类
     * @param translator 异常翻译器实例
     */
    void registerTranslator(Class<? extends Throwable> type, ExceptionTranslator translator);

}
