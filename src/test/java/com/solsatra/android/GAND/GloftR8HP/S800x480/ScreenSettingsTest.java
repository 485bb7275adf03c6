/*
 * Checks the static results of ScreenSettings: update centres the 480x320 layout on the 800x480
 * display, and applyMemoryProfile derives BitConfig's levels and buffer from DeviceLevel.tier and
 * GameState.lowMemory.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScreenSettingsTest
{
    @Test
    public void updateCentresThe480x320LayoutOnThe800x480Display()
    {
        ScreenSettings.update();
        // (800 − 480) / 2 = 160 and (480 − 320) / 2 = 80; the float check below allows no
        // difference.
        assertEquals(160, ScreenMetrics.centerX);
        assertEquals(80, ScreenMetrics.centerY);
        assertEquals(1.21875F, ScreenMetrics.pixelToUnit, 0F);
    }

    @Test
    public void memoryProfileSetsBothLevelsToTheTierValue()
    {
        DeviceLevel.tier = 1;
        GameState.lowMemory = false;
        ScreenSettings.applyMemoryProfile();
        assertEquals(4, BitConfig.cacheLevel);
        assertEquals(4, BitConfig.preloadLevel);
        assertEquals(1048576, BitConfig.bufferSize);
    }

    @Test
    public void lowMemoryHalvesTheBuffer()
    {
        GameState.lowMemory = true;
        ScreenSettings.applyMemoryProfile();
        assertEquals(524288, BitConfig.bufferSize);
    }
}
