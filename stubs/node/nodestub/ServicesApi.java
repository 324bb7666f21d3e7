/*
 * Stand-in for the node server: its service manager (rund) and access control, kept in memory.
 */
package nodestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import nodestub.NodeStub.Fail;
import nodestub.NodeStub.Reply;
import nodestub.NodeStub.Req;

/** /rund/services and /access_control. */
class ServicesApi {

    private final NodeStub mStub;
    private final AtomicLong mIds = new AtomicLong();
    private final Map<String, JsonObject> mServices = new LinkedHashMap<>();
    private final Map<String, JsonObject> mPolicies = new LinkedHashMap<>();
    private final Map<String, Set<String>> mUserPolicies = new LinkedHashMap<>();
    private final Set<String> mResources = new LinkedHashSet<>();

    ServicesApi(NodeStub pStub) {
        mStub = pStub;
        pStub.route("GET", "/rund/services", (r, m) -> list("services", mServices.keySet(), this::service));
        pStub.route("POST", "/rund/services", (r, m) -> createService(r));
        pStub.route("GET", "/rund/services/([^/]+)", (r, m) -> new Reply(200, service(m.group(1))));
        pStub.route("PUT", "/rund/services/([^/]+)", (r, m) -> updateService(m.group(1), r.obj()));
        pStub.route("DELETE", "/rund/services/([^/]+)", (r, m) -> remove(mServices, m.group(1)));

        pStub.route("GET", "/access_control/policies", (r, m) -> list("policies", mPolicies.keySet(), this::policy));
        pStub.route("POST", "/access_control/policies", (r, m) -> createPolicy(r.obj()));
        pStub.route("GET", "/access_control/policies/([^/]+)", (r, m) -> new Reply(200, policy(m.group(1))));
        pStub.route("PUT", "/access_control/policies/([^/]+)", (r, m) -> updatePolicy(m.group(1), r.obj()));
        pStub.route("DELETE", "/access_control/policies/([^/]+)", (r, m) -> deletePolicy(m.group(1)));
        pStub.route("GET", "/access_control/policies/([^/]+)/users", (r, m) -> policyUsers(m.group(1)));
        pStub.route("PUT", "/access_control/policies/([^/]+)/users", (r, m) -> setPolicyUsers(m.group(1), r.obj()));
        pStub.route("GET", "/access_control/users", (r, m) -> users(mStub.options().users.keySet()));
        pStub.route("GET", "/access_control/users/([^/]+)/policies", (r, m) ->
                list("policies", policiesOf(user(NodeStub.segment(m, 1))), this::policy));
        pStub.route("PUT", "/access_control/users/([^/]+)/policies", (r, m) -> setUserPolicies(NodeStub.segment(m, 1), r.obj()));
        pStub.route("DELETE", "/access_control/users/([^/]+)", (r, m) -> detachUser(NodeStub.segment(m, 1)));
        pStub.route("GET", "/access_control/resources", (r, m) -> resources(r));
        pStub.route("POST", "/access_control/resources", (r, m) -> createResource(r.obj()));
        pStub.route("DELETE", "/access_control/resources/([^/]+)", (r, m) -> deleteResource(NodeStub.segment(m, 1)));
    }

    interface Lookup {
        JsonObject get(String pId);
    }

    /** A missing item: 404 with no body. */
    static Fail notFound() {
        return new Fail(404, "Not found", false);
    }

    private static <T> T found(T pItem) {
        if (pItem == null) {
            throw notFound();
        }
        return pItem;
    }

    private synchronized Reply list(String pName, Iterable<String> pIds, Lookup pLookup) {
        JsonArray items = new JsonArray();
        for (String id : pIds) {
            items.add(pLookup.get(id));
        }
        JsonObject result = new JsonObject();
        result.add(pName, items);
        return new Reply(200, result);
    }

    private static Reply created(String pId) {
        JsonObject result = new JsonObject();
        result.addProperty("id", pId);
        return new Reply(201, result);
    }

    private synchronized Reply remove(Map<String, ?> pItems, String pId) {
        found(pItems.remove(pId));
        return new Reply(204, null);
    }

    /** A service as reported: its configuration, and a state that follows the enabled flag. */
    private synchronized JsonObject service(String pId) {
        JsonObject config = found(mServices.get(pId));
        JsonObject result = new JsonObject();
        result.addProperty("id", pId);
        result.add("configuration", config);
        boolean enabled = config.has("enabled") && config.get("enabled").getAsBoolean();
        result.addProperty("state", enabled ? "RUNNING" : "STOPPED");
        return result;
    }

    private synchronized Reply createService(Req pReq) {
        JsonObject config = pReq.obj();
        if (NodeStub.str(config, "type") == null) {
            throw new Fail(400, "A service type is required");
        }
        String id = String.valueOf(mIds.incrementAndGet());
        mServices.put(id, config);
        return created(id);
    }

    private synchronized Reply updateService(String pId, JsonObject pBody) {
        JsonObject config = found(mServices.get(pId));
        if (pBody.has("type")) {
            mServices.put(pId, pBody);
        } else {
            config.add("enabled", pBody.get("enabled"));
        }
        return new Reply(204, null);
    }

    private synchronized JsonObject policy(String pId) {
        return found(mPolicies.get(pId));
    }

    private synchronized Reply createPolicy(JsonObject pPolicy) {
        String id = String.valueOf(mIds.incrementAndGet());
        pPolicy.addProperty("id", id);
        mPolicies.put(id, pPolicy);
        return created(id);
    }

    private synchronized Reply updatePolicy(String pId, JsonObject pPolicy) {
        found(mPolicies.get(pId));
        pPolicy.addProperty("id", pId);
        mPolicies.put(pId, pPolicy);
        return new Reply(204, null);
    }

    private synchronized Reply deletePolicy(String pId) {
        found(mPolicies.remove(pId));
        for (Set<String> policies : mUserPolicies.values()) {
            policies.remove(pId);
        }
        return new Reply(204, null);
    }

    private String user(String pName) {
        if (!mStub.options().users.containsKey(pName)) {
            throw notFound();
        }
        return pName;
    }

    private synchronized Set<String> policiesOf(String pUser) {
        return mUserPolicies.computeIfAbsent(pUser, k -> new LinkedHashSet<>());
    }

    private static List<String> strings(JsonObject pObj, String pName) {
        List<String> result = new ArrayList<>();
        for (JsonElement e : FilesApi.array(pObj, pName)) {
            result.add(e.getAsString());
        }
        return result;
    }

    private static Reply users(Iterable<String> pUsers) {
        JsonArray users = new JsonArray();
        for (String u : pUsers) {
            users.add(u);
        }
        JsonObject result = new JsonObject();
        result.add("users", users);
        return new Reply(200, result);
    }

    private synchronized Reply policyUsers(String pId) {
        found(mPolicies.get(pId));
        List<String> users = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : mUserPolicies.entrySet()) {
            if (e.getValue().contains(pId)) {
                users.add(e.getKey());
            }
        }
        return users(users);
    }

    /** Every listed user must exist, else 404 and nothing changes. */
    private synchronized Reply setPolicyUsers(String pId, JsonObject pBody) {
        found(mPolicies.get(pId));
        List<String> users = strings(pBody, "users");
        for (String u : users) {
            user(u);
        }
        for (String u : mStub.options().users.keySet()) {
            if (users.contains(u)) {
                policiesOf(u).add(pId);
            } else {
                policiesOf(u).remove(pId);
            }
        }
        return new Reply(204, null);
    }

    /** Every listed policy must exist, else 404 and nothing changes. */
    private synchronized Reply setUserPolicies(String pUser, JsonObject pBody) {
        user(pUser);
        List<String> policies = strings(pBody, "policies");
        for (String p : policies) {
            found(mPolicies.get(p));
        }
        policiesOf(pUser).clear();
        policiesOf(pUser).addAll(policies);
        return new Reply(204, null);
    }

    private synchronized Reply detachUser(String pUser) {
        policiesOf(user(pUser)).clear();
        return new Reply(204, null);
    }

    /** A name with '*' as a wildcard. */
    static boolean matches(String pPattern, String pValue) {
        String regex = ("\\Q" + pPattern + "\\E").replace("*", "\\E.*\\Q");
        return Pattern.matches(regex, pValue);
    }

    /** Whether some policy allows the permission (an action, with '*' as a wildcard) on the ARN. */
    private boolean granted(String pArn, String pPermission) {
        // Every stored policy counts here, whether or not any user holds it, and the request's
        // user plays no part; on the node server a permission is granted only through the policies
        // attached to the caller.
        for (JsonObject policy : mPolicies.values()) {
            boolean onResource = strings(policy, "resources").stream().anyMatch(r -> matches(r, pArn));
            boolean allows = strings(policy, "actions").stream().anyMatch(a -> matches(a, pPermission));
            if (onResource && allows) {
                return true;
            }
        }
        return false;
    }

    private synchronized Reply resources(Req pReq) {
        String name = pReq.param("name");
        String permission = pReq.param("permission");
        JsonArray result = new JsonArray();
        for (String arn : mResources) {
            if ((name == null || name.isEmpty() || matches(name, arn))
                    && (permission == null || granted(arn, permission))) {
                result.add(new JsonPrimitive(arn));
            }
        }
        JsonObject body = new JsonObject();
        body.add("resources", result);
        return new Reply(200, body);
    }

    private synchronized Reply createResource(JsonObject pBody) {
        String name = NodeStub.str(pBody, "name");
        if (name == null || name.isEmpty()) {
            throw new Fail(400, "A resource name is required");
        }
        if (!mResources.add(name)) {
            throw new Fail(409, "Resource exists: " + name);
        }
        JsonObject result = new JsonObject();
        result.addProperty("name", name);
        return new Reply(201, result);
    }

    private synchronized Reply deleteResource(String pArn) {
        if (!mResources.remove(pArn)) {
            throw notFound();
        }
        return new Reply(204, null);
    }
}
