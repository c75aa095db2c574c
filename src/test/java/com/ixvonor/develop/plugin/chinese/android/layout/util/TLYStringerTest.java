/*
 * Checks that TLYStringer output, parsed again with TLYParser, rebuilds a tree equal to the one
 * parsed from a hand-written TLY string. A recursive helper compares class name, node name, every
 * property's name, raw value, parsed value and layout-provided flag in order, then walks the
 * children pairwise.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.util;

import static org.junit.Assert.assertEquals;

import com.ixvonor.develop.plugin.chinese.android.layout.TLYParser;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TLYStringerTest {

    /**
     * Compares by position, so any reordering of properties or children fails even if the same
     * items are present; sizes are asserted first so the indexed loops never run past the shorter
     * list.
     */
    private static void assertSameTree(TLYNode expected, TLYNode actual) {
        assertEquals(expected.clazz.name, actual.clazz.name);
        assertEquals(expected.name, actual.name);
        assertEquals(expected.properties.size(), actual.properties.size());
        for (int i = 0; i < expected.properties.size(); i++) {
            TLYProperty e = expected.properties.get(i), a = actual.properties.get(i);
            assertEquals(List.of(e.name, e.rawValue, e.value, e.isLayoutProvided), List.of(a.name, a.rawValue, a.value, a.isLayoutProvided));
        }
        assertEquals(expected.children.size(), actual.children.size());
        for (int i = 0; i < expected.children.size(); i++) assertSameTree(expected.children.get(i), actual.children.get(i));
    }

    @Test
    public void textParsesBackToTheSameTree() {
        // The source mixes quoted strings, -1, 真, 0.5, 15.5f, an @-prefixed property and two
        // nested child nodes, so each of these value forms must survive the round trip.
        TLYNode tree = new TLYParser("{线性布局,名称=\"根布局\",宽度=-1,可视=真,背景颜色=\"#FFFFFF\","
                + "{按钮,名称=\"按钮1\",@横坐标比例=0.5,内容=\"确定\"},{文本框,名称=\"文本框1\",字体大小=15.5f}}").parseNode();

        String text = new TLYStringer().stringify(tree);
        List<String> errors = new ArrayList<>();
        TLYParser parser = new TLYParser(text);
        // Errors reported to the listener are collected so the assertion below can require that
        // the stringified text produced none.
        parser.setErrorListener(error -> errors.add(error.toString()));
        TLYNode back = parser.parseNode();

        assertEquals(List.of(), errors);
        assertEquals(2, back.children.size());
        assertSameTree(tree, back);
    }
}
