package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.type.Type;
import com.ixvonor.platform.compiler.toolchain.tree.type.Types;

/**
 * 注解处理器
 * */
public interface AnnotationProcessor {

    /** @return 获取注解值的类型 */
    Type getArgType(Types types);

    /** @return 注解的描述 */
    String getDescription();

    /** @return 注解可以在哪些层面使用 */
    Levels getLevels();

    /** @return 注解执行的阶段 */
    int getPeriod();

    /** @return 获取后缀列表 */
    Name[] getSuffixes();

    /** @return 是否支持此注解使用后缀 */
    boolean supportSuffix();

    /**
     * 处理器
     *
     * @param annotation 注解节点
     *
     * @param tree 注解所修饰的方法/类/包/变量
     *
     * @param context 编译器上下文
     * */
    void process(TCTree.TCAnnotation annotation, TCTree.TCAnnotated tree, Context context);

    /**
     * Stages returned by getPeriod, numbered upward from PARSE 0 to FINAL 3.
     */
    interface Period {

        int PARSE = 0;

        int ENTER = 1;

        int TAG = 2;

        int FINAL = 3;

    }

    /**
     * Decides whether an annotation node may be used at the levels given.
     */
    interface LevelChecker {

        boolean check(TCTree.TCAnnotation annotation, Levels level);

    }

}
