/*
 * Keeps annotation processors and value output rules in two hash maps, so each get or has call is
 * one map lookup. Every method except keys is final, so subclasses can add entries but cannot
 * change how lookups work.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 注解提供器
 * */
public abstract class AnnotationProviderImpl implements AnnotationProvider {

    private final Map<String, ValueOutputRule> valueOutputRules = new HashMap<>();

    /**
     * Keyed by Name, so lookups rely on the equals and hashCode of Name; registering a name that
     * already exists replaces its processor.
     */
    private final Map<Name, AnnotationProcessor> processors = new HashMap<>();

    @Override
    public final AnnotationProcessor getProcessor(Name annotationName) {
        return this.processors.get(annotationName);
    }

    @Override
    public final ValueOutputRule getValueOutputRule(String name) {
        return this.valueOutputRules.get(name);
    }

    @Override
    public final boolean hasAnnotation(Name annotationName) {
        return this.processors.containsKey(annotationName);
    }

    @Override
    public final boolean hasValueOutputRule(String name) {
        return this.valueOutputRules.containsKey(name);
    }

    @Override
    public Collection<Name> keys() {
        // Returns the map's live key set view, so later registrations show up in it.
        return this.processors.keySet();
    }

    @Override
    public final void registerAnnotation(Name annotationName, AnnotationProcessor processor) {
        processors.put(annotationName, processor);
    }

    public final void registerAnnotation(String annotationName, AnnotationProcessor processor) {
        registerAnnotation(Names.of(annotationName), processor);
    }

    @Override
    public final void registerValueOutputRule(String name, ValueOutputRule rule) {
        this.valueOutputRules.put(name, rule);
    }

}
