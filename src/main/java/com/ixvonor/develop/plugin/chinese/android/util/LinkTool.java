/*
 * Declares two native path-linking calls; the static block loads the Ixvonor2 library when the
 * class first initializes, before either call can run.
 */
package com.ixvonor.develop.plugin.chinese.android.util;

/**
 * 连接器
 */
public final class LinkTool {

    static {
        System.loadLibrary("Ixvonor2");
    }

    /**
     * 链接文件
     *
     * 源文件路径
     * 链接文件路径
     * 返回错误编号 0为没有错误
     */
    public static native int link(String source, String targetLink);

    public static native int symlink(String source, String targetLink);
}
