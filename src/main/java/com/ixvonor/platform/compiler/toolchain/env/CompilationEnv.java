/*
 * Holds the parsed units of a compilation and an index from class name to every class declared
 * under it, so duplicate names keep all their definitions in insertion order. Units enter through
 * addCompilationUnit, which also indexes their classes; updateCompilationUnit swaps a file's unit
 * and classes for a new parse; clean empties everything. Lookups without a filter return the first
 * class stored for a name.
 */
package com.ixvonor.platform.compiler.toolchain.env;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.process.Filter;
import com.ixvonor.platform.compiler.api.util.Cleanable;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 编译最重要的映射
 */
public final class CompilationEnv implements Cleanable {

    //项目中类 类名->类
    public final Map<Name, List<TCTree.TCClass>> classes = new HashMap<>();

    //项目中文件
    public final List<TCTree.TCCompilationUnit> units = new ArrayList<>();

    //默认父类
    public TCTree.TCClass defaultSuperClass;

    //KEY
    public static final Context.Key<CompilationEnv> key = new Context.Key<>();

    public static CompilationEnv instance(Context context) {
        CompilationEnv instance = context.get(key);
        if (instance == null) {
            instance = new CompilationEnv();
            context.register(key, instance);
        }
        return instance;
    }

    /**
     * Null units are ignored; a unit with null classDefs is still kept but adds nothing to the
     * index, and null class entries are skipped.
     */
    public void addCompilationUnit(TCTree.TCCompilationUnit unit) {
        if (unit == null) return;

        units.add(unit);

        if (unit.classDefs == null) return;

        for (TCTree.TCClass classDef : unit.classDefs) {
            if (classDef == null) continue;
            putClass(classDef.name, classDef);
        }
    }

    /**
     * 清除
     */
    @Override
    public void clean() {
        classes.clear();
        units.clear();
        defaultSuperClass = null;
    }

    /**
     * Returns null for an unknown name; with no filter it gives the first definition, otherwise
     * the first one the filter accepts.
     */
    public TCTree.TCClass getClass(Name name, Filter<TCTree.TCClass> filter) {
        if (!classes.containsKey(name)) return null;
        if (filter == null) return classes.get(name).get(0);
        for (TCTree.TCClass tcClass : classes.get(name))
            if (filter.test(tcClass)) return tcClass;
        return null;
    }

    /**
     * Matches by symbol identity, picking the exact definition among classes that share the
     * symbol's name.
     */
    public TCTree.TCClass getClass(Symbol.ClassSymbol classSymbol) {
        return getClass(classSymbol.name, new Filter<TCTree.TCClass>() {
            @Override
            public boolean test(TCTree.TCClass tcClass) {
                return tcClass.symbol == classSymbol;
            }
        });
    }

    /**
     * Returns the live stored list, or null for an unknown name.
     */
    public List<TCTree.TCClass> getClassList(Name name) {
        return classes.get(name);
    }

    public TCTree.TCClass getFirstClass(Name name) {
        if (!classes.containsKey(name)) return null;
        return classes.get(name).get(0);
    }

    /**
     * Finds the first unit whose symbol is this package symbol, compared by identity; null if
     * none.
     */
    public TCTree.TCCompilationUnit getUnit(Symbol.PackageSymbol packageSymbol) {
        for (TCTree.TCCompilationUnit unit : units) {
            if (unit.symbol == packageSymbol) {
                return unit;
            }
        }
        return null;
    }

    /**
     * 判断类是否存在
     *
     * @param name 完整名
     * @param test Lambda Test
     * @return 结果
     */
    public boolean hasClass(Name name, Filter<TCTree.TCClass> test) {
        if (test == null) return classes.containsKey(name);

        List<TCTree.TCClass> finds = classes.get(name);
        if (finds == null) return false;
        for (TCTree.TCClass clazz : finds) {
            if (test.test(clazz)) return true;
        }
        return false;
    }

    /**
     * 类是否重复
     *
     * @param name 完整名
     */
    public boolean hasSameNameClass(Name name) {
        // True only when two or more classes were stored under the name.
        return classes.containsKey(name) && classes.get(name).size() > 1;
    }

    /**
     * 存入
     *
     * @param name     类名
     * @param classDef 类
     */
    public void putClass(Name name, TCTree.TCClass classDef) {
        // Appends rather than replaces, so putting the same name twice keeps both classes.
        if (classes.containsKey(name)) {
            classes.get(name).add(classDef);
        } else {
            List<TCTree.TCClass> l = new ArrayList<>();
            l.add(classDef);
            classes.put(name, l);
        }
    }

    /**
     * 更新源码
     *
     * @param unit 新CompilationUnit
     */
    public void updateCompilationUnit(TCTree.TCCompilationUnit unit) {
        //去除类
        Set<Name> remove = new HashSet<>();
        // Every indexed class must have its symbol set, since matching goes through
        // symbol.fileObject. Example: if name A maps to classes from files f1 and f2, updating f1
        // leaves only f2's class; had A come only from f1, its list empties and A is queued for
        // removal.
        for (Map.Entry<Name, List<TCTree.TCClass>> entry : classes.entrySet()) {
            Iterator<TCTree.TCClass> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                TCTree.TCClass next = iterator.next();
                if (!next.symbol.fileObject.equals(unit.fileObject)) continue;
                iterator.remove();
                if (entry.getValue().isEmpty()) remove.add(next.name);
            }
        }
        // Names are removed after the loop because removing map entries while iterating entrySet
        // would throw ConcurrentModificationException.
        for (Name name : remove) classes.remove(name);

        //去除解析树
        Iterator<TCTree.TCCompilationUnit> cI = units.iterator();
        // Every unit for the same file is dropped before the new one is added and indexed.
        while (cI.hasNext()) {
            if (!cI.next().fileObject.equals(unit.fileObject)) continue;
            cI.remove();
        }

        //切换
        addCompilationUnit(unit);
    }
}
