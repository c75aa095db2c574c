/*
 * Writes a StyleNode tree as indented XML text: buildNode recurses through getChildren, adding one
 * tab per level, and serializeStyleNode prefixes the XML declaration.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import java.util.List;

public final class SerializeUtils {

    private static void appendIndent(StringBuilder build, int indentCount) {
        for (int n = 0; n < indentCount; n ++) {
            build.append("\t");
        }
    }

    public static String attributesToString(List<StyleAttribute> attributes) {
        String attr = "";
        if (attributes != null) {
            for (StyleAttribute attribute : attributes) {
                // Each attribute becomes a leading space plus name="value", e.g. android:radius
                // with 4dp gives android:radius="4dp"; a null list gives an empty string.
                attr += " " + attribute.getName() + "=" + "\"" + attribute.getValue() + "\"";
            }
        }

        return attr;
    }

    private static String buildNode(StyleNode node, int indentCount) {
        StringBuilder builder = new StringBuilder();

        appendIndent(builder, indentCount);
        builder.append("<").append(node.getNodeName());

        // 收集属性
        List<StyleAttribute> attributes = node.getAttributes();
        // Only the root gets the android namespace, inserted first; this needs a non-null, mutable
        // attribute list from the root node.
        if (indentCount == 0) {
            attributes.add(0, StyleNode.NS_ANDROID);
        }
        builder.append(attributesToString(attributes));
        builder.append(">");

        // 子节点
        List<? extends StyleNode> children = node.getChildren();
        if (children != null) {
            for (StyleNode child : children) {
                builder.append("\n").append(buildNode(child, indentCount + 1));
            }
        }

        // 收尾
        builder.append("\n");
        // Every element, childless or not, closes on its own line at its own indent, e.g. <corners
        // ...> followed by a line with </corners>.
        appendIndent(builder, indentCount);
        builder.append("</").append(node.getNodeName()).append(">");
        return builder.toString();
    }

    public static String serializeStyleNode(StyleNode node) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + buildNode(node, 0);
    }

}
