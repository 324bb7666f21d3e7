package com.valrinex.sdk.nodecommand.services.impl;

import com.valrinex.sdk.nodecommand.connection.HttpMethodName;
import com.valrinex.sdk.nodecommand.connection.NodeHttpExecutor;
import com.valrinex.sdk.nodecommand.connection.NodeRequest;
import com.valrinex.sdk.nodecommand.exception.NodeApiException;
import com.valrinex.sdk.nodecommand.request.DomainRequest;
import com.valrinex.sdk.nodecommand.request.RequestSerializer;
import com.valrinex.sdk.nodecommand.response.ErrorHandler;
import com.valrinex.sdk.nodecommand.response.ErrorResponse;
import com.valrinex.sdk.nodecommand.response.ResponseDeserializer;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

/**
 * Base class for all node services.
 *
 * <p>Derived classes implement the specific features of particular RESTful apis.</p>
 *
 *
 * @param <X> The domain type for requests - if the service does not use domain objects, it may use a supertype
 */
public abstract class NodeService<X extends DomainRequest>
{
	private final NodeHttpExecutor mExecutor;

	private final Gson mGson;
	private final RequestSerializer<X> mRequestSerializer;
	/**
	 * Response deserializers cached per response class, so repeated requests for the same type
	 * reuse one instance. The concurrent map keeps lookups and inserts from concurrent requests
	 * consistent.
	 */
	private final Map<Class<?>, ResponseDeserializer<?>> mDeserializers;
	private final ErrorHandler<ErrorResponse> mErrorHandler;


	public static class DefaultErrorHandler implements ErrorHandler<ErrorResponse>
	{
		private final Gson mGson;

		public DefaultErrorHandler(Gson pGson)
		{
			mGson = pGson;
		}

		@Override
		public ErrorResponse fromJson(String pString)
		{
			return mGson.fromJson(pString, ErrorResponse.class);
		}

		@Override
		public String getUserMessage(ErrorResponse pError)
		{
			return pError == null ? null : pError.getError().getUserMessage();
		}
	}


	protected NodeService(NodeHttpExecutor pExecutor, Gson pGson)
	{
		mExecutor = pExecutor;
		mGson = pGson;

		// Shared by every request of this service. It serializes the wrapped domain object when
		// one is present, otherwise the request itself.
		mRequestSerializer = new RequestSerializer<X>() {

			@Override
			public String toJson(DomainRequest pRequest)
			{
				Object domObj = pRequest.getDomainObject();

				if (domObj != null)
					return mGson.toJson(domObj);
				else
					return mGson.toJson(pRequest);
			}

		};

		// Starts empty and is filled lazily by getDeserializer.
		mDeserializers = new ConcurrentHashMap<>();

		mErrorHandler = new DefaultErrorHandler(mGson);
	}


	/**
	 * Return the specific request serializer to use to serialize requests.
	 *
	 * <p>The serializer may vary depending on the actual request class.</p>
	 *
	 * <p>The default implementation uses <code>pRequest.getDomainObject()</code> (if not <code>null</code>)
	 * or <code>pRequest</code>, then its JSON representation through GSON.</p>
	 *
	 * <p>Derived implementations must ensure that this method does not create a new object each time it's
	 * called (i.e., return a persistent reference to the appropriate seralizer.</p>
	 *
	 * @param pClass request type
	 * @return serializer
	 */
	protected RequestSerializer<X> getSerializer(Class<X> pClass)
	{
		return mRequestSerializer;
	}


	/**
	 * Return the specific deserializer to use for the specified class.
	 *
	 * <p>The default implementation returns <code>com.google.gson.Gson</code>-based
	 * deserialization.</p>
	 *
	 * @param pClass response type
	 * @return deserializer
	 */
	@SuppressWarnings("unchecked")
	protected <R> ResponseDeserializer<R> getDeserializer(Class<R> pClass)
	{
		// A null class yields no deserializer. PUT requests use this when no response body is
		// expected.
		if (pClass == null)
			return null;

		ResponseDeserializer<R> result = (ResponseDeserializer<R>) mDeserializers.get(pClass);

		// Two threads missing the same class may each build one; the later put replaces the
		// earlier, and either instance works.
		if (result == null)
		{
			result =
					new ResponseDeserializer.DefaultDeserializer<R>(mGson, pClass);

			mDeserializers.put(pClass, result);
		}

		return result;
	}


	/**
	 * Get the service name.
	 * @return service name
	 */
	protected abstract String getServiceName();


	/**
	 * Get the executor to use for the service.
	 * @return executor
	 */
	protected NodeHttpExecutor getExecutor()
	{
		return mExecutor;
	}


	/**
	 * Ensure that the parameters and headers for requests include necessary common items.
	 *
	 * @param pParameters parameters
	 */
	protected Map<String, List<String>> ensureCommonParameters(Map<String, List<String>> pParameters)
	{
		// The default returns the input unchanged, possibly null. Overrides must accept null,
		// because the create methods pass null.
		return pParameters;
	}
	protected Map<String, String> ensureCommonHeaders(Map<String, String> pHeaders)
	{
		return pHeaders;
	}


	protected NodeRequest<?> createDeleteRequest(String pResourcePath)
	{
		// DELETE carries no body and no response deserializer.
		return
				new NodeRequest.Builder<>(null, getServiceName())
					.withResourcePath(pResourcePath)
					.withHttpMethod(HttpMethodName.DELETE)
					.withErrorHandler(mErrorHandler)
					.withParameters(ensureCommonParameters(null))
					.withHeaders(ensureCommonHeaders(null))
					.build();
	}


	protected NodeRequest<?> createGetRequest(String pResourcePath,
											  Map<String, List<String>> pParameters,
											  Class<?> pResponseClass)
	{
		NodeRequest.Builder<?> result =
				new NodeRequest.Builder<>(null, getServiceName())
					.withResourcePath(pResourcePath)
					.withHttpMethod(HttpMethodName.GET)
					.withResponseDeserializer(getDeserializer(pResponseClass))
					.withErrorHandler(mErrorHandler)
					.withParameters(ensureCommonParameters(pParameters))
					.withHeaders(ensureCommonHeaders(null));

		return result.build();
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected NodeRequest<?> createPostRequest(String pResourcePath,
											   Object pDomainObject,
											   Class<?> pResponseClass)
	{
		return
				new NodeRequest.Builder<>(new DomainRequest(pDomainObject),
										  getServiceName())
					.withResourcePath(pResourcePath)
					.withRequestSerializer((RequestSerializer) getSerializer(null))
					.withResponseDeserializer(getDeserializer(pResponseClass))
					.withErrorHandler(mErrorHandler)
					.withParameters(ensureCommonParameters(null))
					.withHeaders(ensureCommonHeaders(null))
					.build();
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected NodeRequest<?> createPutRequest(String pResourcePath,
											  Object pDomainObject,
											  Class<?> pResponseClass)
	{
		return
				new NodeRequest.Builder<>(new DomainRequest(pDomainObject),
										  getServiceName())
					.withResourcePath(pResourcePath)
					.withHttpMethod(HttpMethodName.PUT)
					.withRequestSerializer((RequestSerializer) getSerializer(null))
					.withResponseDeserializer(getDeserializer(pResponseClass))
					.withErrorHandler(mErrorHandler)
					.withParameters(ensureCommonParameters(null))
					.withHeaders(ensureCommonHeaders(null))
					.build();
	}


	protected boolean isNotFound(Exception e)
	{
		// Both wrapped API errors and raw HTTP errors are checked, since a 404 can arrive as
		// either.
		if ((e instanceof NodeApiException) && (((NodeApiException)e).getStatusCode() == HttpStatus.SC_NOT_FOUND))
			return true;

		if ((e instanceof HttpResponseException) && (((HttpResponseException)e).getStatusCode() == HttpStatus.SC_NOT_FOUND))
			return true;

		return false;
	}

}
