/*
 * Drives the service manager and access control APIs of NodeClient against a NodeStub with three
 * users, logged in as admin. Services and policies are created, read, updated and deleted,
 * policies are attached to users, and resources are created by ARN. A missing item reads back as
 * null and a second delete returns false, while updating a missing item throws. The raw helper
 * goes around the client to check what travels on the wire and to create items the client must
 * then read back.
 */
package com.valrinex.sdk.nodecommand.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrinex.sdk.nodecommand.NodeClient;
import com.valrinex.sdk.nodecommand.StubbedNode;
import com.valrinex.sdk.nodecommand.services.accessControl.AccessControl;
import com.valrinex.sdk.nodecommand.services.accessControl.AccessControlException;
import com.valrinex.sdk.nodecommand.services.accessControl.model.Actions;
import com.valrinex.sdk.nodecommand.services.accessControl.model.Policy;
import com.valrinex.sdk.nodecommand.services.rund.Rund;
import com.valrinex.sdk.nodecommand.services.rund.RundException;
import com.valrinex.sdk.nodecommand.services.rund.ServiceType;
import com.valrinex.sdk.nodecommand.services.rund.model.Configuration;
import com.valrinex.sdk.nodecommand.services.rund.model.RunAs;
import com.valrinex.sdk.nodecommand.services.rund.model.Service;
import com.valrinex.sdk.nodecommand.services.rund.model.ServiceState;
import com.valrinex.sdk.nodecommand.services.watchfolders.WatchFolders;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nodestub.NodeStub;

/** The service manager and access control through NodeClient against the node stand-in. */
public class RundAndAccessControlTest {

    private NodeStub mStub;
    private NodeClient mClient;

    @Before
    public void setUp() throws Exception {
        // Three users as name:password. attachesPoliciesAndUsers expects these same names back in
        // this order.
        mStub = StubbedNode.start("admin:pw", "alice:a", "bob:b");
        mClient = new NodeClient(StubbedNode.setting(mStub, "admin", "pw"));
    }

    @After
    public void tearDown() {
        mClient.disconnect();
        mStub.stop();
    }

    /** Sends a call to the stand-in as another node client would, and gives back the reply body. */
    private String raw(String pMethod, String pPath, String pBody) throws Exception {
        // Opens a plain connection to the stub's port with basic auth as admin. A body is written
        // only when one is given, so GET sends none.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mStub.getPort() + pPath).openConnection();
        c.setRequestMethod(pMethod);
        c.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString("admin:pw".getBytes(StandardCharsets.UTF_8)));
        if (pBody != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(pBody.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body at once. An empty body has no token,
        // hence the empty string.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void managesServices() throws Exception {
        Rund rund = mClient.getRund();
        // The boolean enables the service, so it is expected to be running straight after
        // creation.
        String id = rund.create(ServiceType.WATCHFOLDERD, new RunAs("xfer", "secret"), true);
        Service service = rund.get(id);
        assertEquals(ServiceType.WATCHFOLDERD, service.getConfiguration().getType());
        assertEquals("xfer", service.getConfiguration().getRunAs().getUser());
        assertEquals(ServiceState.RUNNING, service.getState());
        assertEquals(1, rund.getAll().length);

        // Disabling through update must stop the service.
        rund.update(id, false);
        assertEquals(ServiceState.STOPPED, rund.get(id).getState());

        // Replacing the configuration changes the type, and because it is enabled the service runs
        // again.
        rund.update(id, Configuration.builder().withType(ServiceType.WATCHD).setEnabled(true).build());
        assertEquals(ServiceType.WATCHD, rund.get(id).getConfiguration().getType());
        assertEquals(ServiceState.RUNNING, rund.get(id).getState());

        assertTrue(rund.delete(id));
        assertNull(rund.get(id));
        assertFalse(rund.delete(id));
        try {
            // Unlike get and delete, updating a missing id throws, with the id in brackets.
            rund.update(id, true);
            fail("updating a missing service must fail");
        } catch (RundException e) {
            assertEquals("Service not found [" + id + "]", e.getMessage());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANullServiceTypeBeforeAnyCall() throws Exception {
        Rund rund = mClient.getRund();
        // The stub is stopped after getRund, so any call to the node would fail some other way.
        // The expected IllegalArgumentException shows that the null type is refused in the client.
        mStub.stop();
        rund.create(null, null, true);
    }

    @Test
    public void managesPolicies() throws Exception {
        AccessControl ac = mClient.getAccessControl();
        Policy policy = new Policy("watchers", new Actions[] {Actions.WF_ALL},
                new String[] {WatchFolders.Arn.ALL_WATCH_FOLDER_DAEMONS});
        String id = ac.createPolicy(policy);
        Policy read = ac.getPolicy(id);
        // The id is set locally only after creation, so the sent policy and the one read back can
        // be compared whole.
        policy.setId(id);
        assertEquals(policy, read);
        assertEquals(1, ac.getAllPolicies().length);

        // Only the actions change; updatePolicy finds the policy by the id the object carries.
        read.setActions(new Actions[] {Actions.WF_GET_WATCHFOLDER});
        ac.updatePolicy(read);
        assertArrayEquals(new Actions[] {Actions.WF_GET_WATCHFOLDER}, ac.getPolicy(id).getActions());

        assertTrue(ac.deletePolicy(id));
        assertNull(ac.getPolicy(id));
        assertFalse(ac.deletePolicy(id));
        try {
            ac.updatePolicy(read);
            fail("updating a missing policy must fail");
        } catch (AccessControlException e) {
            assertEquals("Policy not found [" + id + "]", e.getMessage());
        }
    }

    @Test
    public void wildcardActionsTravelAsTheirValues() throws Exception {
        AccessControl ac = mClient.getAccessControl();
        String id = ac.createPolicy(new Policy("all", new Actions[] {Actions.PERM_ALL}, new String[] {"*"}));
        // The raw reply is checked instead of the client's view, because the client would map the
        // value back to PERM_ALL. On the wire it must be the wildcard text PERM_*.
        assertTrue(raw("GET", "/access_control/policies/" + id, null).contains("[\"PERM_*\"]"));

        // A policy posted raw with WF_* must come back through the client as WF_ALL. Being the
        // newest, it is expected last in the list.
        raw("POST", "/access_control/policies", "{\"name\":\"wf\",\"actions\":[\"WF_*\"],\"resources\":[\"*\"]}");
        Policy[] all = ac.getAllPolicies();
        assertArrayEquals(new Actions[] {Actions.WF_ALL}, all[all.length - 1].getActions());
    }

    @Test
    public void attachesPoliciesAndUsers() throws Exception {
        AccessControl ac = mClient.getAccessControl();
        assertArrayEquals(new String[] {"admin", "alice", "bob"}, ac.getAllUsers());
        String p1 = ac.createPolicy(new Policy("one", new Actions[] {Actions.PERM_ALL}, new String[] {"*"}));
        String p2 = ac.createPolicy(new Policy("two", new Actions[] {Actions.WF_ALL}, new String[] {"*"}));

        // Two policies go to one user, and that user then shows as attached to the first policy.
        ac.updateUserPolicies("alice", new String[] {p1, p2});
        assertEquals(2, ac.getUserPolicies("alice").length);
        assertArrayEquals(new String[] {"alice"}, ac.getAttachedUsers(p1));

        // setAttachedUsers replaces the attached list of p1 rather than adding to it. The earlier
        // user loses p1 and keeps only p2.
        ac.setAttachedUsers(p1, new String[] {"bob"});
        assertArrayEquals(new String[] {"bob"}, ac.getAttachedUsers(p1));
        assertEquals(p2, ac.getUserPolicies("alice")[0].getId());

        assertTrue(ac.detachUserPolicies("alice"));
        assertEquals(0, ac.getUserPolicies("alice").length);
        // An unknown user gives null policies and a false detach, not an error.
        assertNull(ac.getUserPolicies("nobody"));
        assertFalse(ac.detachUserPolicies("nobody"));
    }

    @Test
    public void anUnknownUserOrPolicyInASetCallChangesNothing() throws Exception {
        AccessControl ac = mClient.getAccessControl();
        String p1 = ac.createPolicy(new Policy("one", new Actions[] {Actions.PERM_ALL}, new String[] {"*"}));
        ac.updateUserPolicies("alice", new String[] {p1});
        try {
            // The policy id does not exist, so the whole call must fail.
            ac.updateUserPolicies("alice", new String[] {"404"});
            fail("an unknown policy must fail");
        } catch (AccessControlException e) {
            assertTrue(e.getMessage().startsWith("User [alice] or policies"));
        }
        try {
            // One of the two users is unknown, so nothing may be attached, not even the known one.
            ac.setAttachedUsers(p1, new String[] {"bob", "nobody"});
            fail("an unknown user must fail");
        } catch (AccessControlException e) {
            assertTrue(e.getMessage().startsWith("Policy [" + p1 + "] or user"));
        }
        // Both failed calls left the attachment of p1 as it was.
        assertArrayEquals(new String[] {"alice"}, ac.getAttachedUsers(p1));
    }

    @Test
    public void managesResources() throws Exception {
        AccessControl ac = mClient.getAccessControl();
        String wfd = WatchFolders.Arn.createWfServiceArn(ServiceType.WATCHFOLDERD, "7");
        ac.createResource(wfd);
        ac.createResource(WatchFolders.Arn.createWatchFolderArn("7", "1"));
        // The filter must return the daemon ARN and not the watch folder ARN created under the
        // same service id.
        assertArrayEquals(new String[] {wfd}, ac.getResources(WatchFolders.Arn.ALL_WATCH_FOLDER_DAEMONS, null));
        // No policy grants WF_RETRY_DROP yet, so no resource qualifies. Once a policy grants
        // WF_ALL on arn:watchfolder:wfd:*, the daemon ARN is expected to qualify.
        assertEquals(0, ac.getResources("*", Actions.WF_RETRY_DROP.getValue()).length);

        ac.createPolicy(new Policy("wf", new Actions[] {Actions.WF_ALL}, new String[] {"arn:watchfolder:wfd:*"}));
        assertArrayEquals(new String[] {wfd}, ac.getResources("*", Actions.WF_RETRY_DROP.getValue()));

        assertTrue(ac.deleteResource(wfd));
        assertFalse(ac.deleteResource(wfd));
        // An ARN holding '/' still names one resource.
        ac.createResource("arn:files:node:/docs/a b");
        // The ARN also holds a space, so the delete must find the resource just created despite
        // the encoding.
        assertTrue(ac.deleteResource("arn:files:node:/docs/a b"));
        // Only the watch folder ARN is left, since the daemon ARN and the ARN with the slash were
        // deleted. Null filters list every resource.
        assertEquals(1, ac.getResources(null, null).length);
    }
}
