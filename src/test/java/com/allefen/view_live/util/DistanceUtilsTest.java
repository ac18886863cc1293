/*
 * Checks that the swimming pace formatter turns seconds per metre into minutes and seconds per 100
 * yards for a US locale, and per 100 metres for a UK one.
 */
package com.allefen.view_live.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class DistanceUtilsTest {

    @Test
    public void swimmingPaceInYardsConvertsSecondsPerMetreExactly() {
        // 1 s/m is 91.44 s per 100 yd: 01'31".
        assertEquals("01'31\"/100yd", DistanceUtils.convertAverageSwimming(1.0, Locale.US));
        // At 1 s/m, 100 m take 100 s, which reads as 01'40".
        assertEquals("01'40\"/100m", DistanceUtils.convertAverageSwimming(1.0, Locale.UK));
    }
}
