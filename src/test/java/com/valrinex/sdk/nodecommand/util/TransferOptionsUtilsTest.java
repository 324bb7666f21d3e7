/*
 * Checks that the resume option text "none" reads as Resume.NONE and that NONE writes back as
 * "none".
 */
package com.valrinex.sdk.nodecommand.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Transfer option texts read and written back. */
public class TransferOptionsUtilsTest {

    @Test
    public void readsAndWritesTheTextForNoResume() {
        assertEquals(TransferOptionsUtils.Resume.NONE, TransferOptionsUtils.Resume.toType("none"));
        assertEquals("none", TransferOptionsUtils.Resume.NONE.getName());
    }
}
