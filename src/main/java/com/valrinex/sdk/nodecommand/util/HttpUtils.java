package com.valrinex.sdk.nodecommand.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * HTTP helpers.
 */
public class HttpUtils
{
    /**
     * Percent-encodes a value as UTF-8, with spaces as "%20". A null value gives "".
     *
     * @param pValue the value to encode.
     * @param pPath true to keep '/' as is, for a path.
     * @return the encoded value.
     */
    public static String urlEncode(String pValue, boolean pPath)
    {
        if (pValue == null)
        {
            return "";
        }
        try
        {
            String encoded = URLEncoder.encode(pValue, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");
            return pPath ? encoded.replace("%2F", "/") : encoded;
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
