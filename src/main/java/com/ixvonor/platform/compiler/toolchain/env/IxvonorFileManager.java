/*
 * Keeps the context's list of source files. addSourceFile and addSourceFiles only record files for
 * a later parse, while createSourceFile parses a file at once, indexes it in CompilationEnv and
 * runs class, member and attribution entry on that one unit before recording it.
 */
package com.ixvonor.platform.compiler.toolchain.env;

import com.ixvonor.platform.compiler.api.file.FileManager;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.toolchain.parser.ParserFactory;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;

import enter.Attribution;
import enter.ClassEnter;
import enter.MemberEnter;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 枚举方式注入文件管理器
 */
public class IxvonorFileManager implements FileManager {

    @Override
    public Collection<? extends IxvonorFileObject> getAllFiles() {
        return files;
    }

    @Override
    public void addSourceFiles(Collection<? extends IxvonorFileObject> collection) {
        files.addAll(collection);
    }

    //来源文件
    private final Collection<IxvonorFileObject> files = new ArrayList<>();

    //上下文
    private final Context context;

    public IxvonorFileManager(Context context) {
        this.context = context;
    }

    /**
     * 实例化文件管理器
     *
     * @return FileManager
     */
    public static FileManager instance(Context context) {
        // Returns whatever FileManager is registered under FileManager.key, which may not be this
        // class; one is created only when none exists.
        FileManager instance = context.get(FileManager.key);
        if (instance == null) {
            instance = new IxvonorFileManager(context);
            context.register(FileManager.key, instance);
        }
        return instance;
    }

    /**
     * 创建文件
     *
     * @param file {@link IxvonorFileObject}
     */
    public void createSourceFile(IxvonorFileObject file) {
        //构建
        TCTree.TCCompilationUnit unit = ParserFactory.newParser(file, context).parseCompilationUnit();
        CompilationEnv.instance(context).addCompilationUnit(unit);

        // The same three passes RoundEnter runs, here on a single unit, in the order classes,
        // members, attribution.
        new ClassEnter(context).enterClasses(unit);//初步填充
        new MemberEnter(context).enterMembers(unit);//完整填充
        new Attribution(context).attribute(unit);//连接填充符号

        files.add(file);//存入文件
    }

    /**
     * 添加来源文件
     *
     * @param file 源文件
     */
    public void addSourceFile(IxvonorFileObject file) {
        // Unlike createSourceFile, no parsing or entry happens; the file is picked up on the next
        // parse.
        files.add(file);//存入文件
    }

    /**
     * 依据 URI 获取文件
     *
     * @param uri 路径
     * @return IxvonorFileObject或空
     */
    public IxvonorFileObject getFile(URI uri) {
        // Linear scan by URI equality; the first match wins and null means no file.
        for (IxvonorFileObject fileObject : files) {
            if (fileObject.toURI().equals(uri)) return fileObject;
        }
        return null;
    }
}
