/*
 * Robolectric tests with native graphics that DrawableInflater turns drawable XML strings for
 * shape, selector and vector into TieShapeDrawable or TieVectorDrawable sized to a given
 * rectangle. Each result is drawn into a 20x20 bitmap, and pixel colours are checked. One test
 * builds a Selector in code, serializes it with SerializeUtils.serializeStyleNode, compares the
 * exact XML text and then inflates it back.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas draw real pixels, which every getPixel check here needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableInflaterTest {
    /**
     * Appended after each root tag name, so every snippet declares the android prefix.
     */
    private static final String NS = " xmlns:android=\"http://schemas.android.com/apk/res/android\"";

    /** Inflates the XML as a 20x20 drawable of the class given, and returns the colour it draws in the middle. */
    private int middleColor(String xml, Class<?> type) {
        // The bounds match the bitmap size, so the drawable covers the whole bitmap.
        Drawable drawable = new DrawableInflater(RuntimeEnvironment.getApplication()).inflate(xml, new RectF(0, 0, 20, 20));
        // An exact class comparison; a subclass would fail.
        assertEquals(type, drawable.getClass());
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        // The centre pixel lies clear of corners and strokes.
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void inflatesShapeSelectorAndVector() {
        // The 1 dp black stroke stays at the edges, so the centre shows the red fill.
        assertEquals(Color.RED, middleColor("<shape" + NS + "><corners android:radius=\"4dp\"/>"
                + "<stroke android:width=\"1dp\" android:color=\"#FF000000\"/><solid android:color=\"#FFFF0000\"/></shape>",
                TieShapeDrawable.class));
        // the selector draws its first item
        assertEquals(Color.BLUE, middleColor("<selector" + NS + ">"
                + "<item android:state_pressed=\"true\"><shape><solid android:color=\"#FF0000FF\"/></shape></item>"
                + "<item><shape><solid android:color=\"#FFFF0000\"/></shape></item></selector>", TieShapeDrawable.class));
        // The path covers the whole 20x20 area, so the centre pixel is green.
        assertEquals(Color.GREEN, middleColor("<vector" + NS + " android:width=\"20dp\" android:height=\"20dp\">"
                + "<path android:fillColor=\"#FF00FF00\" android:pathData=\"M0,0 L20,0 L20,20 L0,20 Z\"/></vector>",
                TieVectorDrawable.class));
    }

    @Test
    public void serializedSelectorReadsBack() {
        // The smallest selector: one rectangle item with a solid colour and no states.
        Shape shape = new Shape();
        shape.shape = "rectangle";
        shape.solid = new Solid();
        shape.solid.color = "#FF0000FF";
        Item item = new Item();   // 没有状态的项, 不写属性
        item.shape = shape;
        Selector selector = new Selector();
        selector.items = Collections.singletonList(item);
        String xml = SerializeUtils.serializeStyleNode(selector);
        // The exact layout expected: tab indents, one tag per line, and solid written with an open
        // and a close tag although it is empty.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<selector" + NS + ">\n\t<item>\n\t\t<shape android:shape=\"rectangle\">\n"
                + "\t\t\t<solid android:color=\"#FF0000FF\">\n\t\t\t</solid>\n\t\t</shape>\n\t</item>\n</selector>", xml);
        // The serialized text inflates back into a shape drawing blue.
        assertEquals(Color.BLUE, middleColor(xml, TieShapeDrawable.class));
    }

    @Test
    public void drawsEachCornerAndOnlyTheVectorsPaths() {
        // Only the top-left and bottom-right radii are given, so the other two corners stay
        // square.
        Drawable shape = new DrawableInflater(RuntimeEnvironment.getApplication()).inflate("<shape" + NS + ">"
                + "<corners android:topLeftRadius=\"10dp\" android:bottomRightRadius=\"0.5dp\"/>"
                + "<solid android:color=\"#FFFF0000\"/></shape>", new RectF(0, 0, 20, 20));
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shape.draw(new Canvas(bitmap));
        // With a 10 dp top-left radius, pixel (0,0) lies outside the rounded corner and stays
        // transparent.
        assertEquals(0, bitmap.getPixel(0, 0));
        // The top-right corner has no radius, so its corner pixel is filled.
        assertEquals(Color.RED, bitmap.getPixel(19, 0));
        // 只画左上的三角形, 每次绘制都一样
        Drawable vector = new DrawableInflater(RuntimeEnvironment.getApplication()).inflate("<vector" + NS + ">"
                + "<path android:fillColor=\"#FF00FF00\" android:pathData=\"M0,0 L10,0 L0,10 Z\"/></vector>", new RectF(0, 0, 20, 20));
        // Drawn twice into fresh bitmaps, so a second draw must give the same pixels.
        for (int n = 0; n < 2; n++) {
            bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            vector.draw(new Canvas(bitmap));
            // (2,2) is inside the triangle and (15,15) is outside it.
            assertEquals(Color.GREEN, bitmap.getPixel(2, 2));
            assertEquals(0, bitmap.getPixel(15, 15));
        }
    }
}
