/*
 * Checks over 1000 calls that SeedGenerator.next returns (previous × 1581 + 1) mod 100000000.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SeedGeneratorTest
{
    @Test
    public void eachSeedIsThePreviousTimes1581PlusOneModulo100000000()
    {
        // A long, since previous × 1581 can pass the int range.
        long previous = SeedGenerator.next();
        for (int i = 0; i < 1000; i++)
        {
            int next = SeedGenerator.next();
            assertEquals((previous * 1581 + 1) % 100000000, next);
            previous = next;
        }
    }
}
