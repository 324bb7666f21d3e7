/*
 * Runs the access-control REST calls through a shared HTTP executor: each public method builds a
 * path from an AccessControlResource base plus segments, has the inherited request factory make a
 * GET, POST, PUT or DELETE request, and passes it to the executor, adding the expected success
 * status for writes and deletes. Any NodeApiException is rewrapped as an AccessControlException
 * with the same message. HTTP 404 responses become null or false for lookups and deletes, and
 * become a descriptive AccessControlException for updates.
 */
package com.valrinex.sdk.nodecommand.services.accessControl.impl;

import com.valrinex.sdk.nodecommand.connection.NodeHttpExecutor;
import com.valrinex.sdk.nodecommand.exception.NodeApiException;
import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.request.DomainRequest;
import com.valrinex.sdk.nodecommand.services.accessControl.AccessControl;
import com.valrinex.sdk.nodecommand.services.accessControl.AccessControlException;
import com.valrinex.sdk.nodecommand.services.accessControl.AccessControlResource;
import com.valrinex.sdk.nodecommand.services.accessControl.model.Json;
import com.valrinex.sdk.nodecommand.services.accessControl.model.Policies;
import com.valrinex.sdk.nodecommand.services.accessControl.model.Policy;
import com.valrinex.sdk.nodecommand.services.accessControl.model.Resources;
import com.valrinex.sdk.nodecommand.services.accessControl.model.Users;
import com.valrinex.sdk.nodecommand.services.accessControl.request.AssignPoliciesRequest;
import com.valrinex.sdk.nodecommand.services.accessControl.request.CreatePolicyResponse;
import com.valrinex.sdk.nodecommand.services.accessControl.request.CreateResource;
import com.valrinex.sdk.nodecommand.services.impl.NodeService;
import com.valrinex.sdk.nodecommand.util.HttpUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of the {@link AccessControl}.
 */
public class AccessControlImpl extends NodeService<DomainRequest> implements AccessControl {

	private static final Logger LOGGER = LoggerFactory.getLogger(AccessControlImpl.class);

	/**
	 * Returned by getServiceName; its value matches AccessControl.CAPABILITY.
	 */
	private static final String SERVICE_NAME = "access_control";

	/**
	 * Instantiates a new Access control.
	 * @param pExecutor request executor
	 */
	public AccessControlImpl(NodeHttpExecutor pExecutor) {
		// The executor is handed to the base class together with the Gson instance built by
		// Json.createGson.
		super(pExecutor, Json.createGson());
	}

    @Override
    protected String getServiceName() {
        return SERVICE_NAME;
    }

	/**
	 * Joins the resource base path and each segment with '/', without escaping them; with no
	 * segments or a null array only the base is returned. Example: path(POLICIES, "p1", "users")
	 * gives "/access_control/policies/p1/users".
	 */
	private static String path(AccessControlResource pResource, String... pPath) {
		StringBuilder result = new StringBuilder(pResource.urlPath());

		if (pPath != null && pPath.length > 0) {
			for(String p : pPath) {
				result.append('/').append(p);
			}
		}

		return result.toString();
	}

	private static String policiesPath(String... pPath) {
		return path(AccessControlResource.POLICIES, pPath);
	}

	/**
	 * Builds the {policies}/{id}/users path, which holds the users attached to one policy.
	 */
	private static String policiesToUserPath(String pPolicyId)  {
		return path(AccessControlResource.POLICIES, pPolicyId, "users");
	}

	private static String usersPath(String... pPath)  {
		return path(AccessControlResource.USERS, pPath);
	}

	/**
	 * Builds the {users}/{id}/policies path, which holds the policies attached to one user.
	 */
	private static String usersPoliciesPath(String pUserId)  {
		return path(AccessControlResource.USERS, pUserId, "policies");
	}

	private static String resourcesPath(String... pPath)  {
		return path(AccessControlResource.RESOURCES, pPath);
	}

    @Override
    public Policy[] getAllPolicies() throws IOException, AccessControlException, NodeClientException {
        try {
            // GET on the bare policies collection with no query parameters; the array inside the
            // Policies wrapper is returned as it is. HTTP errors are not caught here and reach the
            // caller as IOException subclasses.
            Policies policies = getExecutor().execute(createGetRequest(policiesPath(), null, Policies.class));
            return policies.getPolicies();
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        }
    }

    @Override
    public String createPolicy(Policy pPolicy) throws IOException, AccessControlException, NodeClientException {
        try {
            // POST with the policy as the body; the executor is told to expect 201 Created, and
            // the new ID is read from the response body.
            CreatePolicyResponse response = getExecutor().execute(createPostRequest(policiesPath(), pPolicy, CreatePolicyResponse.class),
            		HttpStatus.SC_CREATED);
            return response.getId();
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            // Rethrown unchanged, so the caller sees the HTTP status rather than an
            // AccessControlException.
            throw hre;
        }
    }

    @Override
    public Policy getPolicy(String pId) throws IOException, AccessControlException, NodeClientException {
        try {
    		Policy result = getExecutor().execute(createGetRequest(policiesPath(pId), null, Policy.class));
			// The requested ID is written onto the parsed policy, so the returned object carries
			// the ID used in the URL whatever the body held.
			result.setId(pId);
    		return result;
        }  catch (NodeApiException nae) {
    		// A missing policy is not an error: a 404 in either exception type yields null.
    		if (isNotFound(nae)) {
    			return null;
    		}

            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (isNotFound(hre)) {
                return null;
            }
            throw hre;
        }
    }

    @Override
    public void updatePolicy(Policy pPolicy) throws IOException, AccessControlException, NodeClientException {
        try {
            // PUT to the policy's own path built from pPolicy.getId(), expecting 204 No Content;
            // the response type is null because no body is parsed.
            getExecutor().execute(createPutRequest(policiesPath(pPolicy.getId()), pPolicy, null),
            		HttpStatus.SC_NO_CONTENT);
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            // Only 404 is translated, into an AccessControlException naming the policy ID; other
            // statuses are rethrown as they are.
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                throw new AccessControlException("Policy not found [" + pPolicy.getId() + "]",  hre);
            }
            throw hre;
        }
    }

    @Override
    public boolean deletePolicy(String pId) throws IOException, AccessControlException, NodeClientException {
        try {
            // Reaching this line means the 204 arrived; a 404 in either exception form returns
            // false instead, so deleting an absent policy does not throw.
            getExecutor().execute(createDeleteRequest(policiesPath(pId)), HttpStatus.SC_NO_CONTENT);
            return true;
        } catch (NodeApiException nae) {
            if (isNotFound(nae)) {
                return false;
            }

            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (isNotFound(hre)) {
                return false;
            }
            throw hre;
        }
    }

    @Override
    public Policy[] getUserPolicies(String pUserId) throws IOException, AccessControlException, NodeClientException {
        try {
            // A 404 on this path gives null rather than an empty array, so callers must check for
            // null.
            Policies result = getExecutor().execute(createGetRequest(usersPoliciesPath(pUserId), null, Policies.class));
            return result.getPolicies();
        } catch (NodeApiException nae) {
        	if (isNotFound(nae)) {
    			return null;
    		}
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (isNotFound(hre)) {
                return null;
            }
            throw hre;
        }
    }

    @Override
    public void updateUserPolicies(String pUserId, String[] pPolicyIds)
    		throws IOException, AccessControlException, NodeClientException {
        try {
           	// The policy IDs are wrapped in an AssignPoliciesRequest body and sent with PUT,
           	// expecting 204.
           	getExecutor().execute(createPutRequest(usersPoliciesPath(pUserId),
           			new AssignPoliciesRequest(pPolicyIds), null), HttpStatus.SC_NO_CONTENT);
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            // A 404 can mean that either the user or one of the policies is missing, so the
            // message names both, e.g. "User [u1] or policies [p1, p2] not found".
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                throw new AccessControlException("User ["+pUserId+"] or policies " +
                        Arrays.toString(pPolicyIds) + " not found",  hre);
            }
            throw hre;
        }
    }

    @Override
    public String[] getAllUsers() throws IOException, AccessControlException, NodeClientException {
        try {
            // GET on the bare users collection; as in getAllPolicies, HTTP errors pass through
            // uncaught.
            Users users = getExecutor().execute(createGetRequest(usersPath(), null, Users.class));
            return users.getUsers();
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        }
    }

    @Override
    public boolean detachUserPolicies(String pUserId) throws IOException, AccessControlException, NodeClientException {
        try {
           	// The DELETE targets the user path itself, {users}/{id}, not the user's policies
           	// subpath; a 204 gives true and a 404 gives false.
           	getExecutor().execute(createDeleteRequest(usersPath(pUserId)), HttpStatus.SC_NO_CONTENT);
            return true;
        } catch (NodeApiException nae) {
        	if (isNotFound(nae)) {
    			return false;
    		}

            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (isNotFound(hre)) {
                return false;
            }
            throw hre;
        }
    }

    @Override
    public String[] getAttachedUsers(String pPolicyId) throws IOException, AccessControlException, NodeClientException {
        try {
            // Unlike getUserPolicies, a 404 here is not mapped to null and surfaces as an
            // exception.
            Users users = getExecutor().execute(createGetRequest(policiesToUserPath(pPolicyId), null, Users.class));
            return users.getUsers();
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        }
    }

    @Override
    public void setAttachedUsers(String pPolicyId, String[] pUsers)
    		throws IOException, AccessControlException, NodeClientException {
        try {
        	// The user names are sent in a Users body made by its builder, the same model
        	// getAttachedUsers parses, and a 204 is expected.
        	getExecutor().execute(createPutRequest(policiesToUserPath(pPolicyId),
        			Users.builder().withUsers(pUsers).build(), null), HttpStatus.SC_NO_CONTENT);
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            // As with updateUserPolicies, the 404 cannot tell which item is missing, so the
            // message names both, e.g. "Policy [p1] or user in [a, b] not found".
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                throw new AccessControlException(
                		"Policy [" + pPolicyId + "] or user in " + Arrays.toString(pUsers) +  " not found",  hre);
            }
            throw hre;
        }
    }

    @Override
    public String[] getResources(String pName, String pPermission)
    		throws IOException, AccessControlException, NodeClientException {
    	// Each query parameter name maps to a list of values; name is always included, while
    	// permission is added only when given, so a null permission sends no permission parameter
    	// at all.
    	Map<String, List<String>> params = new HashMap<>();
    	params.put("name", Arrays.asList(pName));

    	if (pPermission != null) {
    		params.put("permission", Arrays.asList(pPermission));
    	}

        try {
            Resources resources = getExecutor().execute(createGetRequest(resourcesPath(), params,
            		Resources.class));
            return resources.getResources();
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        }
    }

    @Override
    public void createResource(String pArn) throws IOException, AccessControlException, NodeClientException {
        try {
            // POST of a CreateResource body built from the ARN, expecting 201; the parsed response
            // is discarded, so failure is reported only through exceptions.
            getExecutor().execute(createPostRequest(resourcesPath(),
            		new CreateResource(pArn), CreateResource.class), HttpStatus.SC_CREATED);
        } catch (NodeApiException nae) {
            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            throw hre;
        }
    }

    @Override
    public boolean deleteResource(String pArn)
    		throws IOException, AccessControlException, NodeClientException {
        try {
            // The ARN is escaped into one path segment, so an ARN containing '/' stays whole.
            getExecutor().execute(createDeleteRequest(resourcesPath(HttpUtils.urlEncode(pArn, false))),
                    HttpStatus.SC_NO_CONTENT);
            // Reaching this line means the 204 arrived; a 404 in either exception form returns
            // false instead.
            return true;
        } catch (NodeApiException nae) {
            if (isNotFound(nae)) {
                return false;
            }

            throw new AccessControlException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (isNotFound(hre)) {
                return false;
            }
            throw hre;
        }
    }
}
