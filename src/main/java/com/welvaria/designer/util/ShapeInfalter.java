/*
 * Builds a GradientDrawable from Android shape XML by walking the parser's events and applying the
 * attributes of solid, corners, gradient and stroke tags to one drawable as they are read. Colors
 * are resolved through ResourcesManager.getColor, so resource references, theme attributes and hex
 * literals all work, and sizes go through value2pixel. Any other tag, including the root and its
 * shape attribute, is passed over. Exceptions from parsing or value conversion propagate to the
 * caller.
 */
package com.welvaria.designer.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ShapeInfalter {

    /**
     * Attributes are applied in the order they appear, so a later tag of the same kind overrides
     * settings made by an earlier one.
     */
    public static GradientDrawable infalte(Context context, ResourcesManager resource, InputStream inputStream) throws Exception {

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        GradientDrawable drawable = new GradientDrawable();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Handles a run of back-to-back start tags. After each handled tag the parser advances
            // one event, and if that event is again a start tag it is handled here without going
            // back to the outer loop, which otherwise steps past text and end events.
            while (parser.getEventType() == XmlPullParser.START_TAG && parser.getName() != null) {
                switch (parser.getName()){
                    case "solid":{
                        for (int i=0;i<parser.getAttributeCount();i++){
                            String attributeValue = parser.getAttributeValue(i);
                            String attributeName = parser.getAttributeName(i);
                            switch (attributeName){
                                case "color":{
                                    drawable.setColor(resource.getColor(attributeValue));
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case "corners":{
                        // Per-corner radii default to 0, so corners not named stay square.
                        float topLeftRadius = 0;
                        float topRightRadius = 0;
                        float bottomLeftRadius = 0;
                        float bottomRightRadius = 0;
                        boolean isAllCorners =false;
                        for (int i=0;i<parser.getAttributeCount();i++){
                            String attributeValue = parser.getAttributeValue(i);
                            String attributeName = parser.getAttributeName(i);
                            switch (attributeName){
                                case "topLeftRadius":{
                                    topLeftRadius = value2pixel(context, attributeValue);
                                    break;
                                }
                                case "topRightRadius":{
                                    topRightRadius = value2pixel(context, attributeValue);
                                    break;
                                }
                                case "bottomLeftRadius":{
                                    bottomLeftRadius = value2pixel(context, attributeValue);
                                    break;
                                }
                                case "bottomRightRadius":{
                                    bottomRightRadius = value2pixel(context, attributeValue);
                                    break;
                                }
                                case "radius":{
                                    isAllCorners =true;
                                    drawable.setCornerRadius(value2pixel(context, attributeValue));
                                    break;
                                }
                            }
                            // Until a "radius" attribute is seen, the radii array is reapplied
                            // after every attribute. The array takes x and y for top-left,
                            // top-right, bottom-right and bottom-left in turn, so
                            // topLeftRadius="4dp" at density 2 gives 8,8 in the first pair.
                            if(!isAllCorners){
                                drawable.setCornerRadii(new float[]{topLeftRadius,topLeftRadius,topRightRadius,topRightRadius,bottomRightRadius,bottomRightRadius,bottomLeftRadius,bottomLeftRadius});
                            }
                        }
                        break;
                    }
                    case "gradient":{

                        // These defaults fill whichever end is not given: startColor="#FF0000"
                        // alone yields red to white. Each color attribute reapplies the pair with
                        // the latest values.
                        int startColor = Color.BLUE;
                        int endColor = Color.WHITE;

                        for (int i=0;i<parser.getAttributeCount();i++){
                            String attributeValue = parser.getAttributeValue(i);
                            String attributeName = parser.getAttributeName(i);
                            switch (attributeName){
                                case "angle":{
                                    // The angle must parse as an integer, or NumberFormatException
                                    // escapes. Only multiples of 45 from 0 to 315 change the
                                    // orientation; other values leave it as it was.
                                    int angle = Integer.parseInt(attributeValue);
                                    switch (angle){
                                        case 0:{
                                            //the gradient goes from left to right.
                                            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                                            break;
                                        }case 45:{
                                            //the gradient goes from top-left to bottom-right.
                                            drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                                            break;
                                        }case 90:{
                                            //the gradient goes from top to bottom.
                                            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                                            break;
                                        }case 135:{
                                            //the gradient goes from top-right to bottom-left.
                                            drawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                                            break;
                                        }case 180:{
                                            //the gradient goes from right to left.
                                            drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                                            break;
                                        }case 225:{
                                            //the gradient goes from bottom-right to top-left.
                                            drawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                                            break;
                                        }case 270:{
                                            //the gradient goes from bottom to top.
                                            drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                                            break;
                                        }case 315:{
                                            //the gradient goes from bottom-left to top-right.
                                            drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                                            break;
                                        }
                                    }
                                    break;
                                }case "endColor":{
                                    endColor = resource.getColor(attributeValue);
                                    drawable.setColors(new int[]{startColor,endColor});
                                    break;
                                }case "gradientRadius":{
                                    drawable.setGradientRadius(value2pixel(context, attributeValue));
                                    break;
                                }case "startColor":{
                                    startColor = resource.getColor(attributeValue);
                                    drawable.setColors(new int[]{startColor,endColor});
                                    break;
                                }case "type":{
                                    // Unknown type names leave the gradient type unchanged.
                                    switch (attributeValue){
                                        case "linear":{
                                            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                                            break;
                                        }case "radial":{
                                            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                                            break;
                                        }case "sweep":{
                                            drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case "stroke":{
                        // Width starts at 1 pixel and color at black. Each width or color
                        // attribute reapplies the stroke with the values seen so far, so the last
                        // one sets both.
                        int width = 1;
                        int strokeColor = Color.BLACK;

                        for (int i=0;i<parser.getAttributeCount();i++){
                            String attributeValue = parser.getAttributeValue(i);
                            String attributeName = parser.getAttributeName(i);
                            switch (attributeName){
                                case "color":{
                                    strokeColor = resource.getColor(attributeValue);
                                    drawable.setStroke(width,strokeColor);
                                    break;
                                }case "width":{
                                    // The pixel width is truncated: "1.5dp" at density 2 gives 3,
                                    // and "0.3dp" at density 2 gives 0.
                                    width = (int)value2pixel(context, attributeValue);
                                    drawable.setStroke(width,strokeColor);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                parser.next();
            }
        }

        return drawable;
    }


    public static GradientDrawable infalte(Context context,ResourcesManager resource, String path) throws Exception {
        // Opens the file at path and parses it with the stream overload.
        return infalte(context,resource,new FileInputStream(path));
    }


    /**
     * Treats the last two characters as the unit and parses the rest as a number. "8dp" at density
     * 2.0 gives 16.0, "12sp" is scaled by the font scale through TypedValue, and any other suffix
     * such as "px" leaves the number as it is. Input shorter than two characters, or with a
     * non-numeric body, throws.
     */
    public static float value2pixel(Context context, String value){
        float num = Float.parseFloat(value.substring(0,value.length()-2));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String unit = value.substring(value.length()-2,value.length());
        float result = num;
        switch (unit){
            case "dp":{
                result = num * metrics.density;
                break;
            }case "sp":{
                result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,num,metrics);
                break;
            }
        }
        return result;
    }

}
