/*
 * Resolves paths written relative to a source file and splits file names into parts. The
 * finalizePath overloads take the current file's path from a file object or from the enclosing
 * class of an annotated node's symbol, then resolve leading "../" steps against it;
 * getRelativePath builds such a "../" path from one file to another.
 */
package com.ixvonor.platform.compiler.toolchain.util;

import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;

import java.io.File;

public final class PathUtils {

    public static String finalizePath(String path, IxvonorFileObject fileObject) {
        return finalizePath(path, fileObject.toPathString());
    }

    public static String finalizePath(String path, TCTree.TCAnnotated node) {
        // Assumes the symbol is a MemberSymbol; any other kind throws ClassCastException here.
        var sym = (Symbol.MemberSymbol) node.getSymbol();
        return finalizePath(path, sym.getEnclosingClass().fileObject.toPathString());
    }

    public static String finalizePath(String path, String cur) {
        if (path.isEmpty()) return path;
        if (path.charAt(0) == '/') return path;
        // Each leading "../" cuts the last separator segment off cur, so the first one drops the
        // file name: with '/' as separator, "../a.t" against "/p/q/x.t" gives "/p/q/a.t". If cur
        // runs out of separators the input is returned unchanged, and forms such as "a.t" are
        // never resolved.
        if (path.startsWith("../")) {
            var p = path;
            while (p.startsWith("../")) {
                p = p.substring(3);
                int index = cur.lastIndexOf(File.separatorChar);
                if (index == -1) return path;
                cur = cur.substring(0, index);
            }
            return cur + File.separatorChar + p;
        }
        return path;
    }

    public static String getName(String source) {
        return source.substring(source.lastIndexOf('/') + 1);
    }
    
    public static String getPrefixName(String source) {
        source = source.substring(source.lastIndexOf('/') + 1);
        // "dir/my.file.t" gives "my.file", whose dots and backspace characters become underscores,
        // giving "my_file"; a name with no dot throws StringIndexOutOfBoundsException.
        return source.substring(0, source.lastIndexOf('.')).replaceAll("[.\b]", "_");
    }

    public static String getSuffixName(String source) {
        source = source.substring(source.lastIndexOf('/') + 1);
        return source.substring(source.lastIndexOf('.'));
    }

    /**
     * Climbs current's ancestors, prepending each name, until one is also an ancestor of source,
     * then adds one "../" per step from source up to it, counting the step from the file to its
     * own directory. For current "/r/a/x.t" and source "/r/b/y.t" this gives "../../a/x.t", which
     * finalizePath resolves back from y.t. Returns current when it is outside root or no common
     * ancestor exists.
     */
    public static String getRelativePath(String root, String current, String source) {
        if (! current.startsWith(root)) {
            return current;
        }
        String finalValue = null;
        File parent = new File(current);
        matchBlock:
        while (true) {
            if (finalValue == null) {
                finalValue = parent.getName();
            } else {
                finalValue = parent.getName() + "/" + finalValue;
            }
            parent = parent.getParentFile();
            if (parent == null) {
                return current;
            }

            File sourceParent = new File(source);
            int count = 0;
            while (true) {
                sourceParent = sourceParent.getParentFile();
                if (sourceParent == null) {
                    continue matchBlock;
                }
                count++;
                if (sourceParent.equals(parent)) {
                    break;
                }
            }

            String prefix = "";
            for (int i = 0; i < count; i++) {
                prefix = prefix + "../";
            }
            finalValue = prefix + finalValue;
            break;
        }
        return finalValue;
    }
}
