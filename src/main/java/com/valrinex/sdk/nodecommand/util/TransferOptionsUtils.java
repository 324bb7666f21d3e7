/*
 * Groups the enums for transfer options such as authentication, cipher, direction, rate policy and
 * resume mode. Each constant carries a lower-case option string returned by getName, which can
 * differ from the constant's Java name, as with AES128 and "aes-128". Each package-private toType
 * maps that string back by exact, case-sensitive comparison. Any other string, including null and
 * "unknown", gives UNKNOWN.
 */
package com.valrinex.sdk.nodecommand.util;

/**
 * A collection of utility methods for manipulating/validating properties.
 */
public class TransferOptionsUtils
{

    /**
     * UNKNOWN is the fallback for unmatched strings and is never matched by name itself.
     */
    public enum Authentication
    {
        UNKNOWN("unknown"), PASSWORD("password"), TOKEN("token");
        private final String name;
        Authentication(String pName)
        {
            name = pName;
        }

        public String getName()
        {
            return name;
        }

        /**
         * A null or differently cased value such as "Password" fails every equals check and falls
         * through to UNKNOWN.
         */
        static Authentication toType(String pName)
        {
            if (PASSWORD.name.equals(pName))
            {
                return PASSWORD;
            }
            if (TOKEN.name.equals(pName))
            {
                return TOKEN;
            }
            return UNKNOWN;
        }
    }

    /**
     * The option string "aes-128" differs from the constant name AES128, so getName and name()
     * must not be swapped when reading or writing it.
     */
    public enum Cipher
    {
        UNKNOWN("unknown"), NONE("none"), AES128("aes-128");
        private final String name;
        Cipher(String pName)
        {
            name = pName;
        }

        public String getName()
        {
            return name;
        }

        static Cipher toType(String pName)
        {
            if (NONE.name.equals(pName))
            {
                return NONE;
            }
            if (AES128.name.equals(pName))
            {
                return AES128;
            }
            return UNKNOWN;
        }
    }

    /**
     * ENCRYPT and DECRYPT are matched by their lower-case option strings; any other value maps to
     * UNKNOWN.
     */
    public enum ContentProtection
    {
        UNKNOWN("unknown"), ENCRYPT("encrypt"), DECRYPT("decrypt");
        private final String name;
        ContentProtection(String pName)
        {
            name = pName;
        }

        public String getName()
        {
            return name;
        }

        static ContentProtection toType(String pName)
        {
            if (ENCRYPT.name.equals(pName))
            {
                return ENCRYPT;
            }
            if (DECRYPT.name.equals(pName))
            {
                return DECRYPT;
            }
            return UNKNOWN;
        }
    }

    /**
     * Maps "send" and "receive" to their constants and anything else to UNKNOWN.
     */
    public enum Direction
    {
        UNKNOWN("unknown"), SEND("send"), RECEIVE("receive");
        private final String name;
        Direction(String pName)
        {
            name = pName;
        }

        public String getName()
        {
            return name;
        }

        static Direction toType(String pName)
        {
            if (SEND.name.equals(pName))
            {
                return SEND;
            }
            if (RECEIVE.name.equals(pName))
            {
                return RECEIVE;
            }
            return UNKNOWN;
        }
    }

    /**
     * The option strings are distinct, so the order of the checks in toType does not change its
     * result.
     */
    public enum RatePolicy
    {
        UNKNOWN("unknown"), FIXED("fixed"), HIGH("high"), FAIR("fair"), LOW("low");
        private final String name;
        RatePolicy(String pName)
        {
            name = pName;
        }

        public String getName()
        {
            return name;
        }

        static RatePolicy toType(String pName)
        {
            if (FIXED.name.equals(pName))
            {
                return FIXED;
            }
            if (HIGH.name.equals(pName))
            {
                return HIGH;
            }
            if (LOW.name.equals(pName))
            {
                return LOW;
            }
            if (FAIR.name.equals(pName))
            {
                return FAIR;
            }
            return UNKNOWN;
        }
    }

    /**
     * The checksum modes use underscores in their option strings, for example "sparse_checksum"
     * for SPARSE_CHECKSUM; a hyphenated spelling gives UNKNOWN.
     */
    public enum Resume
    {
        UNKNOWN("unknown"), NONE("none"), FULL_CHECKSUM("full_checksum"), SPARSE_CHECKSUM("sparse_checksum"), ATTRIBUTES("attributes");
        private final String name;
        Resume(String pName)
        {
            name = pName;
        }

        public String getName()
        {
            return name;
        }

        static Resume toType(String pName)
        {
            if (FULL_CHECKSUM.name.equals(pName))
            {
                return FULL_CHECKSUM;
            }
            if (SPARSE_CHECKSUM.name.equals(pName))
            {
                return SPARSE_CHECKSUM;
            }
            if (ATTRIBUTES.name.equals(pName))
            {
                return ATTRIBUTES;
            }
            if (NONE.name.equals(pName))
            {
                return NONE;
            }
            return UNKNOWN;
        }
    }

    /**
     * Has the same option strings as RatePolicy but is a separate type, so a value of one cannot
     * be used where the other is expected without mapping it through its name.
     */
    public enum RatePolicyAllowed
    {
        UNKNOWN("unknown"), FIXED("fixed"), HIGH("high"), FAIR("fair"), LOW("low");
        private final String name;
        RatePolicyAllowed(String pName)
        {
            name = pName;
        }

        public String getName()
        {
            return name;
        }

        static RatePolicyAllowed toType(String pName)
        {
            if (FIXED.name.equals(pName))
            {
                return FIXED;
            }
            if (HIGH.name.equals(pName))
            {
                return HIGH;
            }
            if (LOW.name.equals(pName))
            {
                return LOW;
            }
            if (FAIR.name.equals(pName))
            {
                return FAIR;
            }
            return UNKNOWN;
        }
    }
}
