/*
 * Euclidean distance between two points; (0,0) to (3,4) gives 5.
 */
package com.welvaria.util.pixel;

public class PixelUtils {
	public static double getDistance(double x1,double y1,double x2,double y2){
        return Math.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));
    }
}
