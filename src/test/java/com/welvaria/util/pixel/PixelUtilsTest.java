/*
 * Checks getDistance: a point shifted by 3 and 4 is at distance 5.
 */
package com.welvaria.util.pixel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PixelUtilsTest {
    @Test
    public void distanceIsEuclidean() {
        assertEquals(5.0, PixelUtils.getDistance(1, 2, 4, 6), 0);
    }
}
