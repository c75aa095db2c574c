/*
 * Converts between TreeNode trees and XML text. buildText writes a declaration, then walks the
 * tree recursively through makeNode, taking each tag from the "tree.id" data (or the node id) and
 * attributes from the AttrMap under "attrs", escaping both with doText. parseXml drives a pull
 * parser and builds nodes under those same keys, so its result can be written back out by
 * buildText. Further helpers check tag and attribute names by trial parsing, deep-copy a node
 * tree, and produce indentation.
 */
package com.welvaria.xml.util;

import android.util.Xml;

import com.welvaria.designer.util.AttrMap;
import com.welvaria.designer.util.ClassUtils;
import com.welvaria.tree.base.TreeNode;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xml 工具类
 */
public class XmlUtils {
    /**
     * Appends to the caller's builder and returns the builder's whole contents, including anything
     * it held before. A null tree yields only a utf-8 declaration; otherwise the encoding comes
     * from the node's "encoding" data when present.
     */
    public static String buildText(TreeNode tree, StringBuilder stringBuilder) {
        if (tree == null) {
            stringBuilder.append("<?xml version='1.0' encoding='utf-8' ?>\n");
        } else {
            //XML 声明
            stringBuilder.append("<?xml version='1.0' encoding='");
            stringBuilder.append(tree.hasData("encoding") ? tree.getString("encoding") : "utf-8");
            stringBuilder.append("' ?>");
            stringBuilder.append('\n');
            //第一个节点开始
            makeNode(tree, 0, stringBuilder);
        }
        return stringBuilder.toString();
    }

    /**
     * Writes one element indented by level. With more than three attributes, each goes on its own
     * line one level deeper; with three or fewer they share the tag line. For example, a level-1
     * node with four attributes starts with four spaces and "<Tag", then each attribute is written
     * on a new line indented by eight spaces. A childless node is closed with " />"; otherwise the
     * children follow at level+1 and a closing tag is written at this node's indentation.
     */
    private static void makeNode(TreeNode tree, int level, StringBuilder stringBuilder) {
        String tag = tree.hasData("tree.id") ? tree.getString("tree.id") : tree.getId();
        stringBuilder.append(getSpaces(level));
        stringBuilder.append("<");
        stringBuilder.append(doText(tag));
        // Data under "attrs" must be an AttrMap or absent, or this cast fails.
        AttrMap attrs = (AttrMap) tree.getData("attrs");
        if (attrs != null) {
            int len = attrs.length();
            for (String[] attr : attrs.attrs()) {
                if (len > 3) {
                    stringBuilder.append("\n");
                    stringBuilder.append(getSpaces(level + 1));
                } else {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(doText(attr[0]));
                stringBuilder.append("=\"");
                stringBuilder.append(doText(attr[1]));
                stringBuilder.append("\"");
            }
        }
        if (tree.length() == 0) {
            stringBuilder.append(" />");
            stringBuilder.append('\n');
        } else {
            stringBuilder.append('>');
            stringBuilder.append('\n');
            for (int index = 0; index < tree.length(); index++) {
                TreeNode node = tree.get(index);
                // This newline, added before each child and before the closing tag, leaves a blank
                // line between the opening tag, each child and the closing tag.
                stringBuilder.append("\n");
                makeNode(node, level + 1, stringBuilder);
            }
            stringBuilder.append("\n");
            stringBuilder.append(getSpaces(level));
            stringBuilder.append("</");
            stringBuilder.append(doText(tag));
            stringBuilder.append(">\n");
        }
    }

    /**
     * Returns null for blank input or a document with no events; otherwise the first start tag
     * becomes the root and is returned. Each start tag yields a node with "tree.name" and
     * "tree.id" set to the tag name, "className" from ClassUtils.tag2clsName, and an AttrMap whose
     * null names or values are replaced by empty strings. Text and other events are skipped.
     */
    public static TreeNode parseXml(String xml) throws XmlPullParserException, IOException {
        if (xml.trim().isEmpty()) {
            return null;
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        StringReader reader = new StringReader(xml);
        xmlPullParser.setInput(reader);
        if (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
            String name;
            TreeNode root = null;
            //当前打开的节点及其父节点
            TreeNode node = null;
            TreeNode fNode = null;
            while (true) {
                int event = xmlPullParser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (event == -1) {
                    throw new RuntimeException("解析失败：" + event + "，内容：" + xml);
                } else if (event == XmlPullParser.START_TAG) {
                    TreeNode child = new TreeNode();
                    name = xmlPullParser.getName();
                    if (name == null) name = "";
                    child.putData("tree.name", name);
                    child.putData("tree.id", name);
                    child.putData("className", ClassUtils.tag2clsName(name));
                    AttrMap attrs = new AttrMap();
                    for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                        String key = xmlPullParser.getAttributeName(i);
                        String value = xmlPullParser.getAttributeValue(i);
                        if (key == null) key = "";
                        if (value == null) value = "";
                        attrs.put(key, value);
                    }
                    child.putData("attrs", attrs);
                    if (node != null) {
                        node.add(child);
                    }
                    if (root == null) {
                        root = child;
                    }
                    // node is the element now open and fNode its parent. For <a><b/><c/></a>,
                    // opening b sets fNode=a and node=b, and closing b moves node back to a, so c
                    // is then added under a.
                    fNode = node;
                    node = child;
                } else if (event == XmlPullParser.END_TAG) {
                    // Closing the root, whose parent slot is null, leaves node null; otherwise the
                    // open element moves back to fNode and fNode moves to that node's getParent().
                    if (fNode == null) {
                        node = null;
                    } else {
                        node = fNode;
                        fNode = fNode.getParent();
                    }
                }
            }
            reader.close();
            return root;
        } else {
            reader.close();
            return null;
        }
    }

    /**
     * Wraps name as a self-closing element, e.g. "Button" is tested as the text <Button/>. Returns
     * true as soon as the parser reports a start or end tag, and false if it throws or reaches the
     * end without one.
     */
    public static boolean isXMLTagName(String name) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader("<" + name + "/>"));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                    case XmlPullParser.END_TAG:
                        // 成功创建表示 XML 标签名称有效
                        return true;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Embeds name as an attribute with value "value" in a dummy tag. Returns true only if looking
     * up that name with a null namespace on the start tag finds a value; any parse exception gives
     * false.
     */
    public static boolean isXMLAttributeName(String name) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader("<tag " + name + "=\"value\"/>"));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getAttributeValue(null, name) != null) {
                            return true;
                        }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Copies the expand flag, every data entry and, recursively, every child. An entry whose value
     * is an AttrMap is stored as a cloneAll() copy of the map held under "attrs"; all other values
     * are put as the same references.
     */
    public static TreeNode cloneNode(TreeNode node) {
        TreeNode copy = new TreeNode();
        copy.setCanExpand(node.isCanExpand());
        for (Map.Entry<String, Object> pair : node.datas.entrySet()) {
            if (pair.getValue() instanceof AttrMap) {
                AttrMap attrs = (AttrMap) node.getData("attrs");
                copy.putData(pair.getKey(), attrs.cloneAll());
            } else {
                copy.putData(pair.getKey(), pair.getValue());
            }
        }
        for (int i = 0; i < node.length(); i++) {
            copy.add(cloneNode(node.get(i)));
        }
        return copy;
    }

    /**
     * Newline becomes the two characters backslash and n, then &, <, > and double quotes become
     * entities. & is replaced before the other entities are inserted, so their own & is not
     * escaped twice. For example, a<"b" becomes a&lt;&quot;b&quot;.
     */
    private static String doText(String text) {
        return text.replaceAll("\n", "\\\\n")
                .replaceAll("&", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll("\"", "&quot;");
    }

    /**
     * Reverses doText: a literal backslash-n becomes a newline and the entities become characters
     * again, with &amp; decoded only after &lt; and &gt;.
     */
    private static String parserText(String text) {
        return text.replaceAll("\\\\n", "\n")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&amp;", "&")
                .replaceAll("&quot;", "\"");
    }

    /**
     * Four spaces per level, e.g. level 2 gives eight; zero or a negative level gives an empty
     * string.
     */
    public static String getSpaces(int level) {
        String spaces = "";
        for (int index = 0; index < level; index++) {
            spaces += "    ";
        }
        return spaces;
    }
}
