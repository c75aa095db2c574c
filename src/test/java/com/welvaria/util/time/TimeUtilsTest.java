/*
 * Checks the relative labels TimeUtils.getTimeInfo gives for times at several distances before and
 * after now, and one fixed-pattern format of an epoch offset.
 */
package com.welvaria.util.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {
    @Test
    public void describesTheLargestUnitPassedAndFormats() {
        // now is read once, so every case is measured from the same instant.
        long now = System.currentTimeMillis(), minute = 60_000L, day = 24 * 60 * minute;
        assertEquals("刚刚", TimeUtils.getTimeInfo(now - 30_000));
        assertEquals("5分钟前", TimeUtils.getTimeInfo(now - 5 * minute));
        assertEquals("3小时前", TimeUtils.getTimeInfo(now - 3 * 60 * minute));
        assertEquals("2天前", TimeUtils.getTimeInfo(now - 2 * day));
        // 31 days counts as one month.
        assertEquals("1个月前", TimeUtils.getTimeInfo(now - 31 * day));
        assertEquals("1年前", TimeUtils.getTimeInfo(now - 400 * day));
        assertEquals("未来时间", TimeUtils.getTimeInfo(now + day));
        // 400 days after the epoch is early February 1971 (365 days reach January 1). The extra
        // half day keeps the date inside February in any time zone.
        assertEquals("1971-02", TimeUtils.formatTime("yyyy-MM", 400 * day + day / 2));
    }
}
