/*
 * Runs one compilation through fixed phases in order: parse, enter, an optional optimize, analyze
 * and output, each bracketed by a started and finished TaskEvent sent to the shared
 * MultiTaskListener. Phases pass data only through the Context: parse fills CompilationEnv.units,
 * enter and optimize walk those units, and analyze and output fetch RequireAnalyzer and
 * CodeGenerator from the context by key. compile must run before any phase since it sets options
 * and the file manager, and it stops after parse, enter or analyze once the context's messager
 * reports an error.
 */
package com.ixvonor.platform.compiler.toolchain;

import com.ixvonor.platform.compiler.api.file.FileManager;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.api.log.Messager;
import com.ixvonor.platform.compiler.api.process.TaskEvent;
import com.ixvonor.platform.compiler.api.process.TaskListener;
import com.ixvonor.platform.compiler.source.doctree.DocCommentTable;
import com.ixvonor.platform.compiler.toolchain.env.CompilationEnv;
import com.ixvonor.platform.compiler.toolchain.env.Context;
import com.ixvonor.platform.compiler.toolchain.env.Options;
import com.ixvonor.platform.compiler.toolchain.env.IxvonorFileManager;
import com.ixvonor.platform.compiler.toolchain.exporter.LineMaps;
import com.ixvonor.platform.compiler.toolchain.log.IxvonorMessager;
import com.ixvonor.platform.compiler.toolchain.parser.ParserFactory;
import com.ixvonor.platform.compiler.toolchain.processor.AnnotationProcessor;
import com.ixvonor.platform.compiler.toolchain.processor.AnnotationProvider;
import com.ixvonor.platform.compiler.toolchain.processor.BaseSpecialRefProvider;
import com.ixvonor.platform.compiler.toolchain.processor.MultiTaskListener;
import com.ixvonor.platform.compiler.toolchain.processor.PatternMap;
import com.ixvonor.platform.compiler.toolchain.processor.RequireAnalyzer;
import com.ixvonor.platform.compiler.toolchain.processor.ValueOutputRule;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.type.Types;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import enter.Enter;

import generator.CodeGenerator;

import optimizer.Optimizer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.List;

/**
 * 编译任务
 */
public abstract class IxvonorCompiler {

    protected Context context;
    /**
     * Null until compile assigns it; output reads lineMapPath from it.
     */
    protected Options options;
    /**
     * Set in compile to the context's FileManager; parse reads every file it holds.
     */
    protected FileManager fm;
    protected CompilationEnv env;

    protected Types types;
    protected MultiTaskListener taskListener;

    public IxvonorCompiler(Context context) {
        this.context = context;

        // Each instance call reuses the object already registered in this context, so every
        // component sharing the context sees the same types, environment and listener.
        types = Types.instance(context);
        env = CompilationEnv.instance(context);
        taskListener = MultiTaskListener.instance(context);

        // Results are discarded here; these calls are made only for their effect on the context,
        // so the line maps, pattern map, doc comment table and ref provider exist before any phase
        // runs.
        LineMaps.instance(context);

        PatternMap.instance(context);

        DocCommentTable.instance(context);

        BaseSpecialRefProvider.instance(context);
    }

    /**
     * 解析文件
     */
    private void parse() {
        TaskEvent parseEvent = new TaskEvent(TaskEvent.Kind.PARSE);
        taskListener.started(parseEvent);

        // With IxvonorFileManager this is every file ever added to the context's manager, not only
        // the list passed to the current compile call.
        Collection<? extends IxvonorFileObject> sources = fm.getAllFiles();
        for (IxvonorFileObject source : sources) {
            TCTree.TCCompilationUnit unit = ParserFactory.newParser(source, context).parseCompilationUnit();
            env.addCompilationUnit(unit);
        }

        taskListener.finished(parseEvent);
    }

    /**
     * 填充Symbol
     */
    private void enter() {
        TaskEvent enterEvent = new TaskEvent(TaskEvent.Kind.ENTER);
        taskListener.started(enterEvent);

        Enter enter = new Enter(context);
        enter.enter(env.units);

        taskListener.finished(enterEvent);
    }

    /**
     * 分析
     */
    private void analyze() {
        TaskEvent analyzeEvent = new TaskEvent(TaskEvent.Kind.ANALYZE);
        taskListener.started(analyzeEvent);
        // RequireAnalyzer is looked up, not created: it must already be registered under its key
        // or get returns null and this call fails.
        context.get(RequireAnalyzer.key).analyze();
        taskListener.finished(analyzeEvent);
    }

    /**
     * 优化
     */
    private void optimize() {
        TaskEvent optimizeEvent = new TaskEvent(TaskEvent.Kind.OPTIMIZE);
        taskListener.started(optimizeEvent);

        Optimizer optimizer = new Optimizer(context);
        for (TCTree.TCCompilationUnit unit : env.units) {
            optimizer.optimize(unit);
        }

        taskListener.finished(optimizeEvent);
    }

    /**
     * 生成
     */
    private void output() throws IOException {
        TaskEvent outputEvent = new TaskEvent(TaskEvent.Kind.OUTPUT);
        taskListener.started(outputEvent);

        // Like the analyzer, the generator must be registered in the context beforehand.
        CodeGenerator generator = context.get(CodeGenerator.key);
        generator.generate();

        // Written after generation, so options must be set and lineMapPath non-null; an
        // IOException here propagates up to compile.
        LineMaps.instance(context).writeToFile(new File(options.lineMapPath));

        taskListener.finished(outputEvent);
    }

    //================================================================================

    /**
     * 添加一个构建任务监听器
     *
     * @param listener 监听器
     */
    public void addTaskListener(TaskListener listener) {
        taskListener.addListener(listener);
    }

    /**
     * 开始编译
     *
     * @param sources  文件
     * @param optionsP 选项
     */
    public void compile(List<? extends IxvonorFileObject> sources, Options optionsP) {
        this.options = optionsP;

        fm = IxvonorFileManager.instance(context);
        fm.addSourceFiles(sources);

        Messager messager = IxvonorMessager.instance(context);

        //解析文件树
        parse();
        // errorCount is the context-wide total, so any error reported while parsing skips all
        // later phases.
        if (messager.errorCount() > 0) return;
        //填充
        enter();
        if (messager.errorCount() > 0) return;

        // Optimization runs before analysis with no error check between them; errors from both are
        // checked only after analysis.
        if (optionsP.optimize) {//如果开启优化
            //优化
            optimize();
        }//分析
        analyze();
        if (messager.errorCount() > 0) return;

        try {
            //输出
            output();
        } catch (IOException e) {
            // Wrapped as unchecked so compile needs no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 注册一个注解解析器
     *
     * @param className   注解类名
     * @param processor 注解解析器
     */
    public void registerAnnotation(String className, AnnotationProcessor processor) {
        // The class name string is turned into a Name before reaching the AnnotationProvider,
        // which must already be registered in the context.
        context.get(AnnotationProvider.key).registerAnnotation(Names.of(className), processor);
    }

    /**
     * 注册一个值处理器
     *
     * @param key           键
     * @param rule          值处理器
     */
    public void registerValueOutputRule(String key, ValueOutputRule rule) {
        context.get(AnnotationProvider.key).registerValueOutputRule(key, rule);
    }

    /**
     * 删除构建任务监听器
     *
     * @param listener 监听器
     */
    public void removeTaskListener(TaskListener listener) {
        taskListener.removeListener(listener);
    }
}
