/*
 * Gates language features on the version code, each enabled at its version and above: multiple
 * return from TDK_2, macros from TDK_3, templates from TDK_4, so TDK_3 allows the first two only.
 */
package com.ixvonor.platform.compiler.toolchain.env;

/**
 * 源级别
 */
public final class Source {

    //版本号
    public Version version;

    public Source(Version version) {
        this.version = version;
    }

    public boolean allowMultipleReturn() {
        return version.code >= Version.TDK_2.code;
    }

    public boolean allowMacro() {
        return version.code >= Version.TDK_3.code;
    }

    public boolean allowTemplate() {
        return version.code >= Version.TDK_4.code;
    }

    public enum Version {
        TDK_1(1), TDK_2(2), TDK_3(3), TDK_4(4);

        public final int code;

        Version(int code) {
            this.code = code;
        }
    }
}
