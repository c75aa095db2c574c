/*
 * Plain option holder for a compile, one shared per context through instance, plus a list of
 * free-form key/value configs.
 */
package com.ixvonor.platform.compiler.toolchain.env;

import java.util.ArrayList;
import java.util.List;

/**
 * 编译选项
 */
public class Options {

    public static class Config {
        String key;
        String value;

        public Config(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    //输出路径
    public String outPath;

    //命名空间
    public String namespace;

    //LogLevel
    public int logLevel = LogLevel.WARNING;

    //构建目标
    public Target target;

    //调试模式
    public boolean debug;

    //调试工具
    public String debugToolPath;

    //是否优化
    public boolean optimize;

    //线程数量
    public int threadCount;

    //LineMap 路径
    public String lineMapPath;

    //配置
    private List<Config> configs;

    /**
     * The list is created lazily on the first add; duplicate keys are all kept.
     */
    public void addConfig(String key, String value) {
        if (configs == null) configs = new ArrayList<>();
        configs.add(new Config(key, value));
    }

    /**
     * Keys match ignoring case and the earliest entry wins: after addConfig("Mode","a") and
     * addConfig("mode","b"), getConfig("MODE") returns "a"; null when nothing matches.
     */
    public String getConfig(String key) {
        if (configs == null) return null;
        for (Config config : configs)
            if (config.key.equalsIgnoreCase(key)) return config.value;
        return null;
    }

    //LogLevel
    public interface LogLevel {
        /**
         * Higher values are more severe; the default logLevel is WARNING.
         */
        int INFO = 0;
        int WARNING = 1;
        int ERROR = 2;
    }

    public enum Target {
        WINDOWS("Windows"),
        LINUX("Linux"),
        ANDROID("Android"),
        HARMONY("Harmony"),
        IOS("iOS"),
        PHP("PHP"),
        JAVA("Java"),
        WEBAPI("WebAPI"),
        JS("JS");

        /**
         * Display label kept per target; the enum's own name() still returns the constant name.
         */
        final String name;

        Target(String name) {
            this.name = name;
        }
    }

    public static final Context.Key<Options> key = new Context.Key<>();

    public static Options instance(Context context) {
        Options instance = context.get(key);
        if (instance == null) {
            instance = new Options();
            context.register(key, instance);
        }
        return instance;
    }
}
