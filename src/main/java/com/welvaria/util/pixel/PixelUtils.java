package com.welvaria.util.pixel;

public class PixelUtils {
	public static double getDistance(double a1,double f1,double a2,double f2){
        return Math.sqrt(((a2 - a1) * (a2 - a1)) + ((f2 - f1) * (f2 - f1)));
    }
}
