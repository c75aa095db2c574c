package com.ixvonor.develop.plugin.chinese.android.api.layout.editor;

import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.tree.type.Types;

/**
 * {@link PropertyEditor} 注册服务提供者
 */
public interface PropertyEditorProvider {

    /**
     * 根据属性类型名注册编辑器
     *
     * @param type   int、boolean、String
     * @param editor 自定义编辑器
     */
    void registerEditor(String type, PropertyEditor editor);

    /**
     * 注册一个自定义特殊属性编辑器
     *
     * @param specialEditor 特殊的编辑器
     */
    void registerSpecialEditor(SpecialPropertyEditor specialEditor);

    /**
     * 获取 property 的特殊编辑器
     *
     * @param property 属性
     * @param method   属性的 Setter 方法
     */
    SpecialPropertyEditor getSpecialEditorFor(TLYProperty property, Symbol.MethodSymbol method, Types types);

}
