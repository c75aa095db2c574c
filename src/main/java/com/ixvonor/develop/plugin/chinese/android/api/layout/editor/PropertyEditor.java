package com.ixvonor.develop.plugin.chinese.android.api.layout.editor;

import android.content.Context;

import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.tree.type.Types;

/**
 * 布局编辑器属性构造器
 */
public interface PropertyEditor {

    /**
     * 当前布局编辑器属性构造的构造器
     *
     * @param context      上下文
     * @param property     当前属性
     * @param method       属性Setter方法
     * @param types        Types 工具类实现
     * @param listener     提交结果监听器
     */
    void edit(Context context, TLYProperty property, Symbol.MethodSymbol method, Types types, PropertyEditListener listener);
}
