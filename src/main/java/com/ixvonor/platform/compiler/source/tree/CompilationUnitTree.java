/*
 * Root of a source file's tree; TreePath.getPath searches start here.
 */
package com.ixvonor.platform.compiler.source.tree;

import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;

public interface CompilationUnitTree extends AnnotatedTree {
    IxvonorFileObject getSourceFile();
}
