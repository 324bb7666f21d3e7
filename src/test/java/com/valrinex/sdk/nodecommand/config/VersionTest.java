/*
 * Checks Version.compareTo: parts compare as numbers, a missing trailing part counts as zero, an
 * extra part ranks higher, a null or unparsable version ranks below a valid one, and two invalid
 * versions tie.
 */
package com.valrinex.sdk.nodecommand.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The version ordering that gates watch folders. */
public class VersionTest {

    private static int compare(String pA, String pB) {
        return new Version(pA).compareTo(new Version(pB));
    }

    @Test
    public void ordersVersionsPartByPart() {
        // 10 beats 6 as a number, though as text "10" would sort below "6".
        assertTrue(compare("3.10.0", "3.6.2") > 0);
        assertTrue(compare("3.6.1", "3.6.2") < 0);
        assertEquals(0, compare("3.6.2", "3.6.2"));
        assertEquals(0, compare("3.6.0", "3.6"));
        assertTrue(compare("3.6.2.1", "3.6.2") > 0);
    }

    @Test
    public void ranksAnInvalidVersionBelowAValidOne() {
        assertTrue(compare("unknown", "3.6.2") < 0);
        assertTrue(compare("3.6.2", null) > 0);
        assertEquals(0, compare(null, "x"));
    }
}
