/*
 * Registry of shared compiler objects keyed by Key instances; Key has no equals, so each Key
 * object is its own entry. clean calls clean on every stored Cleanable and then empties the map,
 * so later instance calls create new objects.
 */
package com.ixvonor.platform.compiler.toolchain.env;

import com.ixvonor.platform.compiler.api.util.Cleanable;

import java.util.HashMap;
import java.util.Map;

/**
 * 上下文，有清理功能
 */
public class Context implements Cleanable {

    //上下文管理的东西
    private final Map<Key<?>, Object> objects = new HashMap<>();

    /**
     * 清理
     */
    @Override
    public void clean() {
        for (Object obj : objects.values()) {
            if (obj instanceof Cleanable) {
                ((Cleanable) obj).clean();
            }
        }
        objects.clear();
    }

    /**
     * 为上下文添加管理
     */
    public <T> void register(Key<T> key, T dt) {
        objects.put(key, dt);
    }

    public <T> T drop(Key<T> key) {
        // Unchecked cast; type safety rests on register pairing each Key<T> with a T.
        return (T) objects.remove(key);
    }

    public <T> T get(Key<T> key) {
        return (T) objects.get(key);
    }

    public <T> boolean has(Key<T> key) {
        return objects.containsKey(key);
    }

    /**
     * KEY
     *
     * @param <T> 类型
     */
    public static class Key<T> {
    }
}
