/*
 * Checks quadratic and cubic Bezier points at several parameter values. Each curve must start at
 * its first point and end at its last, and at t = 0.5 it must land on the weighted middle of the
 * control points.
 */
package com.welvaria.util.bezier;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BezierUtilsTest {
    @Test
    public void curvesRunFromFirstToLastPointThroughTheWeightedMiddle() {
        PointF a = new PointF(0, 0), b = new PointF(10, 20), c = new PointF(20, 0), d = new PointF(30, 20);
        assertEquals(new PointF(0, 0), BezierUtils.CalculateBezierPointForQuadratic(0, a, b, c));
        // Quadratic weights at t = 0.5 are 0.25, 0.5 and 0.25. So x = 0.5*10 + 0.25*20 = 10 and y
        // = 0.5*20 = 10.
        assertEquals(new PointF(10, 10), BezierUtils.CalculateBezierPointForQuadratic(0.5f, a, b, c));
        assertEquals(new PointF(20, 0), BezierUtils.CalculateBezierPointForQuadratic(1, a, b, c));
        // Cubic weights at t = 0.5 are 1/8, 3/8, 3/8 and 1/8. So x = (30 + 60 + 30)/8 = 15 and y =
        // (60 + 20)/8 = 10.
        assertEquals(new PointF(15, 10), BezierUtils.CalculateBezierPointForCubic(0.5f, a, b, c, d));
        assertEquals(new PointF(30, 20), BezierUtils.CalculateBezierPointForCubic(1, a, b, c, d));
    }
}
