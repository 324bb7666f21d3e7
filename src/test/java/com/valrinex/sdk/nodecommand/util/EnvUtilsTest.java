package com.valrinex.sdk.nodecommand.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Java version of this process. */
public class EnvUtilsTest {

    @Test
    public void readsTheMajorVersionOfThisRuntime() {
        // "1.8" up to Java 8, then "9", "17" and so on.
        String spec = System.getProperty("java.specification.version");
        assertEquals(Integer.parseInt(spec.startsWith("1.") ? spec.substring(2) : spec), EnvUtils.jreVersion());
    }
}
