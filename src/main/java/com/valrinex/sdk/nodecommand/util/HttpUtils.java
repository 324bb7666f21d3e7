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
     * @param pPath true for a path: keeps '/' and the escapes already in it, such as "%2F" in a
     *              segment escaped with false.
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
            return pPath ? encoded.replace("%2F", "/").replaceAll("%25([0-9A-Fa-f]{2})", "%$1") : encoded;
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
