package com.valrinex.sdk.nodecommand.connection;

import com.valrinex.sdk.nodecommand.request.NodeServiceRequest;
import com.valrinex.sdk.nodecommand.request.RequestSerializer;
import com.valrinex.sdk.nodecommand.response.ErrorHandler;
import com.valrinex.sdk.nodecommand.response.ResponseDeserializer;
import com.valrinex.sdk.nodecommand.util.GsonUtils;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable description of one call to a node service: method, endpoint, resource path, query
 * parameters, headers, body stream, and the serializer, deserializer and error handler used around
 * it. Nothing here is synchronized.
 */
public class NodeRequest<T> implements Cloneable {

    /**
     * LinkedHashMap keeps parameter names in the order they were first added. Each name maps to a
     * list, so the same name can repeat.
     */
    private Map<String, List<String>> mParameters = new LinkedHashMap<>();
    /**
     * HashMap keeps no order, so toString lists headers in whatever order the map iterates them.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    private String mResourcePath;
    private URI mEndpoint;
    private String mServiceName;
    private final NodeServiceRequest mOriginalRequest;

    /**
     * POST unless the builder sets another method.
     */
    private HttpMethodName mHttpMethod = HttpMethodName.POST;
    private InputStream mContent;

    private int mTimeOffset;
    private RequestSerializer<T> mRequestSerializer;
    private ResponseDeserializer<?> mResponseDeserializer;
    private ErrorHandler<?> mErrorHandler;

    public NodeRequest(NodeServiceRequest pOriginalRequest, String pServiceName) {
        mServiceName = pServiceName;
        // A null original request becomes the shared NOOP instance, so getOriginalRequest never
        // returns null.
        mOriginalRequest = pOriginalRequest == null ? NodeServiceRequest.NOOP : pOriginalRequest;
    }

    public NodeServiceRequest getOriginalRequest() {
        return mOriginalRequest;
    }

    /**
     * Adds a header to this request. If a header parameter has already been set with this particular
     * request, this value will be overwritten.
     * @param pName The name of the header.
     * @param pValue The value of the header.
     */
    public void addHeader(final String pName, final String pValue) {
        mHeaders.put(pName, pValue);
    }


    /**
     * Returns the headers for this request.
     * @return The headers for this request.
     */
    public Map<String, String> getHeaders() {
        // Returns the live map, not a copy; changes made through it alter this request.
        return mHeaders;
    }

    /**
     * Sets the relative path of the resource in its request URI.
     * @param pResourcePath The relative path of the resource in its request URI to set.
     * @see NodeRequest#getResourcePath().
     */
    public void setResourcePath(final String pResourcePath) {
        mResourcePath = pResourcePath;
    }

    /**
     * Returns the relative path of the resource this request wants to access.
     * @return The relative path of the resource in its requests URI.
     * @see NodeRequest#setResourcePath(String).
     */
    public String getResourcePath() {
        return mResourcePath;
    }


    /**
     * Adds a query string parameter to the requests URL.
     * @param name The name of the query string parameter.
     * @param value The value of the query string parameter.
     */
    public void addParameter(final String name, final String value) {
        // Repeated names append rather than replace: adding a=1 and then a=2 yields a -> [1, 2].
        List<String> paramList = mParameters.get(name);
        if (paramList == null) {
            paramList = new ArrayList<>();
            mParameters.put(name, paramList);
        }
        paramList.add(value);
    }

    /**
     * Returns the set of query string parameters that will be sent with this request.
     *
     * @return The map of all parameters for this request.
     */
    public Map<String, List<String>> getParameters() {
        // Returns the live map; edits to it or to its lists change this request.
        return mParameters;
    }

    /**
     * Adds a query string parameter to the requests URL.
     * @param pName The name of the query string parameter.
     * @param pValue The value of the query string parameter.
     */
    public NodeRequest<T> withParameter(final String pName, final String pValue) {
        addParameter(pName, pValue);
        return this;
    }

    public HttpMethodName getHttpMethod() {
        return mHttpMethod;
    }

    /**
     * Private, so the method can only be set through Builder.withHttpMethod.
     */
    @SuppressWarnings("WeakerAccess")
    private void setHttpMethod(HttpMethodName pHttpMethod) {
        this.mHttpMethod = pHttpMethod;
    }

    public void setEndpoint(URI pEndpoint) {
        this.mEndpoint = pEndpoint;
    }

    public URI getEndpoint() {
        return mEndpoint;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public InputStream getContent() {
        return mContent;
    }

    public void setContent(InputStream pContent) {
        this.mContent = pContent;
    }

    /**
     * Replaces every header; null leaves none. Entries are copied into this map, so later changes
     * to pHeaders do not show up here.
     */
    public void setHeaders(Map<String, String> pHeaders) {
        this.mHeaders.clear();
        if (pHeaders != null) {
            this.mHeaders.putAll(pHeaders);
        }
    }

    /**
     * Replaces every parameter; null leaves none. The value lists themselves are shared with the
     * caller, so addParameter can append to the caller's list.
     */
    public void setParameters(Map<String, List<String>> parameters) {
        this.mParameters.clear();
        if (parameters != null) {
            this.mParameters.putAll(parameters);
        }
    }

    public int getTimeOffset() {
        return mTimeOffset;
    }

    public void setTimeOffset(final int pTimeOffset) {
        mTimeOffset = pTimeOffset;
    }

    /**
     * Sets a custom time offset for this request.
     *
     * @param pTimeOffset custom time offset
     */
    public NodeRequest<T> withTimeOffset(final int pTimeOffset) {
        setTimeOffset(pTimeOffset);
        return this;
    }

    public RequestSerializer<T> getRequestSerializer() {
        return mRequestSerializer;
    }

    @SuppressWarnings("WeakerAccess")
    private void setRequestSerializer(RequestSerializer<T> pRequestSerializer) {
        this.mRequestSerializer = pRequestSerializer;
    }

    /**
     * @return Returns the error handler
     */
    @SuppressWarnings("WeakerAccess")
    public ErrorHandler getErrorHandler() {
        return mErrorHandler;
    }

    private void setErrorHandler(ErrorHandler<?> pErrorHandler) {
        this.mErrorHandler = pErrorHandler;
    }

    /**
     * @return Returns the response deserializer
     */
    public ResponseDeserializer getResponseDeserializer() {
        return mResponseDeserializer;
    }

    private void setResponseDeserializer(ResponseDeserializer<?> pResponseDeserializer) {
        this.mResponseDeserializer = pResponseDeserializer;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getHttpMethod()).append(" ");
        sb.append(getEndpoint()).append(" ");
        String resoucePath = getResourcePath();
        if (resoucePath == null) {
            sb.append("/");
        } else {
            if (!resoucePath.startsWith("/")) {
                sb.append("/");
            }
            sb.append(resoucePath);
        }
        sb.append(" ");

        if (!getParameters().isEmpty()) {
            sb.append("Parameters: (").append(GsonUtils.toJsonString(mParameters));
        }

        if (!getHeaders().isEmpty()) {
            sb.append("Headers: (");
            for (String key : getHeaders().keySet()) {
                String value = getHeaders().get(key);

                sb.append(key).append(": ").append(value).append(", ");
            }
            sb.append(") ");
        }

        return sb.toString();
    }

    /**
     * The copy holds its own headers, parameters and value lists; every other field is shared.
     */
    public Builder<T> copy() {
        try {
            // Any CloneNotSupportedException is rethrown unchecked.
            NodeRequest<T> result = (NodeRequest<T>) this.clone();
            result.mHeaders = new HashMap<>(mHeaders);
            result.mParameters = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : mParameters.entrySet()) {
                result.mParameters.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            return new Builder<>(result);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> Builder<T> builder(NodeServiceRequest pOriginalRequest, String pServiceName) {
        return new Builder<>(pOriginalRequest, pServiceName);
    }

    /**
     * Builder that sets fields directly on one NodeRequest. It is single use: once build runs, a
     * second build returns null and any with* call throws NullPointerException.
     */
    public static class Builder<T> {

        private NodeRequest<T> mDelegate;

        public Builder(NodeServiceRequest pOriginalRequest, String pServiceName) {
            this(new NodeRequest<T>(pOriginalRequest, pServiceName));
        }

        /**
         * Private, so only copy can wrap an existing request.
         */
        private Builder(NodeRequest<T> pDelegate) {
            mDelegate = pDelegate;
        }

        public NodeRequest<T> build() {
            // Dropping the reference stops this builder from changing a request after it has been
            // handed out.
            NodeRequest<T> tmp = mDelegate;
            mDelegate = null;
            return tmp;
        }

        public Builder<T> withResourcePath(String pResourcePath) {
            mDelegate.setResourcePath(pResourcePath);
            return this;
        }

        /**
         * Replaces any parameters set before; it does not merge them.
         */
        public Builder<T> withParameters(Map<String, List<String>> pParameters) {
            mDelegate.setParameters(pParameters);
            return this;
        }

        public Builder<T> withHeaders(Map<String, String> pHeaders) {
            mDelegate.setHeaders(pHeaders);
            return this;
        }

        public Builder<T> withEndpoint(URI pEndpoint) {
            mDelegate.setEndpoint(pEndpoint);
            return this;
        }

        public Builder<T> withHttpMethod(HttpMethodName pHttpMethod) {
            mDelegate.setHttpMethod(pHttpMethod);
            return this;
        }

        public Builder<T> withContent(InputStream pContent) {
            mDelegate.setContent(pContent);
            return this;
        }

        public Builder<T> withTimeOffset(int pTimeOffset) {
            mDelegate.setTimeOffset(pTimeOffset);
            return this;
        }

        public Builder<T> withRequestSerializer(RequestSerializer<T> pRequestSerializer) {
            mDelegate.setRequestSerializer(pRequestSerializer);
            return this;
        }

        public Builder<T> withResponseDeserializer(ResponseDeserializer<?> pResponseDeserializer) {
            mDelegate.setResponseDeserializer(pResponseDeserializer);
            return this;
        }

        public Builder<T> withErrorHandler(ErrorHandler<?> pErrorHandler) {
            mDelegate.setErrorHandler(pErrorHandler);
            return this;
        }

    }

}
