package com.valrinex.sdk.nodecommand.util;

import com.valrinex.sdk.nodecommand.connection.NodeRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Service request helpers.
 */
public class ServiceUtils
{
    /**
     * Builds the URL of a request: its endpoint, its resource path, and its query parameters with
     * their values encoded. A parameter with several values is repeated, once per value.
     *
     * @param pRequest the request.
     * @return the URL.
     */
    public static URL convertRequestToUrl(NodeRequest<?> pRequest)
    {
        StringBuilder url = new StringBuilder(pRequest.getEndpoint().toString());
        if (url.length() > 0 && url.charAt(url.length() - 1) == '/')
        {
            url.setLength(url.length() - 1);
        }

        String path = pRequest.getResourcePath();
        if (path != null && path.length() > 0)
        {
            if (!path.startsWith("/"))
            {
                url.append('/');
            }
            url.append(HttpUtils.urlEncode(path, true));
        }

        char separator = '?';
        for (Map.Entry<String, List<String>> param : pRequest.getParameters().entrySet())
        {
            for (String value : param.getValue())
            {
                url.append(separator).append(HttpUtils.urlEncode(param.getKey(), false));
                if (value != null)
                {
                    url.append('=').append(HttpUtils.urlEncode(value, false));
                }
                separator = '&';
            }
        }

        try
        {
            return new URL(url.toString());
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException("Invalid request URL [" + url + "]", e);
        }
    }
}
