/*
 * Tests connecting a NodeClient to a NodeStub on a local port: choosing the API version, sending
 * basic credentials, HTTPS through a temporary trust store, reaching the node through a proxy,
 * running calls on a caller's executor with progress callbacks, copying requests, and
 * disconnecting. Each test that starts a stub stops it in a finally block, so a failed assertion
 * leaves no server running. Settings come from StubbedNode, so the host is loopback and the port
 * is the stub's.
 */
package com.valrinex.sdk.nodecommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrinex.sdk.nodecommand.config.NodeProxySetting;
import com.valrinex.sdk.nodecommand.config.NodeSetting;
import com.valrinex.sdk.nodecommand.connection.NodeRequest;
import com.valrinex.sdk.nodecommand.exception.NodeApiException;
import com.valrinex.sdk.nodecommand.services.files.model.NodeDiscovery;
import com.valrinex.sdk.nodecommand.services.files.request.PathRequest;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpResponseException;
import org.junit.Test;

import nodestub.NodeStub;

/** Connecting to the node: discovery, credentials, HTTPS, a proxy, a caller's context, disconnect. */
public class NodeClientConnectionTest {

    @Test
    public void picksTheLatestOrTheRequestedNodeApi() throws Exception {
        // The stub offers versions 1, 3 and 2 out of order. The next check shows that the client
        // takes the highest number, 3, rather than the first or the last one listed.
        NodeStub.Options options = StubbedNode.options();
        options.apiVersions.add(1);
        options.apiVersions.add(3);
        options.apiVersions.add(2);
        NodeStub stub = NodeStub.start(options);
        try {
            NodeSetting latest = StubbedNode.setting(stub, null, null);
            new NodeClient(latest).pingNode();
            // The client writes the chosen base path back into the setting object it was given,
            // which is why the test reads the path from the setting.
            assertEquals("/api/v3", latest.getBasePath());

            NodeSetting explicit = StubbedNode.setting(stub, null, null);
            NodeClient client = new NodeClient(explicit, 2);
            assertEquals("/api/v2", explicit.getBasePath());
            assertEquals(options.version, client.getNodeInfo().getVersion());

            // Version 7 is not among those offered, so the constructor is expected to throw
            // NodeApiException with the version in brackets in its message.
            try {
                new NodeClient(StubbedNode.setting(stub, null, null), 7);
                fail("an unknown API version must fail");
            } catch (NodeApiException e) {
                assertTrue(e.getMessage().contains("[7]"));
            }
        } finally {
            stub.stop();
        }
    }

    @Test
    public void sendsTheCredentialsOfTheSetting() throws Exception {
        NodeStub stub = StubbedNode.start("alice:secret");
        try {
            NodeClient client = new NodeClient(StubbedNode.setting(stub, "alice", "secret"));
            assertEquals("node", client.getNodeInfo().getApplication());
            // A wrong password must already fail in the constructor, so the client contacts the
            // node while it is being built. The failure surfaces as the HTTP library's
            // HttpResponseException with status 401, not as a NodeApiException.
            try {
                new NodeClient(StubbedNode.setting(stub, "alice", "wrong"));
                fail("wrong credentials must fail");
            } catch (HttpResponseException e) {
                assertEquals(401, e.getStatusCode());
            }
        } finally {
            stub.stop();
        }
    }

    @Test
    public void pingsReadsInfoAndDiscovers() throws Exception {
        NodeStub stub = StubbedNode.start();
        try {
            NodeClient client = StubbedNode.client(stub);
            client.pingNode();
            assertEquals("node", client.nodeInfo().getApplication());
            // The two info accessors must agree on the version.
            assertEquals(client.nodeInfo().getVersion(), client.getNodeInfo().getVersion());
            NodeDiscovery discovery = client.discoverNodeApi();
            assertEquals("node", discovery.getApis()[0].getName());
            // Discovery is expected to list the node API first and to advertise the watchfolder
            // capability.
            assertTrue(discovery.hasCapability("watchfolder"));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void connectsOverHttps() throws Exception {
        NodeStub.Options options = StubbedNode.options();
        options.https = true;
        NodeStub stub = NodeStub.start(options);
        // The trust store properties are JVM-wide, so they are saved before they are overwritten.
        // Otherwise later tests in the same JVM would inherit the stub's key store.
        String store = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        try {
            System.setProperty("javax.net.ssl.trustStore", stub.getKeyStore());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            NodeClient client = new NodeClient(new NodeSetting(NodeSetting.Scheme.HTTPS, "localhost", stub.getPort()));
            client.pingNode();
            assertEquals("node", client.nodeInfo().getApplication());
        } finally {
            // Both properties are restored before the stub stops, whatever the outcome of the
            // test.
            restore("javax.net.ssl.trustStore", store);
            restore("javax.net.ssl.trustStorePassword", password);
            stub.stop();
        }
    }

    /**
     * Puts a system property back to its saved value. A null saved value means the property was
     * unset, and System.setProperty rejects null, so the property is cleared instead.
     */
    private static void restore(String pName, String pValue) {
        if (pValue == null) {
            System.clearProperty(pName);
        } else {
            System.setProperty(pName, pValue);
        }
    }

    @Test
    public void reachesTheNodeThroughAProxy() throws Exception {
        NodeStub stub = StubbedNode.start();
        try {
            // The node's own name does not resolve: only the proxy can reach it.
            NodeSetting setting = new NodeSetting(NodeSetting.Scheme.HTTP, "node.invalid", stub.getPort());
            // The proxy is the stub itself on loopback. It must serve a request addressed to a
            // host name that does not resolve.
            setting.setProxySetting(new NodeProxySetting("127.0.0.1", stub.getPort()));
            NodeClient client = new NodeClient(setting);
            // Going through the proxy must not rewrite the host kept in the setting.
            assertEquals("node.invalid", setting.getHost());
            assertEquals("node", client.getNodeInfo().getApplication());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void runsCallsOnTheContextExecutorAndReportsSlowOnes() throws Exception {
        NodeStub stub = StubbedNode.start();
        // A single thread with an unbounded queue. Its task count shows exactly how many calls
        // were handed to it.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        // Copy-on-write, because the callbacks may run on the executor's thread while the test
        // thread reads the list.
        final List<String> seen = new CopyOnWriteArrayList<>();
        NodeContext context = new NodeContext() {
            public ExecutorService getExecutorService() {
                return executor;
            }

            public int getSilentPeriod() {
                // No call answers within 0 ms, so each one is reported.
                return 0;
            }

            public void waitingFor(NodeCall pCall) {
                seen.add("waiting " + pCall.getMessage());
            }

            public void doneWith(NodeCall pCall) {
                seen.add("done " + pCall.getMessage());
            }
        };
        try {
            // Building the client already makes calls that fire the callbacks. The list is
            // therefore cleared, and the task count sampled, after construction, so that only the
            // getPathInfo call is measured.
            NodeClient client = new NodeClient(StubbedNode.setting(stub, null, null), NodeClient.LATEST_NODE_API, context);
            seen.clear();
            long tasks = executor.getTaskCount();
            PathRequest paths = new PathRequest();
            paths.addPath("/");
            assertNotNull(client.getPathInfo(paths).getPaths());
            // Expected: exactly one waiting entry followed by one done entry, both naming the POST
            // to the v1 files info path, and exactly one task added to the executor.
            assertEquals(2, seen.size());
            assertTrue(seen.get(0), seen.get(0).startsWith("waiting POST ") && seen.get(0).contains("/api/v1/files/info"));
            assertTrue(seen.get(1), seen.get(1).startsWith("done POST ") && seen.get(1).contains("/api/v1/files/info"));
            assertEquals(tasks + 1, executor.getTaskCount());
        } finally {
            executor.shutdownNow();
            stub.stop();
        }
    }

    @Test
    public void aCopiedRequestChangesWithoutTheOriginal() {
        NodeRequest<Object> request = NodeRequest.builder(null, "files").withResourcePath("/files/browse").build();
        request.addParameter("a", "1");
        request.addHeader("h", "1");
        // copy() returns a builder. Clearing the headers on that builder must leave the original's
        // headers in place, and a parameter added to the copy must extend only the copy's list.
        // The original keeps the single value 1.
        NodeRequest<Object> copy = request.copy().withHeaders(null).build();
        copy.addParameter("a", "2");
        assertEquals("/files/browse", copy.getResourcePath());
        assertEquals(Arrays.asList("1", "2"), copy.getParameters().get("a"));
        assertEquals(Arrays.asList("1"), request.getParameters().get("a"));
        assertEquals("1", request.getHeaders().get("h"));
    }

    @Test
    public void disconnectEndsTheClient() throws Exception {
        NodeStub stub = StubbedNode.start();
        try {
            NodeClient client = StubbedNode.client(stub);
            // After disconnect, a ping must fail without reaching the node. Either an IOException
            // or an IllegalStateException is accepted.
            client.disconnect();
            try {
                client.pingNode();
                fail("a disconnected client must not call the node");
            } catch (IOException | IllegalStateException e) {
                // expected
            }
        } finally {
            stub.stop();
        }
    }
}
