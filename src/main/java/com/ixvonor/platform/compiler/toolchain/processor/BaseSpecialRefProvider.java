/*
 * Default special reference registry, backed by a hash map from name to processor. The constructor
 * preloads six processors, for file name, file path, line, column, package name and class name,
 * each under its own NAME constant. instance shares one provider per context.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.toolchain.env.Context;

import specialref.ClassNameRefProcessor;
import specialref.ColumnRefProcessor;
import specialref.FileNameRefProcessor;
import specialref.FilePathRefProcessor;
import specialref.LineRefProcessor;
import specialref.PackageNameRefProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 特殊引用提供器的基本实现
 * */
public class BaseSpecialRefProvider implements SpecialRefProvider {

    private final Map<Name, SpecialRefProcessor> processors = new HashMap<>();

    /**
     * A later registerSpecialRef call with one of these names replaces the built-in processor,
     * since put overwrites.
     */
    public BaseSpecialRefProvider() {
        registerSpecialRef(FileNameRefProcessor.NAME, new FileNameRefProcessor());
        registerSpecialRef(FilePathRefProcessor.NAME, new FilePathRefProcessor());
        registerSpecialRef(LineRefProcessor.NAME, new LineRefProcessor());
        registerSpecialRef(ColumnRefProcessor.NAME, new ColumnRefProcessor());
        registerSpecialRef(PackageNameRefProcessor.NAME, new PackageNameRefProcessor());
        registerSpecialRef(ClassNameRefProcessor.NAME, new ClassNameRefProcessor());
    }

    /**
     * Get-or-create: the first call for a context builds and registers a provider, and later calls
     * return that same object. Whatever provider is already under key is returned, even if it is
     * another implementation.
     */
    public static SpecialRefProvider instance(Context context) {
        SpecialRefProvider provider = context.get(key);
        if (provider == null) {
            provider = new BaseSpecialRefProvider();
            context.register(key, provider);
        }
        return provider;
    }

    @Override
    public SpecialRefProcessor getProcessor(Name name) {
        return processors.get(name);
    }

    @Override
    public boolean hasRef(Name name) {
        return processors.containsKey(name);
    }

    @Override
    public void registerSpecialRef(Name name, SpecialRefProcessor processor) {
        processors.put(name, processor);
    }
}
