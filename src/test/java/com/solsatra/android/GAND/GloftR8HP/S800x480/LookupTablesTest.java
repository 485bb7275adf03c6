/*
 * Checks the values that LookupTables holds once the 800x480 screen metrics are chosen: the scale
 * level 2 sizes, the values derived from the 800 width, the character indexes and the lengths of
 * the item tables. Each test only reads static fields, after the setup below has run.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The tables read the metrics once, so the 800x480 set is chosen before they are first read.
@RunWith(RobolectricTestRunner.class)
public class LookupTablesTest
{
    @Before
    public void choose800x480()
    {
        // Runs before every test, so the metrics are set before any table field is read, whichever
        // test runs first.
        ScreenMetrics.initScreenMetrics();
    }

    @Test
    public void sizesAtScaleLevel2()
    {
        assertEquals(2, DisplayScale.scaleLevel);
        assertEquals(340, LookupTables.panelTopWide);
        assertEquals(580, LookupTables.listHeightLarge);
        assertEquals(788, LookupTables.viewWidthScaled);
        assertEquals(985, LookupTables.viewHeightScaled);
        assertEquals(45, LookupTables.bottomBarY);
        assertEquals(33, LookupTables.bottomBarHeight);
        assertArrayEquals(new int[]{142, 134, 134, 107}, LookupTables.slotWidths);
        assertEquals(67, LookupTables.cardWidth);
        assertEquals(44, LookupTables.spacingA);
        assertEquals(56, LookupTables.spacingB);
        assertEquals(102, LookupTables.rightColumnX);
        assertEquals(64, LookupTables.leftColumnX);
        assertEquals(13107, LookupTables.zoomScale);
        assertEquals(15360, LookupTables.bigScale);
        // Ties the fourth length step to the step unit itself, not to a fixed number.
        assertEquals(LookupTables.stepUnit, LookupTables.lengthSteps[3]);
    }

    @Test
    public void widthDerivedValuesAt800()
    {
        assertEquals(800, LookupTables.screenWidth);
        assertEquals(-83, LookupTables.centerOffset);
        assertEquals(700, LookupTables.centerX);
    }

    @Test
    public void characterIndexesSpanAToZ()
    {
        // The index for zero lies past the letters: A at 0, Z at 26, zero at 52.
        assertEquals(52, LookupTables.charIndexZero);
        assertEquals(0, LookupTables.charIndexA);
        assertEquals(26, LookupTables.charIndexZ);
    }

    @Test
    public void itemCountMatchesItsTables()
    {
        // Each of the three tables must hold exactly one entry per item, so a table that grows
        // alone fails here.
        assertEquals(LookupTables.keyCodesPrimary.length, LookupTables.itemCount);
        assertEquals(LookupTables.menuItemIds.length, LookupTables.itemCount);
        assertEquals(LookupTables.menuItemIdsB.length, LookupTables.itemCount);
    }
}
