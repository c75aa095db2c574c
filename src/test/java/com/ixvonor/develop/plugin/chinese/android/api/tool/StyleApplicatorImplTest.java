/*
 * Robolectric tests of how StyleApplicatorImpl turns a Selector into a StateListDrawable
 * background on a View. The checks cover item order and state names from ItemStateTranslator
 * mapped to Android state attributes, with false values negated. They also check that an item
 * without states becomes an empty fallback state set, and that each item's shape, solid colour and
 * corner radius reach a GradientDrawable.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Corners;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Item;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.ItemStateTranslator;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Selector;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Shape;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Solid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The Robolectric runner supplies Android classes and an application context on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleApplicatorImplTest {

    /**
     * Builds an item with the given states and a shape that has only a shape name and a solid
     * colour; corners stay unset.
     */
    private static Item item(String shapeName, String color, Item.State... states) {
        Item item = new Item();
        item.states = List.of(states);
        item.shape = new Shape();
        item.shape.shape = shapeName;
        item.shape.solid = new Solid();
        item.shape.solid.color = color;
        return item;
    }

    @Test
    public void appliesASelectorAsStateListBackground() {
        Context context = RuntimeEnvironment.getApplication();
        Item.State pressed = new Item.State();
        // The XML state name is taken from the translator rather than written out; value true
        // means the state must be on.
        pressed.name = ItemStateTranslator.chineseName2XMLName("按下 - 真");
        pressed.value = true;
        // No states, so this item should become the unconditional entry.
        Item normal = item("rectangle", "#0000FF");
        normal.shape.corners = new Corners();
        normal.shape.corners.radius = "4dp";
        Selector selector = new Selector();
        // The pressed item is listed first; StateListDrawable uses the first entry that matches,
        // so order matters.
        selector.items = List.of(item("oval", "#FF0000", pressed), normal);

        View view = new View(context);
        new StyleApplicatorImpl().applyView(view, selector);

        StateListDrawable background = (StateListDrawable) view.getBackground();
        // One entry per item.
        assertEquals(2, background.getStateCount());
        assertArrayEquals(new int[]{android.R.attr.state_pressed}, background.getStateSet(0));
        GradientDrawable onPress = (GradientDrawable) background.getStateDrawable(0);
        assertEquals(GradientDrawable.OVAL, onPress.getShape());
        // The six-digit "#FF0000" parses as opaque red, which equals Color.RED.
        assertEquals(Color.RED, onPress.getColor().getDefaultColor());
        GradientDrawable otherwise = (GradientDrawable) background.getStateDrawable(1);
        assertEquals(0, background.getStateSet(1).length);
        assertEquals(Color.BLUE, otherwise.getColor().getDefaultColor());
        // "4dp" is scaled by display density, e.g. 4 px at density 1.0; the 0.5 tolerance allows
        // for rounding.
        assertEquals(4 * context.getResources().getDisplayMetrics().density, otherwise.getCornerRadius(), 0.5f);
    }

    @Test
    public void falseAndFocusedStatesKeepTheirItemsApart() {
        // value is left unset here, and the expected result is the negated pressed attribute.
        Item.State notPressed = new Item.State();
        notPressed.name = ItemStateTranslator.chineseName2XMLName("按下 - 假");
        Item.State focused = new Item.State();
        focused.name = ItemStateTranslator.chineseName2XMLName("焦点 - 真");
        focused.value = true;
        Selector selector = new Selector();
        selector.items = List.of(item("oval", "#FF0000", notPressed), item("oval", "#00FF00", focused), item("rectangle", "#0000FF"));

        View view = new View(RuntimeEnvironment.getApplication());
        new StyleApplicatorImpl().applyView(view, selector);

        StateListDrawable background = (StateListDrawable) view.getBackground();
        // A negative attribute id means the state must be off, as StateListDrawable defines.
        assertArrayEquals(new int[]{-android.R.attr.state_pressed}, background.getStateSet(0));
        // The focused item keeps its own entry at index 1 instead of merging with the first.
        assertArrayEquals(new int[]{android.R.attr.state_focused}, background.getStateSet(1));
    }
}
