package com.valrinex.sdk.nodecommand.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of utility methods for working with and retrieving information
 * from the compile/runtime environment.
 */
public final class EnvUtils
{
    private static final int UNKNOWN = -1;

    private static final Logger LOGGER = LoggerFactory.getLogger(EnvUtils.class);

    /**
     * Caches the parsed version. After a failed detection it stays -1, so detection runs again on
     * each call.
     */
    private static int sJreVersion = UNKNOWN;

    /**
     * Returns the Java (JRE) version of this process, or -1 if not found.
     *
     * @return The Java (JRE) version of this process, or -1 if not found
     */
    public static int jreVersion()
    {
        if (sJreVersion != UNKNOWN)
        {
            return sJreVersion;
        }

        // prioritize runtime version.
        String version = System.getProperty("java.runtime.version");
        // An empty runtime version counts as missing, the same as null.
        if (version == null || version.length() == 0)
        {
            version = System.getProperty("java.version");
        }

        if (version != null && version.length() != 0)
        {
            if (version.length() >= 3)
            {
                try
                {
                    // "1.8.0_292" gives 8; from Java 9 on the major version comes first, so
                    // "9+181" gives 9 and "17.0.15+6" gives 17. A non-number leaves -1.
                    String[] parts = version.split("[._+-]");
                    sJreVersion = Integer.parseInt("1".equals(parts[0]) ? parts[1] : parts[0]);
                }
                catch (NumberFormatException e)
                {
                    LOGGER.warn("Failed to parse Java version: " + version);
                }

                LOGGER.debug("Detected Java version: " + sJreVersion + " (" + version + ")");
            }
            else
            {
                LOGGER.warn("Failed to parse Java version: " + version);
            }
        }
        else
        {
            LOGGER.warn("Java version not found");
        }

        return sJreVersion;
    }

}
