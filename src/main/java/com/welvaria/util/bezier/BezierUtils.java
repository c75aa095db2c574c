/*
 * Evaluates points on quadratic and cubic Bezier curves at parameter t using the Bernstein
 * weighted sum of the control points, returning a new PointF on each call.
 */
package com.welvaria.util.bezier;

import android.graphics.PointF;

/**
 * Bezier 曲线工具类
 */
public class BezierUtils {

    public static PointF CalculateBezierPointForQuadratic(float t, PointF p0, PointF p1, PointF p2) {
        PointF point = new PointF();
        float temp = 1 - t;
        // At t = 0.5 the weights are 0.25, 0.5 and 0.25, so p0=(0,0), p1=(2,2) and p2=(4,0) give x
        // = 0 + 1 + 1 = 2 and y = 0 + 1 + 0 = 1.
        point.x = (float) (Math.pow(temp, 2) * p0.x + 2 * t * temp * p1.x + Math.pow(t, 2) * p2.x);
        point.y = (float) (Math.pow(temp, 2) * p0.y + 2 * t * temp * p1.y + Math.pow(t, 2) * p2.y);
        return point;
    }

    public static PointF CalculateBezierPointForCubic(float t, PointF p0, PointF p1, PointF p2, PointF p3) {
        PointF point = new PointF();

        double temp = 1 - t;
        // The weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3 sum to 1, so t=0 returns p0 and t=1
        // returns p3; t is not clamped.
        point.x = (float) (p0.x * Math.pow(temp, 3) + 3 * p1.x * t * Math.pow(temp, 2) + 3 * p2.x * Math.pow(t, 2) * temp + p3.x * Math.pow(t, 3));
        point.y = (float) (p0.y * Math.pow(temp, 3) + 3 * p1.y * t * Math.pow(temp, 2) + 3 * p2.y * Math.pow(t, 2) * temp + p3.y * Math.pow(t, 3));
        return point;
    }
}
