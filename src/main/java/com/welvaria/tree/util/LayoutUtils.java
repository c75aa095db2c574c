/*
 * Converts between layout text and TreeNode trees in two formats. XML is read with the DOM parser
 * and written back by hand; a brace-based TLY format is read through TLYParser and written by
 * makeTlyNode. Each node keeps its tag or class in "tree.id", a display label in "tree.name", and
 * its attributes in an "attrs" map whose layout-owned keys carry an "@" prefix. While parsing XML,
 * comments pass from one sibling to the next element through the shared static field. Writing TLY
 * reads the "types" map, filled in when attributes are applied, to decide how each value is
 * written.
 */
package com.welvaria.tree.util;

import com.welvaria.tree.base.TreeNode;
import com.ixvonor.develop.plugin.chinese.android.layout.TLYParser;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LayoutUtils {
    /**
     * Holds the last comment seen among an element's children until the next sibling element is
     * parsed. It is cleared when consumed and at the end of each element.
     */
    private static Comment comment = null;

    /**
     * Blank text yields null. Text that starts with "{" after trimming is read as TLY, anything
     * else as XML. Parse failures are rethrown as RuntimeException carrying the cause's text.
     */
    public static TreeNode fromString(String text) {
        if (text.trim().isEmpty()) return null;
        if (text.trim().startsWith("{")) {
            try {
                return parseTLYNode(new TLYParser(text).parseNode());
            } catch (Throwable e) {
                throw new RuntimeException("解析tly文本失败：" + e.toString());
            }
        }
        try {
            return parseElement(XmlUtils.newBuilder().parse(new ByteArrayInputStream(text.getBytes())).getDocumentElement());
        } catch (Throwable e) {
            throw new RuntimeException("解析XML文本失败：" + e.toString());
        }
    }

    public static String toText(TreeNode node) {
        StringBuilder builder = new StringBuilder();
        Map<String, String> attrs = (Map<String, String>) node.getData("attrs");
        // The namespace declarations are added to the node's own attrs map, so they stay on the
        // root after this call; the map must exist.
        if (!attrs.containsKey("xmlns:android")) {
            attrs.put("xmlns:android", "http://schemas.android.com/apk/res/android");
        }
        if (!attrs.containsKey("xmlns:app")) {
            attrs.put("xmlns:app", "http://schemas.android.com/apk/res-auto");
        }
        // 处理编码
        builder.append("<?xml version='1.0' encoding='")
               .append(node.hasData("encoding") ? node.getString("encoding") :
                               "utf-8") // 写文本编码
             .append("' ?>");
        builder.append('\n');
        makeNode(node, 0, builder);
        return builder.toString();
    }

    public static String toTlyText(TreeNode node) {
        if (node == null)
            return "";
        StringBuilder builder = new StringBuilder();
        makeTlyNode(node, builder, 0);
        return builder.toString();
    }

    /**
     * Uses "tree.id" as the tag, falling back to the node id. A saved comment is written on the
     * line above the element.
     */
    private static void makeNode(TreeNode node, int deep, StringBuilder builder) {
        String name;
        if (node.hasData("tree.id"))
            name = node.getString("tree.id");
        else
            name = node.getId();
        Map<String, String> attrs;
        if (node.hasData("attrs"))
            attrs = (Map<String, String>) node.getData("attrs");
        else
            attrs = new HashMap<>();

        if (node.hasData("comment")) {
            builder.append(getSpaces(deep)).append("<!-- ").append(node.getString("comment")).append(" -->");
            builder.append('\n');
        }

        builder.append(getSpaces(deep)).append("<").append(doText(name));
        if (!attrs.isEmpty()) {
            // With three or more attributes, each goes on its own line one level deeper; with one
            // or two, they stay on the tag's line. Order follows the map's iteration order, and
            // null values are written as empty strings.
            boolean multiline = attrs.size() >= 3;
            for (String key : attrs.keySet()) {
                if (multiline) builder.append("\n").append(getSpaces(deep + 1)).append(doText(key)).append("=\"").append(doText(attrs.get(key) == null ? "" : attrs.get(key))).append("\"");
                else
                    builder.append(" ").append(doText(key)).append("=\"").append(doText(attrs.get(key) == null ? "" : attrs.get(key))).append("\"");
            }
        }

        if (node.length() == 0) {
            builder.append(" />");
            builder.append('\n');
        } else {
            builder.append(">");
            builder.append('\n');
            // Each child is preceded by an extra newline, which leaves a blank line between
            // sibling elements.
            for (TreeNode child : node) {
                builder.append("\n");
                makeNode(child, deep + 1, builder);
            }
            builder.append("\n");
            builder.append(getSpaces(deep)).append("</").append(doText(name)).append(">");
            builder.append('\n');
        }
    }

    /**
     * Layout-provided properties get an "@" prefix on their key so that initValue routes them to
     * the parent layout. A named node gets "name" and a label such as "Button(ok)" for class
     * Button and name ok.
     */
    private static TreeNode parseTLYNode(TLYNode node) {
        if (node == null)
            return null;
        TreeNode treeNode = new TreeNode();
        Map<String, String> attrs = new HashMap<>();
        treeNode.putData("tree.id", node.clazz.name);
        for (int i = 0; i < node.properties.size(); i++) {
            TLYProperty prop = node.properties.get(i);
            attrs.put((prop.isLayoutProvided ? "@" : "") + prop.name,
                      prop.value == null ? null :
                              prop.value.toString());
        }
        treeNode.putData("attrs", attrs);
        if (node.name != null) {
            treeNode.putData("tree.name", treeNode.getString("tree.id") + "(" + node.name + ")");
            treeNode.putData("name", node.name);
        }
        for (int i = 0; i < node.children.size(); i++)
            treeNode.add(parseTLYNode(node.children.get(i)));
        return treeNode;
    }

    /**
     * The root and each first child open their brace without indentation, because the brace
     * follows the parent's line directly. Later siblings come after a comma and newline and are
     * indented.
     */
    private static void makeTlyNode(TreeNode node, StringBuilder builder, int deep) {
        // 如果是首子项则不缩进
        builder.append(node.getParent() == null || node.getParent().indexOf(node) == 0 ?
                               "" :
                               getSpaces(deep))
                .append('{')
                .append('\n');
        deep += 1;
        builder.append(getSpaces(deep)).append(node.getString("tree.id")).append(',').append('\n');
        // The attributes are copied so that adding the 名称 entry does not change the node's own
        // attributes.
        Map<String, String> attrs = new HashMap<>();
        attrs.putAll((Map<String, String>) node.getData("attrs"));
        Map<String, Class<?>> map = (Map<String, Class<?>>) node.getData("types");
        if (map == null) {
            map = new HashMap<>();
            node.putData("types", map);
        }
        if (node.hasData("name"))
            attrs.put("名称", node.getString("name"));
        int i = 0;
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            String key = entry.getKey();
            String value;
            if (entry.getValue() == null)
                value = "";
            else
                value = entry.getValue();
            builder.append(getSpaces(deep));
            Class<?> clzz = map.get(key);
            // Keys with no recorded type or a String type are quoted, and other types such as
            // numbers are written bare. A value "true" recorded as boolean becomes 真.
            if (clzz == null || clzz.equals(String.class))
                value = "\"" + value + "\"";
            else if (clzz.equals(boolean.class)) {
                value = Boolean.parseBoolean(value) ? "真" : "假";
            }
            builder.append(key).append('=').append(value);
            // Attributes are separated by commas, but none follows the last one.
            if (i < attrs.size() - 1) {
                builder.append(',');
                builder.append('\n');
            }
            i++;
        }
        if (node.length() == 0)
            builder.append('\n');
        else {
            // Children start on the same line after a space; siblings are joined by a comma and
            // newline.
            builder.append(' ');
            for (int j = 0; j < node.length(); j++) {
                makeTlyNode(node.get(j), builder, deep);
                if (j < node.length() - 1) {
                    builder.append(',');
                    builder.append('\n');
                } else
                    builder.append('\n');
            }
        }
        deep -= 1;
        builder.append(getSpaces(deep))
                .append('}');
    }

    /**
     * Builds the node from the element's tag, attributes and element children; text nodes are
     * ignored.
     */
    private static TreeNode parseElement(Element ele) {
        NodeList list = ele.getChildNodes();
        TreeNode node = new TreeNode();
        node.putData("tree.name", parserText(ele.getTagName()));
        node.putData("tree.id", parserText(ele.getTagName()));
        if (LayoutUtils.comment != null) {
            // 保存注释数据
            node.putData("comment", LayoutUtils.comment.getData().trim());
            LayoutUtils.comment = null;
        }
        NamedNodeMap attributes = ele.getAttributes();
        Map<String, String> attrs = new HashMap<>();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            // For android:id="@+id/ok" on a Button, the label becomes "Button(ok)"; either id
            // prefix is stripped.
            if (attr.getNodeName().equals("android:id"))
                node.putData("tree.name", parserText(ele.getTagName()) + "(" + attr.getNodeValue().replaceAll("(@\\+id/|@id/)", "") + ")");
            attrs.put(parserText(attr.getNodeName()), parserText(attr.getNodeValue()));
        }
        node.putData("attrs", attrs);
        for (int i = 0; i < list.getLength(); i++) {
            Node ch = list.item(i);
            if (ch instanceof Element)
                node.add(parseElement((Element) ch));
            else if (ch instanceof Comment) {
                // The comment is picked up when parseElement starts on the next element sibling.
                LayoutUtils.comment = (Comment) ch;
            }
        }
        LayoutUtils.comment = null;// 末尾的注释后面没有节点
        return node;
    }

    /**
     * Four spaces per level, e.g. depth 2 gives eight spaces.
     */
    private static String getSpaces(int deep) {
        String s = "";
        for (int i = 0; i < deep; i++) {
            s += "    ";
        }
        return s;
    }

    /**
     * Any parse failure counts as not XML.
     */
    public static boolean isXml(String text) {
        try {
            XmlUtils.newBuilder().parse(new ByteArrayInputStream((text + "\n").getBytes()));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 转译文本
     */
    private static String doText(String text) {
        // The ampersand is escaped first so the entities added afterwards are not escaped again. A
        // newline becomes the two characters backslash and n, and "a<b" becomes "a&lt;b".
        return text.replaceAll("&", "&amp;").replaceAll("\n", "\\\\n").replaceAll("<", "&lt;")
                   .replaceAll(">", "&gt;")
                .replaceAll("\"", "&quot;");
    }

    /**
     * 还原文本
     */
    private static String parserText(String text) {
        // Turns a backslash-n pair back into a newline and decodes the four entities that doText
        // writes.
        return text.replaceAll("\\\\n", "\n").replaceAll("&lt;", "<")
                   .replaceAll("&gt;", ">")
                   .replaceAll("&amp;", "&")
                   .replaceAll("&quot;", "\"");
    }
}
