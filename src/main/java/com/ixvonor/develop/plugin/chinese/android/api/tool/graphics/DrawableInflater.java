/*
 * Parses drawable XML text with a pull parser into a preview drawable sized by a given rectangle.
 * inflate walks the document, and at the first vector, selector or shape start tag it hands the
 * same parser to a dedicated parser that consumes the rest of the document. The attribute readers
 * for size, path, corners, stroke and solid must be called while the parser sits on their start
 * tag, and they do not advance it. Shape and selector results become TieShapeDrawable, and vector
 * paths become TieVectorDrawable, both built with the context passed to the constructor.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DrawableInflater {

    /**
     * Reads the width and height attributes as raw strings into first and second; absent
     * attributes are not assigned.
     */
    private SizeData parseDrawableSize(XmlPullParser parser) {
        SizeData size = new SizeData();

        int attrCount = parser.getAttributeCount();
        // 属性
        for (int idx = 0; idx < attrCount; idx ++) {
            String attrName = parser.getAttributeName(idx);
            String attrValue = parser.getAttributeValue(idx);

            // Attribute names are compared with their android: prefix as written in the text,
            // since the factory's parser is created without namespace processing.
            switch (attrName) {
                case "android:width":
                    size.first = attrValue;
                    break;
                case "android:height":
                    size.second = attrValue;
                    break;
            }
        }

        return size;
    }

    /**
     * Called just after an item start tag; reads until the matching item end tag and keeps only a
     * nested shape, so item.states is not filled here.
     */
    private Item parseItem(XmlPullParser parser) {
        Item item = new Item();

        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("shape".equals(parser.getName())) {
                            item.shape = parseShape(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A shape's own end tag is consumed inside parseShape, so the next item
                        // end tag seen here closes this item.
                        if ("item".equals(parser.getName())) {
                            return item;
                        }
                        break;
                }
            }
        } catch (IOException | XmlPullParserException exp) {
            exp.printStackTrace();
        }

        // On a parse error, or at document end, the partly filled item is returned.
        return item;
    }

    /**
     * Colors and stroke width stay raw strings, while pathData is turned into a Path as soon as
     * the attribute is met.
     */
    private PathData parsePathData(XmlPullParser parser) {
        PathData data = new PathData();

        int attrCount = parser.getAttributeCount();
        for (int idx = 0; idx < attrCount; idx++) {
            String attrName = parser.getAttributeName(idx);
            String attrValue = parser.getAttributeValue(idx);

            switch (attrName) {
                case "android:fillColor":
                    data.fillColor = attrValue;
                    break;
                case "android:strokeColor":
                    data.strokeColor = attrValue;
                    break;
                case "android:strokeWidth":
                    data.strokeWidth = attrValue;
                    break;
                case "android:pathData":
                    data.path = PathParser.createPathFromPathData(attrValue);
                    break;
            }
        }

        return data;
    }

    /**
     * Copies only the five radius attributes as strings and ignores any others.
     */
    private Corners parseCorners(XmlPullParser parser) {
        Corners corners = new Corners();

        int attrCount = parser.getAttributeCount();

        for (int idx = 0; idx < attrCount; idx ++) {
            String attrName = parser.getAttributeName(idx);
            String attrValue = parser.getAttributeValue(idx);

            switch (attrName) {
                case "android:topLeftRadius":
                    corners.topLeftRadius = attrValue;
                    break;
                case "android:topRightRadius":
                    corners.topRightRadius = attrValue;
                    break;
                case "android:bottomLeftRadius":
                    corners.bottomLeftRadius = attrValue;
                    break;
                case "android:bottomRightRadius":
                    corners.bottomRightRadius = attrValue;
                    break;
                case "android:radius":
                    corners.radius = attrValue;
                    break;
            }
        }

        return corners;
    }

    /**
     * Copies the four stroke attributes as raw strings; unit and color conversion is left to the
     * drawable code.
     */
    private Stroke parseStroke(XmlPullParser parser) {
        Stroke stroke = new Stroke();

        int attrCount = parser.getAttributeCount();

        for (int idx = 0; idx < attrCount; idx ++) {
            String attrName = parser.getAttributeName(idx);
            String attrValue = parser.getAttributeValue(idx);

            switch (attrName) {
                case "android:color":
                    stroke.color = attrValue;
                    break;
                case "android:width":
                    stroke.width = attrValue;
                    break;
                case "android:dashWidth":
                    stroke.dashWidth = attrValue;
                    break;
                case "android:dashGap":
                    stroke.dashGap = attrValue;
                    break;
            }
        }

        return stroke;
    }

    /**
     * Only android:color is read; a solid without it keeps a null color.
     */
    private Solid parseSolid(XmlPullParser parser) {
        Solid solid = new Solid();

        int attrCount = parser.getAttributeCount();

        for (int idx = 0; idx < attrCount; idx ++) {
            String attrName = parser.getAttributeName(idx);
            String attrValue = parser.getAttributeValue(idx);

            if ("android:color".equals(attrName)) {
                solid.color = attrValue;
            }
        }

        return solid;
    }

    /**
     * Reads the children of a shape until its end tag; if a child tag repeats, the later one
     * replaces the earlier, and unknown tags are skipped.
     */
    private Shape parseShape(XmlPullParser parser) {
        Shape shape = new Shape();
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "corners":
                                shape.corners = parseCorners(parser);
                                break;
                            case "stroke":
                                shape.stroke = parseStroke(parser);
                                break;
                            case "solid":
                                shape.solid = parseSolid(parser);
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("shape".equals(parser.getName())) {
                            return shape;
                        }
                        break;
                }
            }
        } catch (IOException | XmlPullParserException exp) {
            exp.printStackTrace();
        }

        return shape;
    }

    /**
     * Unlike parseShape, this loop has no end-tag exit and reads to the end of the document, so
     * every corners, stroke or solid tag after the root, however nested, updates rootShape; the
     * root tag's own attributes are not read.
     */
    private Drawable parseShapeDrawable(XmlPullParser parser, RectF size) {
        Shape rootShape = new Shape();

        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "corners":
                                rootShape.corners = parseCorners(parser);
                                break;
                            case "stroke":
                                rootShape.stroke = parseStroke(parser);
                                break;
                            case "solid":
                                rootShape.solid = parseSolid(parser);
                                break;
                        }
                        break;
                }
            }
        } catch (IOException | XmlPullParserException exp) {
            exp.printStackTrace();
        }

        return new TieShapeDrawable(context, rootShape, size);
    }

    /**
     * Collects every item in the document, but only the first item's shape is drawn; with no items
     * the result is null.
     */
    private Drawable parseSelector(XmlPullParser parser, RectF size) {
        List<Item> itemList = new ArrayList<>();

        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("item".equals(parser.getName())) {
                            itemList.add(parseItem(parser));
                        }
                        break;
                }
            }
        } catch (IOException | XmlPullParserException exp) {
            exp.printStackTrace();
        }

        return itemList.size() == 0 ? null : new TieShapeDrawable(context, itemList.get(0).shape, size);
    }

    /**
     * Gathers every path element into PathData; a vector with no paths yields null instead of an
     * empty drawable.
     */
    private Drawable parseVectorDrawable(XmlPullParser parser, RectF size) {
        List<PathData> data = new ArrayList<>();

        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("path".equals(parser.getName())) {
                            data.add(parsePathData(parser));
                        }
                        break;
                }
            }
        } catch (IOException | XmlPullParserException exp) {
            exp.printStackTrace();
        }

        return data.size() == 0 ? null: new TieVectorDrawable(context, data, size);
    }

    /**
     * Supplied once at construction and passed to every drawable this inflater creates.
     */
    private final Context context;
    public DrawableInflater(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the root is not one of the three handled tags, when the chosen parser
     * finds nothing to draw, or when parsing fails; XML and IO errors are printed and swallowed.
     */
    public Drawable inflate(String xml, RectF size) {
        Drawable drawable = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(xml));


            SizeData sizeData = null;

            int event;
            // Each branch consumes the parser to END_DOCUMENT, after which next keeps returning
            // END_DOCUMENT, so only the first recognized tag decides the drawable.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();

                        switch (tagName) {
                            case "vector":
                                // The vector's declared width and height are read here, while the
                                // parser is still on its start tag, before parseVectorDrawable
                                // moves past it.
                                sizeData = parseDrawableSize(parser);
                                drawable = parseVectorDrawable(parser, size);
                                break;
                            case "selector":
                                drawable = parseSelector(parser, size);
                                break;
                            case "shape":
                                drawable = parseShapeDrawable(parser, size);
                                break;
                        }

                        break;
                }
            }

        } catch (XmlPullParserException | IOException exp) {
            exp.printStackTrace();
        }

        return drawable;
    }

}
