package com.ixvonor.develop.plugin.chinese.android.api.layout.editor;

import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.tree.type.Types;

/**
 * 自定义布局编辑器指定属性构造器
 */
public interface SpecialPropertyEditor extends PropertyEditor {

    /**
     * 判断方法和参数是否与此编辑器匹配
     *
     * @param property     属性
     * @param methodSymbol 方法
     * @param types        Types接口的实现对象
     * @return 如果匹配则返回 true，反之则返回false
     */
    boolean isSpecialFor(TLYProperty property, Symbol.MethodSymbol methodSymbol, Types types);
}
