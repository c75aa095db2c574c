package com.ixvonor.develop.plugin.chinese.android.api.layout.scanner;

import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.tree.type.Types;

/**
 * 扫描前检查节点是否满足条件
 */
public interface PropertyFilter {

    /**
     * 判断是否满足条件
     *
     * @param node      当前控件-节点
     * @param methodSym 属性方法变量
     * @param types     Types接口的实现对象
     * @return 如果满足返回true，反之返回false
     */
    boolean test(TLYNode node, Symbol.MethodSymbol methodSym, Types types);

}
