package com.valrinex.sdk.nodecommand.connection;

import com.valrinex.sdk.nodecommand.NodeContext;
import com.valrinex.sdk.nodecommand.config.NodeProxySetting;
import com.valrinex.sdk.nodecommand.config.NodeSetting;
import com.valrinex.sdk.nodecommand.exception.NodeApiException;
import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.exception.NodeException;
import com.valrinex.sdk.nodecommand.request.CommandRequest;
import com.valrinex.sdk.nodecommand.request.RequestSerializer;
import com.valrinex.sdk.nodecommand.response.ErrorHandler;
import com.valrinex.sdk.nodecommand.response.ResponseDeserializer;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.valrinex.sdk.nodecommand.services.files.NodeResponseHandler;
import com.valrinex.sdk.nodecommand.services.impl.NodeService;
import com.valrinex.sdk.nodecommand.services.rund.model.Json;
import com.valrinex.sdk.nodecommand.util.HttpUtils;
import com.valrinex.sdk.nodecommand.util.ServiceUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpExecutor class issues http request to Aspera NodeAPI and parses response.
 * All requests of an instance go to a single target host.
 *
 */
public class NodeHttpExecutor {
    private static final Header HEADER_CONTENT_TYPE_JSON = new BasicHeader("Content-Type",
            "application/json");
    private static final Header HEADER_ACCEPT_TYPE_JSON = new BasicHeader("Accept",
            "application/json");

    private static final Logger LOGGER = LoggerFactory.getLogger(NodeHttpExecutor.class);

    /**
     * Max count of connection retries for single request.
     */
    static final int MAX_RETRY_COUNT = 5;

    private final NodeSetting mNodeSetting;
    /**
     * Base URL built from scheme, host, port and base path of the settings.
     */
    private final String mBaseUrl;

    /**
     * Used http client instance.
     */
    private final HttpClient mHttpClient;

    /**
     * Http host, used for all operations by given instance.
     */
    private final HttpHost mTargetHost;

    /**
     * Context - optional queue feature.
     */
    private final NodeContext mContext;

    /**
     * Creates and initializes HttpExecutor.
     *
     * @param pNodeSetting
     *            initialization params
     * @throws NodeException
     *             could be thrown if some settings are incorrect.
     */
    public NodeHttpExecutor(NodeSetting pNodeSetting) throws NodeException {
        this(pNodeSetting, null, null);
    }

    /**
     * Creates and initializes HttpExecutor using given {@link HttpClient}.
     *
     * @param pNodeSetting
     *            settings.
     * @param pHttpClient
     *            optional http client.
     * @throws NodeException
     *             could be thrown if some settings are incorrect.
     */
    public NodeHttpExecutor(NodeSetting pNodeSetting, HttpClient pHttpClient)
            throws NodeException {
        this(pNodeSetting, pHttpClient, null);
    }

    /**
     * The most complex constructor.
     *
     * @param pNodeSetting
     *            settings
     * @param pHttpClient
     *            optional now param for reuse of existing client
     * @param pContext
     *            optional module-specific queue feature support
     * @throws NodeException
     *             could be thrown if some settings are incorrect.
     */
    public NodeHttpExecutor(NodeSetting pNodeSetting, HttpClient pHttpClient, NodeContext pContext)
            throws NodeException {
        // Only the settings are required. The client and context may be null.
        if (pNodeSetting == null) {
            throw new IllegalArgumentException("Parameters can't be null");
        }
        mNodeSetting = pNodeSetting;

        // The client is built here only when none is passed in. A passed-in client gets none of
        // the timeout, auth, proxy, SSL or user-agent setup below, and mNodeSetting must already
        // be assigned because createHttpClient reads it.
        mHttpClient = (pHttpClient == null) ? createHttpClient() : pHttpClient;
        mContext = pContext;

        // getBaseUrl reads mNodeSetting, so it must run after the assignment above.
        mBaseUrl = getBaseUrl();
        mTargetHost = new HttpHost(mNodeSetting.getHost(), mNodeSetting.getPort(),
                mNodeSetting.getScheme().name());
    }

    /**
     * Executes GET request by provided path to service.
     *
     * <pre>
     * {@code
     * executeGet("/me"); //Note: "/" is required.
     * }
     * </pre>
     *
     * @param pPath
     *            relative path to service
     * @return text response from service
     * @throws IOException
     *             if some error occurs.
     */
    public String executeGet(String pPath) throws IOException {
        if ((pPath == null) || (pPath.length() == 0)) {
            throw new IllegalArgumentException("Parameters can't be null nor empty");
        }
        String response = httpGet(pPath);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Response from server for GET: " + pPath + " : " + response);
        }
        return response;
    }

    /**
     * Executes GET requests. Performs default json deserialization.
     *
     * <pre>
     * {@code
     * executeGet("/me", CommandResponse.class); //Note: "/" is required.
     * }
     * </pre>
     *
     * @param pPath
     *            relative path to service
     * @param pClass
     *            deserialized class
     * @return deserialized object of given class
     * @throws IOException
     *             if some error occurs.
     */
    public <T extends NodeResponse> T executeGet(String pPath, Class<T> pClass) throws IOException,
            NodeClientException {
        if ((pPath == null) || (pClass == null) || (pPath.length() == 0)) {
            throw new IllegalArgumentException("Parameters can't be null nor empty");
        }

        String response = httpGet(pPath);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Response from server for GET: " + pPath + " : " + response);
        }
        // The response text is parsed into the requested class.
        return NodeResponse.fromJson(response, pClass);
    }

    /**
     * Executes POST requests and parses result as a json string
     *
     * @param pPath
     *            path on service
     * @param pRequest
     *            command request
     * @param pClass
     *            deserialized response class
     * @return deserialized response of given class
     * @throws IOException
     *             if some error occurs.
     * @throws NodeClientException
     *             if the response can't be deserialized.
     */
    public <T extends NodeResponse> T executePost(String pPath, CommandRequest pRequest,
            Class<T> pClass) throws IOException, NodeClientException {
        if ((pPath == null) || (pRequest == null) || (pClass == null) || (pPath.length() == 0)) {
            throw new IllegalArgumentException("Parameters can't be null nor empty");
        }

        String response = httpPost(pPath, pRequest);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Response from server for POST: " + pPath + " : " + response);
        }
        // The response text is parsed into the requested class.
        return NodeResponse.fromJson(response, pClass);
    }

    /**
     * Checks, if pRequest is formed according to requirement. If some fails,
     * throws exception.
     *
     * @param pRequest
     *            some request, not null.
     */
    void checkRequest(NodeRequest<?> pRequest) {
        if (pRequest == null) {
            throw new IllegalArgumentException("Null request not allowed.");
        }
        if (pRequest.getHttpMethod() == null) {
            throw new IllegalArgumentException("No http request defined.");
        }
    }

    @SuppressWarnings("unchecked")
    private <X> HttpEntity serialize(NodeRequest<X> pRequest,
            RequestSerializer<X> pSerializer) throws NodeClientException {
        try {
            // The request body is serialized as UTF-8.
            return new StringEntity(pSerializer.toJson((X) pRequest.getOriginalRequest()), "UTF-8");
        } catch (Exception e) {
            // Any serializer failure, including a failed cast, becomes NodeClientException, and
            // the original cause is not attached.
            throw new NodeClientException("Unable to create json from [" + pRequest + "]");
        }
    }

    /**
     * Creates a http request for given pRequest.
     *
     * @throws NodeClientException
     *             if the request body can't be serialized.
     */
    <X> HttpRequestBase createHttpRequest(NodeRequest<X> pRequest) throws NodeClientException {
        // Pass proper base to request
        pRequest.setEndpoint(URI.create(mTargetHost.toURI()));
        // prefix the resource path with the base path, keeping a single slash
        // between them
        if (mNodeSetting.getBasePath().length() > 0) {
            String basePath = mNodeSetting.getBasePath();
            if (basePath == null) {
                basePath = "";
            }

            // Trimming the trailing slash and forcing a leading one keeps exactly one slash. Base
            // "/api/" with path "files" gives "/api/files".
            if (basePath.endsWith("/")) {
                basePath = basePath.substring(0, basePath.length() - 1);
            }
            String reqPath = pRequest.getResourcePath();
            if (!reqPath.startsWith("/")) {
                reqPath = "/" + reqPath;
            }
            // This overwrites the request's resource path in place, so calling this method twice
            // on the same request prefixes the base path twice.
            pRequest.setResourcePath(basePath + reqPath);
        }

        // convert request to url - basepath + requestpath + params are included
        URL url = ServiceUtils.convertRequestToUrl(pRequest);
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("HttpRequest url [" + url + "]");
        }

        HttpRequestBase request = null;
        @SuppressWarnings("unchecked")
        RequestSerializer<X> serial = pRequest.getRequestSerializer();
        LOGGER.trace("using serializer [" + serial + "]");
        // HEAD and PATCH are rejected up front. GET and DELETE never carry a body.
        switch (pRequest.getHttpMethod()) {
            case HEAD:
            case PATCH:
                throw new IllegalArgumentException("Unsupported Http method ["
                        + pRequest.getHttpMethod() + "]");

            case GET: {
                request = new HttpGet(url.toString());
                break;
            }

            case DELETE: {
                request = new HttpDelete(url.toString());
                break;
            }

            case PUT: {
                HttpPut httpPut = new HttpPut(url.toString());
                // A PUT or POST without a serializer is sent with no body.
                if (serial != null) {
                    final HttpEntity entity = serialize(pRequest, serial);
                    if (entity != null) {
                        httpPut.setEntity(entity);
                    }
                }
                request = httpPut;
                break;
            }

            case POST: {
                HttpPost httpPost = new HttpPost(url.toString());
                if (serial != null) {
                    final HttpEntity entity = serialize(pRequest, serial);
                    if (entity != null) {
                        httpPost.setEntity(entity);
                    }
                }
                request = httpPost;
                break;
            }
        }
        // Set up headers
        request.addHeader(HEADER_CONTENT_TYPE_JSON);
        request.addHeader(HEADER_ACCEPT_TYPE_JSON);

        Map<String, String> headers = pRequest.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                final String value = entry.getValue();

                request.addHeader(entry.getKey(),
                        HttpUtils.urlEncode(value, false));
            }

        }

        return request;
    }

    /**
     * Executes given request, using specified user credentials. If response
     * differs from 200 and the error content can be deserialized, a
     * NodeApiException is thrown.
     *
     * @param pRequest
     *            request, must not be null.
     * @return converted response if a deserializer was specified, otherwise
     *         the response body as text, or null if there is none.
     * @throws IOException
     *             if some http exception occured.
     * @throws NodeApiException
     *             if the server returned a deserializable error.
     * @throws NodeClientException
     */
    public <X, Y> Y execute(NodeRequest<X> pRequest) throws IOException, NodeApiException,
            NodeClientException {
        // Only 200 counts as success here. A 201 or 204 takes the error path and ends in an
        // exception.
        return execute(pRequest, HttpStatus.SC_OK);
    }

    /**
     * Checks whether the code is one of the expected codes.
     */
    private static boolean isExpected(int pCode, int[] pExpected) {
        // An empty expected list matches nothing, so every status code is treated as an error.
        for (int i : pExpected) {
            if (pCode == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Executes given command, and expects status code to be one of specified.
     *
     * @param pRequest
     *            pRequest body
     * @param pExpectedStatusCodes
     *            expected status codes
     * @return deserialized result
     * @throws IOException
     *             if some problem with communication occurs
     * @throws NodeClientException
     */
    public <X, Y> Y execute(NodeRequest<X> pRequest, int... pExpectedStatusCodes)
            throws IOException, NodeApiException, NodeClientException {

        checkRequest(pRequest);

        HttpRequestBase httpRequest = createHttpRequest(pRequest);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Request [" + httpRequest.getMethod() + "] to ["
                    + httpRequest.getURI().getPath() + "]");
        }

        HttpResponse response = executeHttpRequest(httpRequest);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Server response for [" + pRequest.getResourcePath() + "]: "
                    + response.getStatusLine());
        }

        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        if (!isExpected(statusCode, pExpectedStatusCodes)) {
            StringBuilder error = new StringBuilder("Status code [" + statusCode + "] Reason ["
                    + statusLine.getReasonPhrase() + "]");
            String apiErrMsg = null;
            if (response.getEntity() != null) {
                // read from stream.
                apiErrMsg = EntityUtils.toString(response.getEntity());
                if (apiErrMsg != null) {
                    error.append(" Message [").append(apiErrMsg).append("]");
                }
            }

            LOGGER.error(error.toString());
            // The body text is used as the message when it is non-empty, otherwise "[<code>] -
            // <reason>", for example "[404] - Not Found".
            HttpResponseException httpe = new HttpResponseException(statusCode,
                    ((apiErrMsg != null) && !apiErrMsg.isEmpty()) ? apiErrMsg
                            : "[" + statusCode + "] - " + statusLine.getReasonPhrase());

            // A typed error is attempted only when there was a body. Without one, the plain
            // HttpResponseException is thrown.
            if (apiErrMsg != null) {
                ErrorHandler errh = pRequest.getErrorHandler();
                if (errh == null) {
                    LOGGER.debug("No error handler - trying with default.");
                    errh = new NodeService.DefaultErrorHandler(Json.createGson());
                }
                Object errorResp = null;
                try {
                    errorResp = errh.fromJson(apiErrMsg);
                } catch (Throwable t) {
                    LOGGER.warn("Unable to deserialize error [" + apiErrMsg + "], error: " + t);

                    // Fallback when the handler fails: the body is parsed as a minimal
                    // status/error object. If that parse also throws, it is ignored and the code
                    // continues.
                    StatusError st = null;
                    try { // test model - try with it.
                        st = Json.createGson().fromJson(apiErrMsg, StatusError.class);
                    } catch (Exception e) { /* ignore. */
                    }
                    if (st != null) {
                        throw new NodeApiException(st.error, httpe, statusCode, st);
                    }
                }

                // A handler that returns null without throwing leads to the plain
                // HttpResponseException below.
                if (errorResp != null) {
                    throw new NodeApiException(errh.getUserMessage(errorResp), httpe, statusCode,
                            errorResp);
                }
            }
            throw httpe;
        }

        ResponseDeserializer<Y> deserial = pRequest.getResponseDeserializer();
        // Without a deserializer the body is returned as UTF-8 text through an unchecked cast, so
        // Y must be String or the caller gets a ClassCastException. With no entity the result is
        // null.
        return (deserial == null) ? (response.getEntity() == null) ? null : (Y) EntityUtils
                .toString(response.getEntity(), "UTF-8") : deserial.fromJson(response.getEntity()
                .getContent());
    }

    /**
     * Base url is equals to server url (http(s)://host:port) + specified
     * basePath.
     *
     * @return url
     */
    String getBaseUrl() {
        // Port and base path are optional. Port 9092 with base path "api" ends the URL in
        // ":9092/api". A port of 0 or less is omitted.
        StringBuffer sb = new StringBuffer();
        sb.append(mNodeSetting.getScheme()).append("://").append(mNodeSetting.getHost());

        if (mNodeSetting.getPort() > 0) {
            sb.append(":").append(mNodeSetting.getPort());
        }

        if (mNodeSetting.getBasePath().length() > 0) {
            // A base path that already starts with "/", such as "/api", is appended as is, so no
            // double slash appears.
            if (!mNodeSetting.getBasePath().startsWith("/")) {
                sb.append("/");
            }

            sb.append(mNodeSetting.getBasePath());
        }

        return sb.toString();
    }

    /**
     * Creates new httpclient instance for the context. Call it only once per
     * context, and only in constructor.
     *
     * @return client
     * @throws NodeException
     *             if some fails.
     */
    private HttpClient createHttpClient() throws NodeException {
        HttpParams httpParams = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParams,
                mNodeSetting.getConnectionTimeoutMs());
        HttpConnectionParams.setSoTimeout(httpParams, mNodeSetting.getSocketTimeoutMs());
        // With stale checking off, a pooled connection the server has already closed usually fails
        // with NoHttpResponseException on reuse. That is the one exception isRetriable accepts.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setSoReuseaddr(httpParams, true);

        ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager();
        // The per-route pool size reuses the retry constant, so at most 5 concurrent connections
        // go to the target host. Changing the retry count also changes this limit.
        connectionManager.setDefaultMaxPerRoute(MAX_RETRY_COUNT);

        DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager, httpParams);

        // Setting up basic authentication
        if ((mNodeSetting.getNodeUser() != null) && (mNodeSetting.getPassword() != null)) {
            // Credentials are scoped to the node host and port, so the proxy does not receive
            // them.
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(mNodeSetting.getHost(), mNodeSetting.getPort()),
                    new UsernamePasswordCredentials(mNodeSetting.getNodeUser(),
                            mNodeSetting.getPassword()));
        }
        if (mNodeSetting.getProxy() != null) {
            NodeProxySetting proxySetting = mNodeSetting.getProxy();

            // Set up proxy authentication (if necessary)
            if (proxySetting.isSecure() && (proxySetting.getAuthName() != null)
                    && (proxySetting.getAuthName().length() > 0)) {
                httpClient.getCredentialsProvider().setCredentials(
                        new AuthScope(proxySetting.getHost(), proxySetting.getPort()),
                        new UsernamePasswordCredentials(proxySetting.getAuthName(), proxySetting
                                .getAuthPassword()));
            }

            HttpHost proxy = new HttpHost(proxySetting.getHost(), proxySetting.getPort());
            // "http.route.default-proxy" is the HttpClient 4 parameter that routes every request
            // through this proxy.
            httpClient.getParams().setParameter("http.route.default-proxy", proxy);
        }

        // The scheme is registered on the port in use. A non-positive port falls back to the
        // scheme's default port.
        if (mNodeSetting.useSSL()) {
            try {
                // always use custom secure protocol.
                Scheme scheme = new Scheme(
                        mNodeSetting.getScheme().name(),
                        (mNodeSetting.getPort() <= 0) ? mNodeSetting.getScheme().getDefaultPort()
                                : mNodeSetting.getPort(), CustomSecureProtocol.getSSLSocketFactory());
                httpClient.getConnectionManager().getSchemeRegistry().register(scheme);
            } catch (GeneralSecurityException e) {
                // Only the message survives. The security exception's cause is not kept.
                throw new NodeClientException(e.getLocalizedMessage());
            }
        }
        // set user agent, if exists
        if (mNodeSetting.getUserAgentInfo() != null) {
            HttpProtocolParams.setUserAgent(httpClient.getParams(),
                    mNodeSetting.getUserAgentInfo());
        }
        return httpClient;
    }

    /*
     * This method is used to support Basic Authentication. Each request gets
     * its own AuthCache instance.
     */
    private HttpContext createHttpContext() {
        // A fresh context and AuthCache are built per request, so no auth state is shared between
        // threads.
        HttpContext context = new BasicHttpContext();

        // Setting up pre-emptive basic auth.
        if ((mNodeSetting.getNodeUser() != null) && (mNodeSetting.getPassword() != null)) {
            AuthCache authCache = new BasicAuthCache();
            // Putting BasicScheme in the cache for the target host makes the client send
            // credentials on the first request, rather than waiting for a 401 challenge.
            authCache.put(mTargetHost, new BasicScheme());
            // "http.auth.auth-cache" is the HttpClient 4 context key for the auth cache.
            context.setAttribute("http.auth.auth-cache", authCache);
        }

        return context;
    }

    /*
     * HTTP GET request to Aspera Node Service.
     *
     * @param pPath
     *
     * @return String
     */
    private String httpGet(String pPath) throws IOException {
        // The full URL includes the base path, while mTargetHost supplies the host actually
        // connected to.
        String url = urlFor(pPath);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("GET " + url);
        }
        HttpGet request = new HttpGet(url);
        request.addHeader(HEADER_CONTENT_TYPE_JSON);
        request.addHeader(HEADER_ACCEPT_TYPE_JSON);

        return executeRequest(request);
    }

    /*
     * HTTP POST request to Aspera Node Service.
     *
     * @param pPath
     *
     * @param pRequest
     *
     * @return String
     */
    private String httpPost(String pPath, CommandRequest pRequest) throws ClientProtocolException,
            IOException {
        String url = urlFor(pPath);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("POST " + url + " : " + ((pRequest != null) ? pRequest.getPayload() : ""));
        }

        HttpPost httpPost = new HttpPost(url);

        // A null request sends a POST with no body.
        if (pRequest != null) {
            StringEntity entity = new StringEntity(pRequest.getPayload(), "UTF-8");
            entity.setContentType(HEADER_CONTENT_TYPE_JSON);
            entity.setContentEncoding(HEADER_ACCEPT_TYPE_JSON);
            httpPost.setEntity(entity);
        }

        return executeRequest(httpPost);
    }

    /**
     * Only a missing server response is worth retrying.
     */
    private boolean isRetriable(IOException e) {
        if (e instanceof NoHttpResponseException) {
            return true;
        }
        return false;
    }

    /*
     * Executing request with basic auth. support.
     */
    private String executeRequest(HttpRequest pRequest) throws IOException {
        String result = null;
        int count = 0;

        while (result == null) {
            count++;

            try {
                result = mHttpClient.execute(mTargetHost, pRequest,
                        NodeResponseHandler.getDefaultInstance(), createHttpContext());
            } catch (IOException e) {
                // count is raised before each attempt, so attempts 1 to 4 may be retried and the
                // 5th failure is rethrown. That makes 5 attempts in all.
                if (isRetriable(e) && (count < MAX_RETRY_COUNT)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Retrying request (retry count [ " + count
                                + "]) after exception: " + e);
                    }
                } else {
                    // An SSLHandshakeException is never retriable, so it always lands here. It is
                    // rewrapped with the SSL version in use, and the original is kept as the
                    // cause.
                    if (e instanceof SSLHandshakeException) {
                        throw new IOException(e.getLocalizedMessage()
                                + ". The server may require a newer SSL version" + " than the one used: "
                                + CustomSecureProtocol.sslVersion(), e);
                    }
                    throw e;
                }
            }
        }

        return result;
    }

    /**
     * Executes given request, with retry mechanism.
     *
     * @param pRequest
     *            request to be executed
     * @return HttpResponse, could be closed afterwards
     * @throws IOException
     *             if some fails
     */
    private HttpResponse doExecuteHttpRequest(HttpRequest pRequest) throws IOException {
        HttpResponse result = null;
        int count = 0;

        while (result == null) {
            count++;

            try {
                result = mHttpClient.execute(mTargetHost, pRequest, createHttpContext());
            } catch (IOException e) {
                if (isRetriable(e) && (count < MAX_RETRY_COUNT)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Retrying request (retry count [ " + count
                                + "]) after exception: " + e);
                    }
                } else {
                    if (e instanceof SSLHandshakeException) {
                        throw new IOException(e.getLocalizedMessage()
                                + ". The server may require a newer SSL version" + " than the one used: "
                                + CustomSecureProtocol.sslVersion(), e);
                    }
                    throw e;
                }
            }
        }

        return result;
    }

    private HttpResponse executeHttpRequest(final HttpRequest pRequest) throws IOException {
        // Without a context the request runs on the calling thread, with no executor and no
        // silent-period handling.
        if (mContext == null) {
            return doExecuteHttpRequest(pRequest);
        }

        final HttpCall httpCall = new HttpCall(pRequest);
        Callable<HttpResponse> call = new Callable<HttpResponse>() {
            @Override
            public HttpResponse call() throws IOException {
                HttpResponse ret = doExecuteHttpRequest(pRequest);
                // mark it as done. If setDone() successful, then inform
                // context, that request has been completed.
                if (httpCall.setDone()) {
                    mContext.doneWith(httpCall);
                }
                return ret;
            }
        };

        ExecutorService exec = mContext.getExecutorService();
        Future<HttpResponse> futureResp = exec.submit(call);
        httpCall.setResponse(futureResp);

        // wait for silent period.
        HttpResponse result = null;

        try {
            // If the call finishes within the silent period, the context never hears waitingFor,
            // so short requests stay invisible to it.
            result = futureResp.get(mContext.getSilentPeriod(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // The worker's own exception is unwrapped, so callers see the underlying IOException
            // rather than ExecutionException.
            throw toIOException(e.getCause());
        } catch (InterruptedException e) {
            throw toIOException(e);
        } catch (TimeoutException te) {
            LOGGER.debug("Request timed out: " + te);
            // silent period passed: tell the context we are waiting, then
            // wait for the result.
            mContext.waitingFor(httpCall);

            try {
                // There is no timeout here. The thread blocks until the call completes, fails or
                // is cancelled.
                result = futureResp.get(); // enter infinite wait
                LOGGER.debug("Request returned: " + result);
            } catch (ExecutionException e) {
                throw toIOException(e.getCause());
            } catch (InterruptedException e) {
                throw toIOException(e);
            } finally {
                // mark it as done. If done, notify context.
                if (httpCall.setDone()) {
                    mContext.doneWith(httpCall);
                }
            }
        }

        return result;
    }

    private IOException toIOException(Throwable pT) {
        if (pT instanceof IOException) {
            return (IOException) pT;
        } else {
            return new IOException(pT);
        }
    }

    /**
     * Stops the executor by shutting down the connection manager of the http
     * client.
     */
    public void stop() {
        // This also shuts down a client passed in by the caller, so a shared client becomes
        // unusable for every other user.
        mHttpClient.getConnectionManager().shutdown();
    }

    /**
     * Returns the url for given relative path. Guarantees proper base setting
     * and a '/' prefix when required.
     *
     * @param pPath
     *            service path starting with '/'
     * @return absolute url, including base path part of url
     */
    String urlFor(String pPath) {
        // The assert only runs with assertions enabled. Otherwise a path without a leading slash
        // is glued on directly, so base ".../api" with "me" gives ".../apime".
        assert pPath.startsWith("/");

        // if path starts with / and base endds with '/' then skip one of it.
        if (mBaseUrl.endsWith("/") && pPath.startsWith("/")) {
            return mBaseUrl + pPath.substring(1);
        }

        return mBaseUrl + pPath;
    }

    /**
     * Stores information about current call.
     */
    private static class HttpCall implements NodeContext.NodeCall {

        private final HttpRequest mRequest;
        private Future<HttpResponse> mResponse;
        private AtomicBoolean mDone = new AtomicBoolean(false); // default false

        HttpCall(HttpRequest pRequest) {
            mRequest = pRequest;
        }

        void setResponse(Future<HttpResponse> pResponse) {
            mResponse = pResponse;
        }

        /**
         * {@inheritDoc}
         */
        public String getMessage() {
            return mRequest.getRequestLine().toString();
        }

        /**
         * Marks this request as done.
         *
         * @return true if this call marked it done, false if it was done
         *         already.
         */
        boolean setDone() {
            return mDone.compareAndSet(false, true);
        }

        /**
         * {@inheritDoc}
         */
        public boolean abort() {
            // A finished call cannot be aborted, and the false return tells the context so.
            if (mDone.get()) { // request processed...
                return false;
            }

            // Requests built by createHttpRequest and the GET/POST helpers are HttpUriRequest
            // instances, so this aborts the underlying connection.
            if (mRequest instanceof HttpUriRequest) { // before response,
                // aborting connection
                ((HttpUriRequest) mRequest).abort();
            } else { // otherwise cancel the pending future.
                // The future is set right after submission, so this branch relies on setResponse
                // having run.
                mResponse.cancel(true);
            }

            return true;
        }
    }

    /** Minimal error model with status and error message.
     */
    private static class StatusError {
        /**
         * Gson fills these fields by matching their names against the JSON keys.
         */
        int status;
        String error;
    }
}
