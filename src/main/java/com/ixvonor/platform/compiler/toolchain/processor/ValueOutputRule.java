package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;

/**
 * 值的输出规则
 * */
public interface ValueOutputRule {

    /**
     * 获取最终输出的值
     *
     * @param originValue 原始值
     *
     * @param fileObject 源码文件对象
     *
     * @param stringEscape 字符串转义后的内容
     *
     * @return 输出的值
     * */
    Object getValue2(Object originValue, IxvonorFileObject fileObject, String stringEscape, Context context);

    /**
     * 获取最终输出的值
     *
     * @param tree 原始变量声明节点
     *
     * @return 输出的值
     * */
    Object getValue(TCTree.TCVariableDeclare tree, Context context);

}
