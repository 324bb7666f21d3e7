package com.valrinex.sdk.nodecommand.util;

import java.util.Locale;

public class StringUtils
{

    public static String toCommaString(Object[] pStates)
    {
        // Defaults to lower case.
        return toCommaString(pStates, Boolean.TRUE);
    }

    /**
     * @param pStates an array to list in comma form.
     * @param pToLower lower-case the result if true, the upper-case if false,
     *                 or null to not convert the values.
     * @return a comma-separated list of values.
     */
    public static String toCommaString(Object[] pStates, Boolean pToLower)
    {
        String result = null;
        // A null or empty array gives null, not "".
        if (pStates != null && pStates.length > 0)
        {
            StringBuilder value = new StringBuilder();
            String separator = "";
            for(int i=0; i < pStates.length ; i++)
            {
                // Null elements are skipped. For example, {"A", "b"} gives "a,b".
                if (pStates[i] != null)
                {
                    String v = pStates[i].toString();
                    if (pToLower != null)
                    {
                        // Locale.US keeps the case mapping independent of the default locale.
                        v = (pToLower ? v.toLowerCase(Locale.US) : v.toUpperCase(Locale.US));
                    }

                    value.append(separator).append(v);
                    separator = ",";
                }
            }

            result = value.toString();
        }
        return result;
    }

}
