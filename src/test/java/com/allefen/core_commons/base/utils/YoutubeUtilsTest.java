/*
 * Checks how YoutubeUtils.getTimingVideo turns a link's t parameter into seconds, including a bare
 * number and a link without t.
 */
package com.allefen.core_commons.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeUtilsTest {

    @Test
    public void timingIsReadInSeconds() {
        assertEquals(30, YoutubeUtils.getTimingVideo("https://www.youtube.com/watch?v=abc&t=30s"));
        // 1m30s is 1 × 60 + 30 = 90.
        assertEquals(90, YoutubeUtils.getTimingVideo("https://www.youtube.com/watch?v=abc&t=1m30s"));
        assertEquals(120, YoutubeUtils.getTimingVideo("https://www.youtube.com/watch?v=abc&t=2m"));
        // A bare number is minutes.
        assertEquals(2700, YoutubeUtils.getTimingVideo("https://www.youtube.com/watch?v=abc&t=45"));
        // With no t parameter the result is 0.
        assertEquals(0, YoutubeUtils.getTimingVideo("https://www.youtube.com/watch?v=abc"));
    }
}
