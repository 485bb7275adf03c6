/*
 * Runs ScreenMetrics.initScreenMetrics under the test's display and checks the chosen set: size,
 * config file name, centre, scale and Constants.nameWidth.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenMetricsTest
{
    /**
     * The fields are static, so each test first restores the defaults, 1280x720, centerY -1 and
     * scale 1. Any 800x480, 0 or 0.625 that follows must then come from initScreenMetrics.
     */
    @Before
    public void restoreTheDefaults()
    {
        ScreenMetrics.screenWidth = 1280;
        ScreenMetrics.screenHeight = 720;
        ScreenMetrics.configFileName = "config.data";
        ScreenMetrics.centerY = -1;
        ScreenMetrics.scale = 1.0F;
    }

    @Test
    public void an800x480DisplayTakesThe800x480Set()
    {
        ScreenMetrics.initScreenMetrics();
        assertEquals(800, ScreenMetrics.screenWidth);
        assertEquals(480, ScreenMetrics.screenHeight);
        assertEquals("config_800x480.data", ScreenMetrics.configFileName);
    }

    @Test
    public void centreAndScaleFollowTheChosenSet()
    {
        ScreenMetrics.initScreenMetrics();
        assertEquals(0, ScreenMetrics.centerY);
        // 0.625 is exact as a float, so a zero delta is enough.
        assertEquals(0.625F, ScreenMetrics.scale, 0F);
        assertEquals(70, Constants.nameWidth);
    }
}
