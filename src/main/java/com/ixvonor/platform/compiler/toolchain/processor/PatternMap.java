/*
 * Per-context cache of compiled regex patterns keyed by class symbol, so a pattern can be compiled
 * once and reused. instance returns the context's existing map or registers a new one.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol.ClassSymbol;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Pattern缓存表
 * */
public final class PatternMap {

    public static final Context.Key<PatternMap> key = new Context.Key<>();

    final Map<ClassSymbol, Pattern> patterns = new HashMap<>();

    public static PatternMap instance(Context context) {
        if (context.has(key)) {
            return context.get(key);
        } else {
            PatternMap map = new PatternMap();
            context.register(key, map);
            return map;
        }
    }

    public Pattern getPattern(ClassSymbol symbol) {
        return this.patterns.get(symbol);
    }

    /**
     * This differs from a null check on getPattern: a HashMap stores null values, so putPattern
     * with null makes this true while getPattern returns null.
     */
    public boolean hasPattern(ClassSymbol symbol) {
        return this.patterns.containsKey(symbol);
    }

    public void putPattern(ClassSymbol symbol, Pattern pattern) {
        this.patterns.put(symbol, pattern);
    }

}
