package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;

/**
 * 名字生成器
 * */
public interface NameGenerator {

    /**
     * Key for looking up the name generator registered in a Context.
     */
    Context.Key<NameGenerator> key = new Context.Key<>();

    /**
     * 检查名字是否可用
     *
     * @param name 名字
     *
     * @param fromTree 修饰的注解树
     *
     * @return true 名字可用
     * */
    boolean checkName(String name, TCTree.TCAnnotated fromTree);

    /**
     * 获取名字对应的缓存别名, 未缓存返回null
     *
     * @param originName 原始名字
     *
     * @return 缓存的别名
     * */
    String getCacheName(Name originName);

    /**
     * 增加名字的别名缓存
     *
     * @param originName 原始名
     *
     * @param alias 别名
     * */
    void putCacheName(Name originName, String alias);

    /**
     * 生成随机名字, 同时保存别名缓存
     *
     * @param originName 原始名字
     *
     * @return 保存后的别名
     * */
    String randCacheName(Name originName);

    /**
     * 生成复合别名
     *
     * @param prefix 名字前缀
     *
     * @param name 原始名
     *
     * @return 生成后的复合别名
     * */
    String randFullName(String prefix, String name);

    /**
     * Returns a fresh name without an origin name and without caching it. The default
     * implementation draws on the same counter as the other rand methods.
     */
    String randName();

    /**
     * 生成随机名字, 未要求缓存, 直接进行随机输出
     *
     * @param originName 原始名字
     *
     * @return 随机生成后的名字
     * */
    String randName(Name originName);

    /**
     * 生成符合要求的操作符名字
     *
     * @param originName 原始名字
     *
     * @return 生成后的名字
     * */
    String randOperatorName(Name originName);

    /**
     * 生成名字前缀
     *
     * @param packageName 包名
     *
     * @return 生成名字符
     * */
    String randPackage(Name packageName);

}
