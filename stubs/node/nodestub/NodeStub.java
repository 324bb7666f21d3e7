/*
 * Stand-in for the node server, which cannot be had here. It is a small HTTP server on this
 * machine, written from what the client library sends and reads: file calls act on a local root
 * folder, and everything else (services, access control, watch folders) lives in memory.
 */
package nodestub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The node stand-in. Start it with {@link #start(Options)} or from the command line:
 * {@code --port N --root DIR --version V --api N --user name:password --https}.
 */
public class NodeStub {

    /** Start options. */
    public static class Options {
        public int port;
        public Path root;
        public String version = "4.0.0";
        public List<Integer> apiVersions = new ArrayList<>();
        public Map<String, String> users = new LinkedHashMap<>();
        public boolean https;
    }

    /** A request as the handlers see it: the path below the API base, the query, the body. */
    static class Req {
        String method;
        String path;
        Map<String, List<String>> query = new LinkedHashMap<>();
        JsonElement body;
        String host;
        String scheme;

        String param(String pName) {
            List<String> values = query.get(pName);
            return (values == null || values.isEmpty()) ? null : values.get(0);
        }

        JsonObject obj() {
            return (body != null && body.isJsonObject()) ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** A reply: status and JSON body (null for none). */
    static class Reply {
        final int status;
        final JsonElement body;

        Reply(int pStatus, JsonElement pBody) {
            status = pStatus;
            body = pBody;
        }
    }

    /** Thrown by handlers to answer a whole-request failure. */
    static class Fail extends RuntimeException {
        final int status;
        final boolean withBody;

        Fail(int pStatus, String pMessage) {
            this(pStatus, pMessage, true);
        }

        Fail(int pStatus, String pMessage, boolean pWithBody) {
            super(pMessage);
            status = pStatus;
            withBody = pWithBody;
        }
    }

    interface Handler {
        Reply handle(Req pReq, Matcher pMatch) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final Pattern API_BASE = Pattern.compile("^/api/v(\\d+)(/.*)?$");

    private final Options mOptions;
    private final String mNodeId = UUID.randomUUID().toString();
    private final List<Object[]> mRoutes = new ArrayList<>();
    private HttpServer mServer;
    private String mKeyStore;

    final FilesApi files;
    final ServicesApi services;
    final WatchFoldersApi watchFolders;

    private NodeStub(Options pOptions) throws IOException {
        mOptions = pOptions;
        if (mOptions.apiVersions.isEmpty()) {
            mOptions.apiVersions.add(1);
        }
        Files.createDirectories(mOptions.root);
        route("GET", "/", (r, m) -> discovery(r));
        route("GET", "/ping", (r, m) -> new Reply(200, null));
        route("GET", "/info", (r, m) -> info());
        files = new FilesApi(this);
        services = new ServicesApi(this);
        watchFolders = new WatchFoldersApi(this);
    }

    /** Starts a stand-in with the given options. */
    public static NodeStub start(Options pOptions) throws Exception {
        NodeStub stub = new NodeStub(pOptions);
        stub.listen();
        return stub;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The key store holding the HTTPS certificate, or null without HTTPS. */
    public String getKeyStore() {
        return mKeyStore;
    }

    public Path getRoot() {
        return mOptions.root;
    }

    public void stop() {
        watchFolders.stop();
        mServer.stop(0);
    }

    Options options() {
        return mOptions;
    }

    void route(String pMethod, String pRegex, Handler pHandler) {
        mRoutes.add(new Object[] {pMethod, Pattern.compile(pRegex), pHandler});
    }

    private void listen() throws Exception {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", mOptions.port);
        if (mOptions.https) {
            HttpsServer server = HttpsServer.create(address, 0);
            server.setHttpsConfigurator(new HttpsConfigurator(createSslContext()));
            mServer = server;
        } else {
            mServer = HttpServer.create(address, 0);
        }
        mServer.createContext("/", this::serve);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    /** A self-signed certificate for localhost and 127.0.0.1, made with the JDK's keytool. */
    private SSLContext createSslContext() throws Exception {
        File store = new File(mOptions.root.toFile().getParentFile(), "nodestub-" + mNodeId + ".p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "node", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-validity", "365", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        mKeyStore = store.getPath();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange pEx) throws IOException {
        Reply reply;
        try {
            reply = dispatch(pEx);
        } catch (Fail f) {
            reply = new Reply(f.status, f.withBody ? error(f.status, f.getMessage()) : null);
        } catch (Exception e) {
            reply = new Reply(500, error(500, String.valueOf(e)));
        }
        byte[] bytes = reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        if (reply.body != null) {
            pEx.getResponseHeaders().set("Content-Type", "application/json");
        }
        pEx.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = pEx.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange pEx) throws Exception {
        if (!mOptions.users.isEmpty() && !authorized(pEx.getRequestHeaders().getFirst("Authorization"))) {
            pEx.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"node\"");
            throw new Fail(401, "Invalid credentials");
        }
        Req req = new Req();
        req.method = pEx.getRequestMethod();
        req.host = pEx.getRequestHeaders().getFirst("Host");
        req.scheme = mOptions.https ? "https" : "http";
        // Routes match the raw path, so an escaped '/' stays inside its segment; see segment().
        String path = pEx.getRequestURI().getRawPath();
        Matcher base = API_BASE.matcher(path);
        if (base.matches()) {
            path = base.group(2) == null ? "/" : base.group(2);
        }
        req.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        String rawQuery = pEx.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                req.query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        byte[] body = readAll(pEx.getRequestBody());
        if (body.length > 0) {
            req.body = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
        boolean pathKnown = false;
        for (Object[] route : mRoutes) {
            Matcher m = ((Pattern) route[1]).matcher(req.path);
            if (m.matches()) {
                pathKnown = true;
                if (route[0].equals(req.method)) {
                    return ((Handler) route[2]).handle(req, m);
                }
            }
        }
        throw pathKnown ? new Fail(405, "Method not allowed") : new Fail(404, "Not found: " + req.path);
    }

    private boolean authorized(String pHeader) {
        if (pHeader == null || !pHeader.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(pHeader.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon > 0 && pair.substring(colon + 1).equals(mOptions.users.get(pair.substring(0, colon)));
    }

    private static byte[] readAll(InputStream pIn) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = pIn.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Reply discovery(Req pReq) {
        JsonArray apis = new JsonArray();
        for (int v : mOptions.apiVersions) {
            JsonObject api = new JsonObject();
            api.addProperty("name", "node");
            api.addProperty("version", v);
            api.addProperty("url", pReq.scheme + "://" + pReq.host + "/api/v" + v);
            apis.add(api);
        }
        JsonArray caps = new JsonArray();
        for (String name : new String[] {"watchfolder", "rund", "access_control"}) {
            JsonObject cap = new JsonObject();
            cap.addProperty("name", name);
            cap.addProperty("value", true);
            caps.add(cap);
        }
        JsonObject result = new JsonObject();
        result.add("apis", apis);
        result.add("capabilities", caps);
        return new Reply(200, result);
    }

    private Reply info() {
        JsonObject result = new JsonObject();
        result.addProperty("application", "node");
        result.addProperty("version", mOptions.version);
        result.addProperty("current_time", isoTime(new Date()));
        result.addProperty("node_id", mNodeId);
        result.addProperty("transfer_user", transferUser());
        result.addProperty("async_reporting", "no");
        result.addProperty("transfer_activity_reporting", "no");
        return new Reply(200, result);
    }

    String transferUser() {
        return mOptions.users.isEmpty() ? System.getProperty("user.name") : mOptions.users.keySet().iterator().next();
    }

    static String isoTime(Date pDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(pDate);
    }

    /** The error body: {"error": {"code", "reason", "user_message"}}. */
    static JsonObject error(int pCode, String pMessage) {
        JsonObject result = new JsonObject();
        result.add("error", errorEntry(pCode, pMessage));
        return result;
    }

    static JsonObject errorEntry(int pCode, String pMessage) {
        JsonObject error = new JsonObject();
        error.addProperty("code", pCode);
        error.addProperty("reason", pCode == 404 ? "Not found" : pCode == 400 ? "Bad request" : "Failed");
        error.addProperty("user_message", pMessage);
        return error;
    }

    /** A group of a route's match, a raw path segment, decoded. */
    static String segment(Matcher pMatch, int pGroup) throws IOException {
        return URLDecoder.decode(pMatch.group(pGroup).replace("+", "%2B"), "UTF-8");
    }

    static String str(JsonObject pObj, String pName) {
        JsonElement e = pObj == null ? null : pObj.get(pName);
        return (e == null || e instanceof JsonNull) ? null : e.getAsString();
    }

    public static void main(String[] pArgs) throws Exception {
        Options options = new Options();
        options.root = Paths.get("node-root");
        for (int i = 0; i < pArgs.length; i++) {
            switch (pArgs[i]) {
                case "--port": options.port = Integer.parseInt(pArgs[++i]); break;
                case "--root": options.root = Paths.get(pArgs[++i]); break;
                case "--version": options.version = pArgs[++i]; break;
                case "--api": options.apiVersions.add(Integer.parseInt(pArgs[++i])); break;
                case "--user": {
                    String[] pair = pArgs[++i].split(":", 2);
                    options.users.put(pair[0], pair.length > 1 ? pair[1] : "");
                    break;
                }
                case "--https": options.https = true; break;
                default: throw new IllegalArgumentException("Unknown option " + pArgs[i]);
            }
        }
        options.root = options.root.toAbsolutePath();
        NodeStub stub = start(options);
        System.out.println("Node stand-in on " + (options.https ? "https" : "http") + "://127.0.0.1:" + stub.getPort()
                + " serving " + options.root);
        if (stub.getKeyStore() != null) {
            System.out.println("Key store (password changeit): " + stub.getKeyStore());
        }
    }
}
