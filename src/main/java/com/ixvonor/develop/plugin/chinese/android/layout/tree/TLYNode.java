/*
 * A serializable node of a layout tree, holding a parent link, ordered children, named properties,
 * a class and a name. Both lists are created lazily on first add, so null means empty and every
 * reader checks for it. Properties are found by a linear name search that returns the first match,
 * and modifyProperty updates a property or creates it.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java.util.function.Consumer;

public class TLYNode implements TLYTree, Serializable {

    private static final long serialVersionUID = 114514L;

    public TLYNode parent;

    public List<TLYNode> children;

    public List<TLYProperty> properties;

    public TLYClass clazz;

    public String name;

    @Override
    public void accept(TLYTreeVisitor visitor) {
        visitor.visitNode(this);
    }

    @Override
    public int getKind() {
        return Kind.NODE;
    }

    public boolean isRoot() {
        // Only a node with no parent counts as the root.
        return parent == null;
    }

    public void addChild(TLYNode treeNode) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(treeNode);
    }

    public void addProperty(TLYProperty property) {
        if (properties == null) {
            properties = new ArrayList<>();
        }
        properties.add(property);
    }

    /**
     * isLayoutProvided is applied only when the property is created; updating an existing property
     * keeps its original flag and replaces only rawValue and value.
     */
    public void modifyProperty(String propertyName, Object value, String rawValue, boolean isLayoutProvided) {
        TLYProperty property = getProperty(propertyName);
        if (property == null) {
            property = new TLYProperty();
            property.name = propertyName;
            property.isLayoutProvided = isLayoutProvided;
            addProperty(property);
        }
        property.rawValue = rawValue;
        property.value = value;
    }

    public void forEachProperty(Consumer<TLYProperty> action) {
        if (properties != null) {
            for (TLYProperty property : properties) {
                action.accept(property);
            }
        }
    }

    public TLYProperty getProperty(String propertyName) {
        if (properties != null) {
            for (TLYProperty property : properties) {
                // equals is called on propertyName, so it must not be null, while a property with
                // a null name simply fails to match.
                if (propertyName.equals(property.name)) {
                    return property;
                }
            }
        }
        return null;
    }

    /**
     * The child's own property and child lists are cleared and dropped before removal, discarding
     * its subtree; nothing happens if this node has no children list.
     */
    public void removeChild(TLYNode child) {
        if (children != null) {
            if (child.properties != null) {
                child.properties.clear();
                child.properties = null;
            }
            if (child.children != null) {
                child.children.clear();
                child.children = null;
            }
            children.remove(child);
        }
    }

    public void removeProperty(String propertyName) {
        if (properties != null) {
            Iterator<TLYProperty> iterator = properties.iterator();
            while (iterator.hasNext()) {
                // Only the first property with the name is removed, because the loop breaks after
                // it.
                if (propertyName.equals(iterator.next().name)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void moveUp() {
        if (parent != null) {
            int index = parent.children.indexOf(this);
            // An index of 0 (already first) or -1 (not found) leaves the order unchanged;
            // otherwise, for [a, b, c], moving c removes it from index 2 and reinserts it at 1,
            // giving [a, c, b].
            if (index <= 0) return;
            parent.children.remove(index);
            parent.children.add(index - 1, this);
        }
    }

    public void moveDown() {
        if (parent != null) {
            int index = parent.children.indexOf(this);
            // For [a, b, c], moving a removes it from index 0 and reinserts it at 1, giving [b, a,
            // c]; the last child stays where it is.
            if (index >= parent.children.size() - 1) return;
            parent.children.remove(index);
            parent.children.add(index + 1, this);
        }
    }

}
