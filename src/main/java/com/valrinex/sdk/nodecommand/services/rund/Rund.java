package com.valrinex.sdk.nodecommand.services.rund;

import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.services.rund.model.Configuration;
import com.valrinex.sdk.nodecommand.services.rund.model.RunAs;
import com.valrinex.sdk.nodecommand.services.rund.model.Service;

import java.io.IOException;

/**
 * Access the Watchd/Watchfolderd (rund) REST API.
 */
public interface Rund
{
	/**
	 * Capability name for the rund service. In RundImpl, get returns null and delete returns false
	 * on a 404, while both update variants raise a 404 as RundException. Other API errors from
	 * every method also surface as RundException, and other HTTP errors propagate as IOException.
	 */
	static final String CAPABILITY = "rund";


	/**
	 * Get all configured services (watchd, watchfolderd instances).
	 * @return array of services
	 */
	Service[] getAll() throws IOException, RundException, NodeClientException;


	/**
	 * Create a new service configuration.
	 * @param pType type of service to create
	 * @param pRunAs run-as information
	 * @param pEnabled <code>true</code> to enable the service, <code>false</code> to disable
	 * @return service Id
	 */
	String create(ServiceType pType, RunAs pRunAs, boolean pEnabled) throws IOException, RundException, NodeClientException;


	/**
	 * Get a service by ID.
	 * @param pId service Id
	 * @return service
	 */
	Service get(String pId) throws IOException, RundException, NodeClientException;


	/**
	 * Update service enabled status.
	 * @param pId service Id
	 * @param pEnabled <code>true</code> to enable the service, <code>false</code> to disable
	 */
	void update(String pId, boolean pEnabled) throws IOException, RundException, NodeClientException;


	/**
	 * Update service configuration.
	 * @param pId service Id
	 * @param pConfig new configuration
	 */
	void update(String pId, Configuration pConfig) throws IOException, RundException, NodeClientException;


	/**
	 * Delete service configuration.
	 * @param pId service Id
	 * @return <code>true</code> if configuration was deleted, <code>false</code> if the configuration
	 * did not exist
	 */
	boolean delete(String pId) throws IOException, RundException, NodeClientException;
}
