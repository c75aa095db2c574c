/*
 * Round-trips layout trees through XmlUtils and LayoutUtils. XML goes in and comes back out with
 * escapes, comments and indentation kept. The brace-based tly syntax is read and written the same
 * way. Two edge cases are checked: an external entity in a DOCTYPE is not expanded, and an
 * attribute whose value is null is written as an empty string.
 */
package com.welvaria.tree.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvaria.tree.base.TreeNode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutConversionTest {
    @Test
    public void xmlUtilsKeepsElementsTextAndCommentsAndEscapes() {
        // The root has three children here: the comment, the empty b element and the text node.
        TreeNode root = XmlUtils.fromString("<a x=\"1&lt;2\"><!-- 注释 --><b/>文字</a>");
        assertEquals("element", root.getString("type"));
        assertEquals(3, root.length());
        // The output adds an XML header and indents children by four spaces. The escaped less-than
        // stays escaped, and an empty element is written as "<b />".
        assertEquals("<?xml version='1.0' encoding='utf-8' ?>\n<a x=\"1&lt;2\">\n    <!-- 注释 -->\n    <b />\n    文字\n</a>",
                XmlUtils.toText(root));
        assertTrue(XmlUtils.isXml("<a/>"));
        // An unclosed tag is not accepted as XML.
        assertFalse(XmlUtils.isXml("<a>"));
    }

    @Test
    public void layoutUtilsReadsXmlAndTlyAndWritesThemBack() {
        TreeNode xml = LayoutUtils.fromString("<LinearLayout android:id=\"@+id/root\"><!-- 标题 --><TextView /></LinearLayout>");
        // The node name joins the tag with the id, with the "@+id/" prefix dropped.
        assertEquals("LinearLayout(root)", xml.getString("tree.name"));
        // A comment that comes before an element is stored as that element's "comment" data.
        assertEquals("标题", xml.get(0).getString("comment"));
        // The comment is the last child inside a. It must not be carried over to c, which is the
        // next sibling of a.
        assertFalse(LayoutUtils.fromString("<r><a><!-- 末尾 --></a><c /></r>").get(1).hasData("comment"));
        // toText adds the android and app namespace declarations and puts each attribute on its
        // own line. It also adds blank lines around the children and ends with a newline.
        assertEquals("<?xml version='1.0' encoding='utf-8' ?>\n<LinearLayout\n"
                + "    android:id=\"@+id/root\"\n"
                + "    xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
                + "    xmlns:app=\"http://schemas.android.com/apk/res-auto\">\n\n"
                + "    <!-- 标题 -->\n    <TextView />\n\n</LinearLayout>\n", LayoutUtils.toText(xml));

        TreeNode escaped = LayoutUtils.fromString("<TextView android:text=\"a&lt;b &amp; c\" />");
        String text = LayoutUtils.toText(escaped);
        assertTrue(text, text.contains("android:text=\"a&lt;b &amp; c\""));
        // Attribute values are stored unescaped and escaped again on output, so reading back the
        // written text gives "a<b & c".
        assertEquals("a<b & c", ((Map<?, ?>) LayoutUtils.fromString(text).getData("attrs")).get("android:text"));

        // In tly the first item in braces is the type, and the 名称 attribute supplies the name
        // shown in "tree.name".
        TreeNode tly = LayoutUtils.fromString("{线性布局, 名称=\"根\", @宽度=-1 {文本框, 内容=\"你好\"}}");
        assertEquals("线性布局(根)", tly.getString("tree.name"));
        // An unquoted number is kept as the string "-1".
        assertEquals("-1", ((Map<?, ?>) tly.getData("attrs")).get("@宽度"));
        // Every value is written quoted. @宽度 comes before 名称 in the output, even though it came
        // after it in the input.
        assertEquals("{\n    线性布局,\n    @宽度=\"-1\",\n    名称=\"根\" {\n        文本框,\n        内容=\"你好\"\n    }\n}",
                LayoutUtils.toTlyText(tly));
    }

    @Test
    public void layoutUtilsLeavesExternalEntitiesOutAndWritesAValuelessAttributeEmpty() throws Exception {
        File ext = File.createTempFile("ext", ".xml");
        ext.deleteOnExit();
        Files.write(ext.toPath(), "<TextView />".getBytes());
        // The entity points to a real file containing a TextView. Since no child appears, the
        // entity was not expanded.
        TreeNode node = LayoutUtils.fromString("<!DOCTYPE LinearLayout [<!ENTITY ext SYSTEM \"" + ext.toURI() + "\">]><LinearLayout>&ext;</LinearLayout>");
        assertEquals(0, node.length());

        Map<String, String> attrs = new HashMap<>();
        // A key mapped to null checks how toText handles a missing value.
        attrs.put("android:text", null);
        node.putData("attrs", attrs);
        String text = LayoutUtils.toText(node);
        assertTrue(text, text.contains("android:text=\"\""));
    }
}
