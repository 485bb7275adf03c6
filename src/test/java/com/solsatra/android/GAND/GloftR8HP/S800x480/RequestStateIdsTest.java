/*
 * Checks that RequestStateIds.getAllStates gives the codes 1 to 8 and that writing to the returned
 * array leaves later calls unchanged.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RequestStateIdsTest
{
    @Test
    public void getAllStatesReturnsACopyOfTheCodesOneToEight()
    {
        int[] states = RequestStateIds.getAllStates();
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8}, states);
        // Changing the first element here would show in the next call if the array were shared.
        states[0] = 99;
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8}, RequestStateIds.getAllStates());
    }
}
