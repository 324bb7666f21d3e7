/*
 * Implements the rund client on top of the NodeService request builders. Each operation builds a
 * path under the services resource, creates a GET, POST, PUT or DELETE request, and runs it on the
 * shared executor. NodeApiException failures are rewrapped as RundException with the same message.
 * An HTTP 404 is mapped differently per operation: null, false or a RundException. Request and
 * response JSON uses the Gson built by Json.createGson.
 */
package com.valrinex.sdk.nodecommand.services.rund.impl;

import com.valrinex.sdk.nodecommand.connection.NodeHttpExecutor;
import com.valrinex.sdk.nodecommand.exception.NodeApiException;
import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.request.DomainRequest;
import com.valrinex.sdk.nodecommand.services.impl.NodeService;
import com.valrinex.sdk.nodecommand.services.rund.Rund;
import com.valrinex.sdk.nodecommand.services.rund.RundException;
import com.valrinex.sdk.nodecommand.services.rund.RundResource;
import com.valrinex.sdk.nodecommand.services.rund.ServiceType;
import com.valrinex.sdk.nodecommand.services.rund.model.Configuration;
import com.valrinex.sdk.nodecommand.services.rund.model.Json;
import com.valrinex.sdk.nodecommand.services.rund.model.RunAs;
import com.valrinex.sdk.nodecommand.services.rund.model.Service;
import com.valrinex.sdk.nodecommand.services.rund.request.CreateServiceResponse;
import com.valrinex.sdk.nodecommand.services.rund.request.GetServicesResponse;
import com.valrinex.sdk.nodecommand.services.rund.request.UpdateServiceRequest;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

public class RundImpl extends NodeService<DomainRequest> implements Rund
{
	private static final String SERVICE_NAME = "rund";

	public RundImpl(NodeHttpExecutor pExecutor)
	{
		super(pExecutor, Json.createGson());
	}

	@Override
	protected String getServiceName()
	{
		return SERVICE_NAME;
	}


	/**
	 * Joins the resource path and each segment with a slash, without encoding. For example,
	 * path(SERVICES, "abc") gives "/rund/services/abc", and no segments give the bare resource
	 * path.
	 */
	private static String path(RundResource pResource, String...pPath)
	{
		StringBuilder result = new StringBuilder(pResource.urlPath());

		if (pPath != null && pPath.length > 0)
		{
			for (String p: pPath)
				result.append('/').append(p);
		}

		return result.toString();
	}

	private static String servicesPath(String...pPath)
	{
		return path(RundResource.SERVICES, pPath);
	}


	@Override
	public Service[] getAll() throws IOException, RundException, NodeClientException
	{
		try
		{
			// The whole body is deserialized into GetServicesResponse, whose services array is
			// returned as is.
			GetServicesResponse services =
					getExecutor().execute(createGetRequest(servicesPath(), null, GetServicesResponse.class));

			return services.getServices();
		}
		catch (NodeApiException nae)
		{
			// Keeps the original message and exception as cause, so API errors reach callers as
			// RundException.
			throw new RundException(nae.getLocalizedMessage(), nae);
		}
	}

	@Override
	public String create(ServiceType pType, RunAs pRunAs, boolean pEnabled) throws IOException, RundException, NodeClientException
	{
		// A null type fails before any request is built; a null run-as is passed on to the builder
		// unchecked.
		if (pType == null)
			throw new IllegalArgumentException("Null service type not allowed.");

		try
		{
			// Posts a Configuration built from the arguments and passes 201 Created to the
			// executor as the expected status. The response body carries the new service ID.
			CreateServiceResponse response =
						getExecutor().execute(createPostRequest(servicesPath(),
																Configuration.builder()
																	.withType(pType)
																	.withRunAs(pRunAs)
																	.setEnabled(pEnabled)
																	.build(),
																CreateServiceResponse.class),
											  HttpStatus.SC_CREATED);

			return response.getId();
		}
		catch (NodeApiException nae)
		{
			throw new RundException(nae.getLocalizedMessage(), nae);
		}
		catch (HttpResponseException hre)
		{
			// Rethrown unchanged, so a 404 here is not turned into null as it is in get.
			throw hre;
		}
	}

	@Override
	public Service get(String pId) throws IOException, RundException, NodeClientException
	{
		try
		{
			// The body is deserialized directly into a Service.
			return getExecutor().execute(createGetRequest(servicesPath(pId), null, Service.class));
		}
		catch (NodeApiException nae)
		{
			throw new RundException(nae.getLocalizedMessage(), nae);
		}
		catch (HttpResponseException hre)
		{
			// A missing service yields null rather than an exception; other HTTP errors propagate.
			if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND)
				return null;
			else
				throw hre;
		}
	}

	@Override
	public void update(String pId, boolean pEnabled) throws IOException, RundException, NodeClientException
	{
		try
		{
			// Sends only the enabled flag and expects 204 No Content. The null response class
			// makes getDeserializer return null, so no deserializer is attached.
			getExecutor().execute(createPutRequest(servicesPath(pId), new UpdateServiceRequest(pEnabled), null), HttpStatus.SC_NO_CONTENT);
		}
		catch (NodeApiException nae)
		{
			throw new RundException(nae.getLocalizedMessage(), nae);
		}
		catch (HttpResponseException hre)
		{
			// Unlike get and delete, a missing service is an error here, reported with its ID.
			if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND)
				throw new RundException("Service not found [" + pId + "]", hre);
			else
				throw hre;
		}
	}

	@Override
	public void update(String pId, Configuration pConfig) throws IOException, RundException, NodeClientException
	{
		try
		{
			// Sends pConfig as the request body, with the same 204 expectation and 404 handling as
			// the enabled-flag update.
			getExecutor().execute(createPutRequest(servicesPath(pId), pConfig, null), HttpStatus.SC_NO_CONTENT);
		}
		catch (NodeApiException nae)
		{
			throw new RundException(nae.getLocalizedMessage(), nae);
		}
		catch (HttpResponseException hre)
		{
			if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND)
				throw new RundException("Service not found [" + pId + "]", hre);
			else
				throw hre;
		}
	}

	@Override
	public boolean delete(String pId) throws IOException, RundException, NodeClientException
	{
		try
		{
			getExecutor().execute(createDeleteRequest(servicesPath(pId)), HttpStatus.SC_NO_CONTENT);
			// Reached only when the executor accepted the response, so the configuration was
			// removed.
			return true;
		}
		catch (NodeApiException nae)
		{
			throw new RundException(nae.getLocalizedMessage(), nae);
		}
		catch (HttpResponseException hre)
		{
			// A 404 means the configuration did not exist, reported as false rather than as an
			// error.
			if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND)
				return false;
			else
				throw hre;
		}
	}
}
