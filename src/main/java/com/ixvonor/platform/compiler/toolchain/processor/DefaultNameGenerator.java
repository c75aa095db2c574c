/*
 * Base name generator that builds aliases from one incrementing counter and caches aliases per
 * original name. Each rand method except randFullName draws from that same counter, so all of them
 * share one numbering sequence.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认名字生成器基类
 * */
public abstract class DefaultNameGenerator implements NameGenerator {

    /**
     * Shared sequence: calling randName and then randPackage gives rn_1 and then ns_2.
     */
    protected int counter;

    protected final Map<Name, String> cacheNames = new HashMap<>();

    @Override
    public boolean checkName(String name, TCTree.TCAnnotated annotated) {
        // Empty is tested first so that charAt(0) cannot throw; for example, 1abc and a b are both
        // rejected, while abc passes.
        return !name.isEmpty() && Character.isJavaIdentifierStart(name.charAt(0)) && !name.contains(" ");
    }

    @Override
    public String getCacheName(Name name) {
        return cacheNames.get(name);
    }

    @Override
    public void putCacheName(Name name, String alias) {
        cacheNames.put(name, alias);
    }

    @Override
    public String randCacheName(Name name) {
        // A cache hit returns the stored alias without touching counter, so repeat calls for one
        // name give the same alias unless putCacheName replaces it.
        if (cacheNames.containsKey(name)) {
            return cacheNames.get(name);
        } else {
            String alias = "rn_" + (++counter);
            cacheNames.put(name, alias);
            return alias;
        }
    }

    @Override
    public String randFullName(String prefix, String name) {
        return prefix + "::" + name;
    }

    @Override
    public String randName() {
        return "rn_" + (++counter);
    }

    @Override
    public String randName(Name origin) {
        return "rn_" + (++counter);
    }

    @Override
    public String randOperatorName(Name originName) {
        return "rn_" + (++counter);
    }

    @Override
    public String randPackage(Name prefix) {
        return "ns_" + (++counter);
    }
}
