package com.valrinex.sdk.nodecommand.services.accessControl;

import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.services.accessControl.model.Policy;

import java.io.IOException;

/**
 * The interface Access control.
 */
public interface AccessControl {
    /** Capability supported by this service */
    String CAPABILITY = "access_control";

    /**
     * Retrieve a list of Policy objects.
     *
     * @return a list of Policy objects
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    Policy[] getAllPolicies() throws IOException, AccessControlException, NodeClientException;

    /**
     * Create new policy.
     *
     * @param pPolicy {@link Policy} to create
     * @return String ID of new policy
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    String createPolicy(final Policy pPolicy) throws IOException, AccessControlException, NodeClientException;

    /**
     * Retrieves Policy object using the specified ID.
     *
     * @param pId the String ID of a Policy to be retrieved
     * @return Policy object
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    Policy getPolicy(String pId) throws IOException, AccessControlException, NodeClientException;

    /**
     * Update existing policy.
     *
     * @param pPolicy the policy
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    void updatePolicy(final Policy pPolicy) throws IOException, AccessControlException, NodeClientException;

    /**
     * Delete the policy identified by parameter as specified by the URL.
     *
     * @param pId String ID of the policy being deleted
     * @return boolean true - successfully deleted
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    boolean deletePolicy( String pId) throws IOException, AccessControlException, NodeClientException;

    /**
     * Retrieve a list of policies attached to a user.
     *
     * @param pUserId user identifier
     * @return retrieved list of Policy objects
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    Policy[] getUserPolicies(String pUserId) throws IOException, AccessControlException, NodeClientException;

    /**
     * Associate the list of policies defined by ID
     * with the specified user.
     *
     * @param pUserId     user identifier
     * @param pPolicyIds  ids of policies to set for user
     *
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    void updateUserPolicies(String pUserId, String[] pPolicyIds) throws IOException, AccessControlException, NodeClientException;

    /**
     * Detach all policies from specified user
     *
     * @param pUserId user identifier
     * @return boolean true - successfully deleted
     *
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    boolean detachUserPolicies(String pUserId) throws IOException, AccessControlException, NodeClientException;

    /**
     * Retrieve a list of resources.
     *
     * @param pName       resource name to search for
     * @param pPermission optional specified permission
     * @return retrieved list of resources
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    String[] getResources(String pName, String pPermission) throws IOException, AccessControlException, NodeClientException;

    /**
     * Creates a resource with a specified Amazon Resource Name (ARN)
     *
     * @param pArn resource name
     *
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    void createResource(final String pArn) throws IOException, AccessControlException, NodeClientException;

    /**
     * Remove the resource specified by the ARN as specified by the URL
     *
     * @param pArn resource name
     * @return boolean true - successfully deleted
     *
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    boolean deleteResource(final String pArn) throws IOException, AccessControlException, NodeClientException;

    /**
     * Retrieve a list of user names attached to the policy.
     *
     * @param pPolicyId String ID of the policy
     * @return array of user names
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    String[] getAttachedUsers(String pPolicyId) throws IOException, AccessControlException, NodeClientException;

    /**
     * Set the user list to the specified policy. If the policy does not exist, a 404 error will be returned.
     * If any users from the list do not exist, an error will be returned without any user assignments.
     *
     * @param pPolicyId String ID of the policy
     * @param users     array of user names
     *
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    void setAttachedUsers(String pPolicyId, String[] users) throws IOException, AccessControlException, NodeClientException;

    /**
     * Retrieve a list of all users.
     *
     * @return array of all users
     * @throws IOException            thrown on I/O errors
     * @throws AccessControlException thrown when response from server has non-2xx status code
     * @throws NodeClientException
     */
    String[] getAllUsers() throws IOException, AccessControlException, NodeClientException;
}
