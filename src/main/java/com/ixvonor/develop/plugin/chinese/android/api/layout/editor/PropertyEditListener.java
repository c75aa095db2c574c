package com.ixvonor.develop.plugin.chinese.android.api.layout.editor;

/**
 * 布局编辑器：属性编辑监听器
 */
public interface PropertyEditListener {

    /**
     * 编辑成功后更新结果至布局文件
     */
    void onSuccess();

    /**
     * 编辑失败
     *
     * @param cause 失败原因
     */
    void onFail(String cause);
}
