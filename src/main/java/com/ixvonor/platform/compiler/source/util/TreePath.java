/*
 * Holds a path from a compilation unit down to one node as a chain of parent links ending at the
 * leaf. getPath walks the tree depth first with a scanner, builds a new path object for each node
 * it enters, and stops descending once the target is found.
 */
package com.ixvonor.platform.compiler.source.util;

import com.ixvonor.platform.compiler.source.tree.CompilationUnitTree;
import com.ixvonor.platform.compiler.source.tree.Tree;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.TCTreeScanner;

/** 从编译单元到某个语法树节点的路径 */
public class TreePath {
    private final TreePath parent;
    private final Tree leaf;

    public TreePath(TreePath parent, Tree leaf) {
        this.parent = parent;
        this.leaf = leaf;
    }

    /** 在编译单元中查找目标节点的路径, 找不到返回 null */
    public static TreePath getPath(CompilationUnitTree unit, Tree target) {
        TreePath[] found = new TreePath[1];
        new TCTreeScanner<Void, TreePath>() {
            @Override
            public Void scan(TCTree tree, TreePath parent) {
                // found[0] serves as both the result and a stop flag. Nodes are compared by
                // identity, so only the very same instance matches.
                if (tree != null && found[0] == null) {
                    TreePath path = new TreePath(parent, tree);
                    if (tree == target) {
                        found[0] = path;
                    } else {
                        // Children receive this path as their parent, so every path chain ends at
                        // the unit, whose parent is null.
                        tree.accept(this, path);
                    }
                }
                return null;
            }
        }.scan((TCTree) unit, null);
        return found[0];
    }

    public Tree getLeaf() {
        return leaf;
    }

    public TreePath getParent() {
        return parent;
    }
}
