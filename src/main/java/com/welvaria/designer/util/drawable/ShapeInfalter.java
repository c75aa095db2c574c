/*
 * Builds a GradientDrawable from a shape XML document by walking it with a pull parser and
 * applying each recognised tag's attributes to one shared drawable as soon as they are read. Tags
 * named corners, stroke, solid and gradient are handled; any other tag, including the root, is
 * passed over. Dimension attributes go through value2pixel, which turns a number with a two-letter
 * unit suffix into pixels, and colour strings are resolved through the supplied ResourceMap. The
 * path overload only opens the file and hands the stream to the stream overload.
 */
package com.welvaria.designer.util.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;

import com.welvaria.designer.util.res.ResourceMap;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ShapeInfalter {
    // type:linear,radial,sweep  angle:停留在某个角度上
    public static GradientDrawable infalte(Context c, ResourceMap map,
                                           InputStream stream) throws Exception {
        // Parser set-up errors and any parse or number-format error below are not caught here;
        // they propagate to the caller through throws Exception.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, "UTF-8");

        // One drawable accumulates every setting, so a later tag of the same kind overwrites what
        // an earlier one set.
        GradientDrawable drawable = new GradientDrawable();

        // The outer loop advances one event at a time, and the inner loop then handles a run of
        // consecutive start tags; because the inner loop stops only on a non-start event, the next
        // outer advance cannot skip over a start tag.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // only start tags carry the shape attributes
            while (parser.getEventType() == XmlPullParser.START_TAG && parser.getName() != null) {

                switch (parser.getName()) {
                    case "corners": {
                        // All four corner radii start at zero, so any corner not named in the tag
                        // stays square.
                        boolean isOneRadius = false;
                        float
                                radius = 0,
                                bottomLeftRadius = radius,
                                bottomRightRadius = radius,
                                topLeftRadius = radius,
                                topRightRadius = radius;

                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            // Every attribute on corners is converted before its name is checked,
                            // so each one, even an unrecognised one, must be a number with a
                            // two-letter unit or value2pixel throws.
                            float val = value2pixel(c, parser.getAttributeValue(i));
                            switch (parser.getAttributeName(i)) {
                                case "radius": {
                                    radius = val;
                                    drawable.setCornerRadius(radius);
                                    // Once radius is seen, isOneRadius stays true and the
                                    // per-corner array is no longer re-applied, so per-corner
                                    // attributes after radius on the same tag are read but not
                                    // used.
                                    isOneRadius = true;
                                    break;
                                }
                                case "bottomLeftRadius":
                                    bottomLeftRadius = val;
                                    break;
                                case "bottomRightRadius":
                                    bottomRightRadius = val;
                                    break;
                                case "topLeftRadius":
                                    topLeftRadius = val;
                                    break;
                                case "topRightRadius":
                                    topRightRadius = val;
                                    break;
                            }

                            // Until then the radii array is re-set after every attribute with the
                            // values so far, as x and y pairs in the order top-left, top-right,
                            // bottom-right, bottom-left; for example topLeftRadius="4dp" alone at
                            // density 2 gives {8,8,0,0,0,0,0,0}.
                            if (!isOneRadius) {
                                drawable.setCornerRadii(
                                        new float[]{topLeftRadius, topLeftRadius,
                                                topRightRadius, topRightRadius,
                                                bottomRightRadius, bottomRightRadius,
                                                bottomLeftRadius, bottomLeftRadius});

                            }
                        }

                        break;
                    }
                    case "stroke": {
                        // Defaults are black and 1 pixel; each width or color attribute re-applies
                        // the stroke with the pair as it stands, so the last call carries both,
                        // and a tag with only color gets a 1-pixel stroke.
                        int color = Color.BLACK;
                        int width = 1;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String val = parser.getAttributeValue(i);
                            switch (parser.getAttributeName(i)) {
                                case "width": {
                                    // The cast truncates the converted width: 1.5dp at density 1.5
                                    // gives 2.25 and becomes 2.
                                    width = (int) value2pixel(c, val);
                                    drawable.setStroke(width, color);
                                    break;
                                }
                                case "color": {
                                    color = map.getColor(val);
                                    drawable.setStroke(width, color);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case "solid": {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String val = parser.getAttributeValue(i);
                            switch (parser.getAttributeName(i)) {
                                case "color": {
                                    // The colour string is resolved by the ResourceMap rather than
                                    // parsed here.
                                    drawable.setColor(map.getColor(val));
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case "gradient": {
                        // Start and end default to blue and white, and either colour attribute
                        // sets both, so a gradient naming only endColor starts from blue.
                        int startColor = Color.BLUE;
                        int endColor = Color.WHITE;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String val = parser.getAttributeValue(i);
                            switch (parser.getAttributeName(i)) {
                                case "startColor": {
                                    startColor = map.getColor(val);
                                    drawable.setColors(new int[]{startColor, endColor});
                                    break;
                                }
                                case "endColor": {
                                    endColor = map.getColor(val);
                                    drawable.setColors(new int[]{startColor, endColor});
                                    break;
                                }
                                case "type": {
                                    // Type values other than the three listed leave the gradient
                                    // type unchanged.
                                    switch (val) {
                                        case "linear": {
                                            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                                            break;
                                        }
                                        case "radial": {
                                            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                                            break;
                                        }
                                        case "sweep": {
                                            drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case "gradientRadius":
                                    drawable.setGradientRadius(value2pixel(c, val));
                                    break;
                                case "angle": {
                                    // The angle must be a plain integer, so a value such as 45.0
                                    // makes parseInt throw out of this method. Only multiples of
                                    // 45 from 0 to 315 are mapped, turning counter-clockwise from
                                    // left-to-right so that 90 runs bottom to top; any other
                                    // value, such as 30 or 360, leaves the orientation as it was.
                                    switch (Integer.parseInt(val)) {
                                        case 0: {
                                            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                                            break;
                                        }
                                        case 45: {
                                            drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                                            break;
                                        }
                                        case 90: {
                                            drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                                            break;
                                        }
                                        case 135: {
                                            drawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                                            break;
                                        }
                                        case 180: {
                                            drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                                            break;
                                        }
                                        case 225: {
                                            drawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                                            break;
                                        }
                                        case 270: {
                                            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                                            break;
                                        }
                                        case 315: {
                                            drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // Without this advance the inner loop would handle the same start tag forever.
                parser.next();
            }
        }

        return drawable;
    }

    /**
     * Opens the file at path and delegates to the stream overload; a file that cannot be opened
     * throws from the FileInputStream constructor.
     */
    public static GradientDrawable infalte(Context c, ResourceMap map, String path) throws Exception {
        InputStream stream = new FileInputStream(path);
        return infalte(c, map, stream);
    }

    /**
     * Splits the string into a numeric part and its last two characters as the unit, so a string
     * shorter than two characters, or one with no unit such as "12", throws. Example: "12dp" at
     * density 2 gives 24.
     */
    public static float value2pixel(Context c, String value) {
        float val = Float.parseFloat(value.substring(0, value.length() - 2));
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        float density = metrics.density;
        String unit = value.substring(value.length() - 2, value.length());
        switch (unit) {
            // Points and pixels are both returned as the bare number, with no scaling.
            case "pt": {
                return val;
            }
            case "px": {
                return val;
            }
            case "dp": {
                return val * density;
            }
            case "sp": {
                // The framework scales sp with the display's font scaling, so the result follows
                // the text-size setting as well as density.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, val, metrics);
            }
        }
        // Any other two-letter suffix falls through and the bare number is returned, so "3in"
        // yields 3.
        return val;
    }
}
