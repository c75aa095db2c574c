/*
 * A node in a mutable tree, holding an ordered list of children and a string-keyed map of
 * arbitrary data. Adding a child links it to this node as parent and hands it this node's model;
 * removing it clears both links. setModel pushes a model down the whole subtree. Iteration covers
 * only direct children in order, and the id lookups rely on it. cloneNode builds a new subtree
 * with fresh ids, copying data and children recursively.
 */
package com.welvaria.tree.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TreeNode implements Iterable<TreeNode>{
    /**
     * A random UUID by default, so ids differ between nodes unless setId assigns one.
     */
    private String id = UUID.randomUUID().toString();
    /**
     * Public, so writing to datas or items directly skips the parent and model links that add and
     * remove keep.
     */
    public Map<String, Object> datas = new HashMap<>();
    public List<TreeNode> items = new ArrayList<>();
    private TreeNode parent;
    private TreeModel model;
    /**
     * Any add with a non-null array sets this, even an empty one, and removing every child leaves
     * it true.
     */
    private boolean isCanExpand; // 是否可以展开
    private boolean isExpand; // 是否已展开

    /**
     * 添加子节点；后面的参数可以为空，默认为空
     */
    public void add(TreeNode... nodes) {
        // Appends after the last existing child.
        this.add(this.items.size(), nodes);
    }

    /**
     * 添加子节点；后面的参数可以为空，默认为空
     */
    public void add(int position, TreeNode... nodes) {
        if(nodes != null) {
            for (int i = 0; i < nodes.length; i ++) {
                nodes[i].setParent(this);
                nodes[i].setModel(model);
                // Nodes go to consecutive slots from position, e.g. position 2 with nodes a, b
                // puts a at 2 and b at 3; a position outside 0..size makes ArrayList throw
                // IndexOutOfBoundsException.
                items.add(i + position, nodes[i]);
            }
            this.setCanExpand(true);
        }
    }

    public TreeNode get(int position) {
        return items.get(position);
    }

    public TreeNode get(String id) {
        // An unknown id gives index -1, so items.get throws IndexOutOfBoundsException.
        return get(indexOf(id));
    }

    public void remove(int position) {
        // Bounds are checked here so a bad index, including -1 from a failed lookup, raises
        // TreeException with the index and length.
        if (position > - 1 && position < items.size()) {
            TreeNode node = get(position);
            node.setParent(null);
            node.setModel(null);
            items.remove(position);
        } else {
            throw new TreeException("索引越界！索引：" + position + "，长度：" + items.size());
        }
    }

    public void remove(TreeNode ...nodes) {
        if (nodes != null) {
            for(TreeNode node: nodes) {
                // A node that is not a direct child gives index -1, which throws TreeException.
                remove(indexOf(node));
            }
        }
    }

    public void remove(int start, int length) {
        // 每次移除后后面的节点前移，所以始终移除 start 处的节点
        for(int i = 0; i < length; i++) {
            // Example: with children a, b, c, d, remove(1, 2) removes b, then c, which has moved
            // to index 1.
            remove(indexOf(get(start)));
        }
    }

    public void remove(String id) {
        remove(indexOf(id));
    }

    public void clear() {
        // Removes the first child until none are left, clearing each one's parent and model.
        while(length() > 0) {
            remove(get(0));
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int indexOf(String id) {
        int position = 0;
        // Iterating this walks only direct children, so ids deeper in the subtree are not found.
        for(TreeNode node: this) {
            if(node.getId().equals(id)) {
                return position;
            }
            position ++;
        }

        return -1;
    }

    /**
     * TreeNode does not override equals, so this matches by reference identity.
     */
    public int indexOf(TreeNode node) {
        return items.indexOf(node);
    }

    public int length() {
        return items.size();
    }

    public void setCanExpand(boolean canExpand) {
        isCanExpand = canExpand;
    }

    public boolean isCanExpand() {
        return isCanExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * Depth by counting parents: a root is 0, its child 1, a grandchild 2.
     */
    public int getGrade() {
        if(parent == null) {
            return 0;
        } else {
            return parent.getGrade() + 1;
        }
    }

    public void setModel(TreeModel model) {
        this.model = model;
        // Recurses, so every descendant gets the same model.
        for (int i = 0; i < items.size(); i ++) {
            items.get(i).setModel(model);
        }
    }

    public TreeModel getModel() {
        return model;
    }

    public TreeNode putData(String key, Object data) {
        datas.put(key, data);
        // Returns this so calls can be chained.
        return this;
    }

    public <E> E getData(String key) {
        if(datas.containsKey(key)) {
            // The cast is unchecked; a type mismatch throws ClassCastException where the caller
            // uses the value.
            return (E) datas.get(key);
        } else {
            return null;
        }
    }

    public String getString(String key) {
        return (String) getData(key);
    }

    public int getInt(String key) {
        // Each primitive getter needs the exact boxed type and a non-null value, e.g. getLong on a
        // stored Integer throws ClassCastException and a missing key throws NullPointerException.
        return (int) getData(key);
    }

    public boolean getBoolean(String key) {
        return (boolean) getData(key);
    }

    public long getLong(String key) {
        return (long) getData(key);
    }

    public double getDouble(String key) {
        return (double) getData(key);
    }

    public float getFloat(String key) {
        return (float) getData(key);
    }

    public <E extends Enum> E getEnum(String key) {
        return (E) getData(key);
    }

    public char getChar(String key) {
        return (char) getData(key);
    }

    public byte getByte(String key) {
        return (byte) getData(key);
    }

    public boolean hasData(String key) {
        return datas.containsKey(key);
    }

    public void removeData(String key) {
        datas.remove(key);
    }

    public TreeNode cloneNode() {
        // The copy gets a new UUID, and only canExpand is copied, not the expanded state.
        TreeNode newNode = new TreeNode();
        newNode.setCanExpand(this.isCanExpand());
        Iterator<Map.Entry<String, Object>> it = this.datas.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();

            Object data = entry.getValue();
            if(data instanceof String) {
                // Builds a separate String with the same characters.
                data = new StringBuilder((String) data).toString();
            } else if (data instanceof Map) {
                Map map = ((Map) data);
                Map<Object, Object> newMap = new LinkedHashMap<>();
                // Walks the key and value views side by side to rebuild the pairs in a
                // LinkedHashMap; the keys and values themselves are shared, not copied.
                Iterator<Object> kit = map.keySet().iterator();
                Iterator<Object> vit = map.values().iterator();
                while(kit.hasNext()) {
                    newMap.put(kit.next(), vit.next());
                }
                data = newMap;
            } else if (data instanceof List) {
                List list = ((List) data);
                List<Object> newList = new ArrayList<>();
                for(int i = 0; i < list.size(); i ++) {
                    // Shallow copy: the new list holds the same element objects.
                    newList.add(list.get(i));
                }
                data = newList;
            }
            // Values of any other type are shared by reference with the source node.
            newNode.putData(entry.getKey(), data);
        }

        for(int i = 0; i < length(); i ++) {
            // Children are cloned recursively; add links each copy to newNode and gives it
            // newNode's model, which is null at this point.
            newNode.add(get(i).cloneNode());
        }

        return newNode;
    }

    @Override
    public Iterator<TreeNode> iterator() {
        return new TreeIterator();
    }

    /**
     * 树迭代器
     */
    private class TreeIterator implements Iterator<TreeNode> {
        /**
         * Index of the next child to return; the iterator has no remove of its own, so the
         * Iterator default throws UnsupportedOperationException.
         */
        private int currentIndex = 0;

        @Override
        public boolean hasNext() {
            return currentIndex < length();
        }

        @Override
        public TreeNode next() {
            if(hasNext()) {
                return get(currentIndex ++);
            } else {
                // Thrown once every child has been returned.
                throw new IndexOutOfBoundsException("没有更多节点了！长度：" + length());
            }
        }
    }
}
