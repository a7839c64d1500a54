/*
 * Checks byte counts below one unit and in both unit systems.
 */
package com.bramerel.gal.maxplayer;

import static org.junit.Assert.assertEquals;

import com.bramerel.gal.maxplayer.Utils.TheUtility;

import org.junit.Test;

public class TheUtilityTest {

    @Test
    public void humanReadableByteCountBelowOneUnitSiAndBinary() {
        assertEquals("999 B", TheUtility.humanReadableByteCount(999, true));
        assertEquals("1.5 kB", TheUtility.humanReadableByteCount(1500, true));
        assertEquals("1.5 KiB", TheUtility.humanReadableByteCount(1536, false));
        // log(4e9) over log(1024) floors to 3, so GiB: 4e9 / 1024³ is 3.73, shown as 3.7.
        assertEquals("3.7 GiB", TheUtility.humanReadableByteCount(4_000_000_000L, false));
    }
}
