package com.ixvonor.develop.plugin.chinese.android.api.layout.scanner;

/**
 * 布局文件扫描器接口
 */
public interface PropertyScanner {

    /**
     * 注册扫描过滤器
     *
     * @param filter 过滤器
     */
    void registerFilter(PropertyFilter filter);

}
