package com.ralnodor.passenger.common.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class GpsCoordinateUtilsTest {
    @Test
    public void shiftsPointsInChinaOnlyToGcj02() {
        // Reference pair (lat 45, lon 123) from a published coordinate library's tests.
        assertArrayEquals(new double[]{45.00197815, 123.00607541}, GpsCoordinateUtils.calWGS84toGCJ02(45, 123), 5e-6);
        // Tokyo lies outside China: unchanged.
        assertArrayEquals(new double[]{35.6812, 139.7671}, GpsCoordinateUtils.calWGS84toGCJ02(35.6812, 139.7671), 0);
    }
}
