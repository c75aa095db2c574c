/*
 * Turns a TLYNode tree into indented text by visiting it. visitNode writes a brace, then the
 * class, a quoted 名称 entry, each property and each child on its own tab-indented line, recursing
 * through accept. Nested nodes use the same depth counter and builder. The builder is not cleared,
 * so a second stringify call on the same instance returns the earlier text followed by the new
 * one.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.util;

import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYClass;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYTree;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYTreeVisitor;

import java.util.List;

/**
 * 树转字符串
 *
 */
public class TLYStringer implements TLYTreeVisitor {
    /**
     * Collects output for the whole traversal; nested nodes append into the same buffer.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Raised before a node's entries and lowered before its closing brace, so the brace lines up
     * with the line the opening brace sits on.
     */
    private int depth;

    private void indent() {
        for (int i = 0; i < depth; i++) {
            builder.append("\t");
        }
    }

    private void newLine() {
        builder.append("\n");
    }

    private void acceptChild(TLYTree child) {
        if (child != null)
            child.accept(this);
    }

    /**
     * Returns null for a null root. Example: a node of class X named a, with one property w=1 and
     * no children, gives "{\n\tX,\n\t名称=\"a\",\n\tw=1,\n}", with a trailing comma after every
     * entry.
     */
    public String stringify(TLYNode root) {
        if (root == null)
            return null;
        root.accept(this);
        return builder.toString();
    }

    @Override
    public void visitClass(TLYClass node) {
        builder.append(node.name);
    }

    @Override
    public void visitNode(TLYNode node) {
        builder.append("{");
        depth++;
        newLine();
        indent();
        acceptChild(node.clazz);
        builder.append(",");
        newLine();
        indent();
        builder.append("名称=\"").append(node.name).append("\"");
        builder.append(",");
        List<TLYProperty> properties = node.properties;
        if (properties != null) {
            for (TLYProperty property : properties) {
                newLine();
                indent();
                acceptChild(property);
                builder.append(",");
            }
        }
        List<TLYNode> children = node.children;
        if (children != null) {
            for (TLYNode child : children) {
                newLine();
                indent();
                acceptChild(child);
                builder.append(",");
            }
        }
        depth--;
        newLine();
        indent();
        builder.append("}");
    }

    @Override
    public void visitProperty(TLYProperty node) {
        // Layout-provided properties are marked with a leading @, and rawValue is written rather
        // than value.
        if (node.isLayoutProvided) builder.append("@");
        builder.append(node.name).append("=").append(node.rawValue);
    }
}
