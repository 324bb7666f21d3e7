/*
 * Implements the watch-folder API as HTTP calls. Each method builds a path from a
 * WatchFolderResource base plus slash-joined segments, sends it through the inherited executor and
 * maps the outcome. A NodeApiException is wrapped in WatchFolderException, except a 500 from
 * getAll and a 404 from delete. HttpResponseException statuses are mapped per method, with 404
 * often giving null and 400 often giving a WatchFolderException with context, and any unmapped
 * status is rethrown. getDefaultWatchFolder chains three steps: it fetches the configuration
 * schema, merges it with a bundled default JSON, then parses the result and blanks the
 * user-defined fields.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.impl;

import com.valrinex.sdk.nodecommand.connection.NodeHttpExecutor;
import com.valrinex.sdk.nodecommand.exception.NodeApiException;
import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.request.DomainRequest;
import com.valrinex.sdk.nodecommand.services.impl.NodeService;
import com.valrinex.sdk.nodecommand.services.watchfolders.WatchFolderException;
import com.valrinex.sdk.nodecommand.services.watchfolders.WatchFolderResource;
import com.valrinex.sdk.nodecommand.services.watchfolders.WatchFolders;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.Json;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Drop;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.DropState;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Drops;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Files;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.Events;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.state.WatchFolderState;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.LocationDir;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.WatchFolder;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.WatchFolderId;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.WatchFolderIds;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.DropRetry;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.DropsQuery;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.EventsCategory;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.EventsQuery;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.FilesQuery;
import com.valrinex.sdk.nodecommand.util.JsonDefaultFromSchema;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WatchFoldersImpl extends NodeService<DomainRequest> implements WatchFolders {

    /**
     * Returned by getServiceName. It is the same text as the CAPABILITY constant of WatchFolders.
     */
    private static final String SERVICE_NAME = "watchfolder";

    private static final Logger LOGGER = LoggerFactory.getLogger(WatchFoldersImpl.class);

    /**
     * Shared zero-length result that getAll returns when the server answers 500. Sharing it is
     * harmless because an empty array has no elements to change.
     */
    private static final String[] NO_IDS = new String[0];

    /**
     * Lowest watch-folder version, read from key watchfolder.min-version in the version.properties
     * file next to this class, or 3.6.2 otherwise. The static block below assigns it exactly once.
     */
    public static final String MIN_VERSION;

    static {
        // This fallback stays in place if the resource is missing, can't be read or lacks the key.
        String min = "3.6.2";
        try {
            Properties props = new Properties();
            // getResourceAsStream looks the name up in this class's package and returns null if it
            // is absent. props.load(null) then throws NullPointerException, and the outer catch
            // turns that into a logged error and keeps the fallback.
            try (InputStream in = WatchFoldersImpl.class.getResourceAsStream("version.properties")) {
                props.load(in);
            }
            min = props.getProperty("watchfolder.min-version", min);
        } catch (Throwable t) {
            LOGGER.error("Unable to load 'version.properties'", t);
        }
        // Assigned after the try so that the final field gets exactly one value on every path.
        MIN_VERSION = min;
    }

    /**
     * Header name that ensureCommonHeaders sends together with WF_VERSION_2017_10_23.
     */
    public static final String X_ASPERA_WF_VERSION = "X-aspera-wf-version";

    /**
     * Takes its Gson from the watchfolders model Json rather than the rund one, so field naming
     * and enum handling follow that factory.
     */
    public WatchFoldersImpl(NodeHttpExecutor pExecutor) {
        super(pExecutor, Json.createGson());
    }

    @Override
    protected String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Joins the base path and each segment with '/' and does no encoding. For example,
     * WATCH_FOLDERS with "wf1" and "drops" gives /v3/watchfolders/wf1/drops, and no segments gives
     * the base alone. A null segment is appended as the text null.
     */
    private static String path(WatchFolderResource pResource, String... pPath) {
        final StringBuilder result = new StringBuilder(pResource.urlPath());
        if (pPath != null && pPath.length > 0) {
            for (String p : pPath) {
                result.append('/').append(p);
            }
        }
        return result.toString();
    }

    private static String wfPath(String... pPath) {
        return path(WatchFolderResource.WATCH_FOLDERS, pPath);
    }

    private static String eventPath(String... pPath) {
        return path(WatchFolderResource.EVENTS, pPath);
    }

    /**
     * getWatchFoldersConfigurationSchema calls this with no segments, so the result is just
     * /schemas/watchfolders/configuration.
     */
    private static String wfConfigurationPath(String... pPath) {
        return path(WatchFolderResource.WATCH_FOLDERS_CONFIGURATION_SCHEMA, pPath);
    }

    /**
     * Value that ensureCommonHeaders puts into the X-aspera-wf-version header.
     */
    public static final String WF_VERSION_2017_10_23 = "2017_10_23";

    /**
     * Parses the merged default JSON and blanks the per-folder fields so the result can serve as a
     * template. Any failure, such as a null string (Gson returns null, so the first setter throws)
     * or a missing meta or watchd section, is logged and gives null instead of an exception.
     */
    static WatchFolder createDefaultWatchFolder(String pDefaultJson) {
        WatchFolder result = null;
        try {
            result = Json.createGson().fromJson(pDefaultJson, WatchFolder.class);

            // Reset all fields of the watchfolder that are user-defined
            result.setId(null);
            // Only the name and version of meta change, to an empty name and version 0; its other
            // parsed values stay.
            result.getMeta().setName("");
            result.getMeta().setVersion(0);
            // Source and target become placeholder locations built from empty strings, and the
            // target constructor also receives 9092.
            result.setSource(new LocationDir(""));
            result.setTarget(new LocationDir("", "", 9092, "", ""));
            result.getWatchd().setConnection(null);
            result.getWatchd().setIdentifier(null);
        } catch (Exception e) {
            // The error log gets the JSON and the exception text, and the stack trace is logged
            // only when debug is on.
            LOGGER.error("Error parsing default watch folder [" + pDefaultJson + "]: " + e);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Error parsing default watch folder: " + e, e);
            }
            return null;
        }

        return result;
    }

    /**
     * Fetches the configuration schema. Because the response class is null, the executor's result
     * here is the raw body String. API errors are wrapped with the original kept as the cause.
     */
    private String getWatchFoldersConfigurationSchema() throws IOException, WatchFolderException, NodeClientException {
        try {
            return getExecutor().execute(createGetRequest(wfConfigurationPath(), null, null));
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        }

    }

    @Override
    protected Map<String, String> ensureCommonHeaders(Map<String, String> pHeaders) {
        // A null map is replaced so the put below cannot fail. A non-null map is changed in place
        // and the same instance is returned, with any earlier version header overwritten.
        if (pHeaders == null) {
            pHeaders = new HashMap<String, String>();
        }
        pHeaders.put(X_ASPERA_WF_VERSION, WF_VERSION_2017_10_23);
        return pHeaders;
    }

    @Override
    public WatchFolder getDefaultWatchFolder() throws IOException, NodeClientException, WatchFolderException {
        // The schema is fetched first, so network and API errors surface before any local work.
        // Its text is encoded as UTF-8 bytes for JsonDefaultFromSchema.updateDefaultJson, which
        // also reads default_watchfolder.json from the package of WatchFolder. If parsing fails in
        // the next step, the method returns null.
        final String defaultJson = JsonDefaultFromSchema.updateDefaultJson(new ByteArrayInputStream(getWatchFoldersConfigurationSchema().getBytes(StandardCharsets.UTF_8)),
                WatchFolder.class.getResourceAsStream("default_watchfolder.json"));
        return createDefaultWatchFolder(defaultJson);
    }

    @Override
    public String[] getAll() throws IOException, WatchFolderException, NodeClientException {
        try {
            // GET /v3/watchfolders, decoded as WatchFolderIds, whose ids array is returned.
            final WatchFolderIds ids = getExecutor().execute(createGetRequest(wfPath(), null, WatchFolderIds.class));
            return ids.getIds();
        } catch (NodeApiException nae) {
            // A 500 is treated as having no watch folders: it is logged as a warning and NO_IDS is
            // returned. Any other API error is wrapped.
            if (nae.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                LOGGER.warn("Handling internal error as empty response: " + nae);
                return NO_IDS;
            }
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        }

    }

    @Override
    public String create(WatchFolder pWatchFolder) throws IOException, NodeClientException, WatchFolderException {
        try {
            // POSTs the watch folder to /v3/watchfolders with 201 as the expected status. The
            // response body supplies the new id.
            final WatchFolderId id = getExecutor().execute(createPostRequest(wfPath(), pWatchFolder, WatchFolderId.class), HttpStatus.SC_CREATED);
            return id.getId();
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            // A 400 means the server rejected the configuration, and the message includes the
            // watch folder's toString for context.
            if (hre.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                // 400: Invalid Configuration
                throw new WatchFolderException("Invalid Configuration [" + pWatchFolder + "]", hre);
            }
            throw hre;
        }

    }

    @Override
    public WatchFolder get(String pId) throws IOException, WatchFolderException, NodeClientException {
        try {
            // GET /v3/watchfolders/{id}. A 404 returns null, so callers can check for absence
            // without catching an exception.
            return getExecutor().execute(createGetRequest(wfPath(pId), null, WatchFolder.class));
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                return null;
            }
            throw hre;
        }
    }

    @Override
    public boolean delete(String pId) throws IOException, WatchFolderException, NodeClientException {
        try {
            // DELETE with 204 as the expected status.
            getExecutor().execute(createDeleteRequest(wfPath(pId)), HttpStatus.SC_NO_CONTENT);
            return true;
        } catch (NodeApiException nae) {
            // A 404 that arrives as a NodeApiException counts as already gone and returns true. A
            // 404 that arrives as an HttpResponseException returns false below.
            if (nae.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return true;
            }
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                return false;
            }
            throw hre;
        }
    }

    @Override
    public void update(WatchFolder pWatchFolder) throws IOException, NodeClientException, WatchFolderException {
        try {
            // PUTs the whole object to the path of its own id, giving no response class and no
            // expected status. pWatchFolder must be non-null and its id set, because the id
            // becomes the last path segment.
            getExecutor().execute(createPutRequest(wfPath(pWatchFolder.getId()), pWatchFolder, null));
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            // Unlike get, a missing folder is an error here: 404 and 400 both become a
            // WatchFolderException that includes the object's text.
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                throw new WatchFolderException("Watch folder not found [" + pWatchFolder + "]", hre);
            } else if (hre.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                // 400: Invalid Configuration
                throw new WatchFolderException("Invalid Configuration [" + pWatchFolder + "]", hre);
            }
            throw hre;
        }
    }

    @Override
    public WatchFolderState getWatchFolderState(String pId) throws IOException, NodeClientException, WatchFolderException {
        try {
            // GET /v3/watchfolders/{id}/state. A 404 gives null, and any other HTTP status is
            // rethrown.
            return getExecutor().execute(createGetRequest(wfPath(pId, "state"), null, WatchFolderState.class));
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                return null;
            }
            throw hre;
        }
    }

    /**
     * Shared by getDrops and getFinishedDrops after each has checked its query's drop states. A
     * null query sends no parameters, a 404 gives null and a 400 reports the parameter map.
     */
    private Drops getDropsImpl(String pId, DropsQuery pQuery) throws IOException, NodeClientException, WatchFolderException {
        final Map<String, List<String>> params = (pQuery == null) ? null : pQuery.toQuery();
        try {
            return getExecutor().execute(createGetRequest(wfPath(pId, "drops"), params, Drops.class));
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                return null;
            } else if (hre.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                // 400: Bad Argument
                throw new WatchFolderException("Invalid query [" + params + "]", hre);
            }
            throw hre;
        }
    }

    @Override
    public Drops getDrops(String pId, DropsQuery pQuery) throws IOException, NodeClientException, WatchFolderException {
        // Filter for all but finished statuses
        if (pQuery != null) {
            // Validate configuration
            DropState.onlyInProgress(pQuery.getDropStates());
        }
        // A null query skips the DropState.onlyInProgress check and sends no state filter at all.
        return getDropsImpl(pId, pQuery);
    }

    @Override
    public Drops getFinishedDrops(String pId, DropsQuery pQuery) throws IOException, NodeClientException,
            WatchFolderException {
        DropsQuery query = pQuery;

        // Apply defaults
        if (query == null) {
            query = DropsQuery.builder().withDropStates(DropState.FINISHED).build();
        }
        // A query whose states are null or empty is rebuilt from copy() with FINISHED as its state
        // list. A non-empty list is sent as given, once onlyFinished has checked it.
        if (query.getDropStates() == null || query.getDropStates().length == 0) {
            query = query.copy().withDropStates(DropState.FINISHED).build();
        }

        // Validate configuration
        DropState.onlyFinished(query.getDropStates());

        return getDropsImpl(pId, query);
    }

    @Override
    public Drop getDrop(String pId, String pDropId) throws IOException, NodeClientException, WatchFolderException {
        try {
            // GET /v3/watchfolders/{id}/drops/{dropId}. A 404 gives null, and a 400 names the drop
            // id.
            return getExecutor().execute(createGetRequest(wfPath(pId, "drops", pDropId), null, Drop.class));
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                return null;
            } else if (hre.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                // 400: Bad Argument
                throw new WatchFolderException("Invalid query [" + pDropId + "]", hre);
            }
            throw hre;
        }
    }

    @Override
    public Drop retryDrop(String pId, String pDropId) throws IOException, NodeClientException, WatchFolderException {
        // Checked before any request, because an empty id would make the path end in /drops/ and a
        // null one would become the segment null.
        if (pDropId == null || pDropId.length() == 0) {
            throw new IllegalArgumentException("Invalid drop specified");
        }

        try {
            // PUTs a DropRetry body to the drop's path and accepts either 200 or 202, returning
            // the server's Drop. Here a 404 is an error, not null.
            return getExecutor().execute(createPutRequest(wfPath(pId, "drops", pDropId), new DropRetry(), Drop.class), HttpStatus.SC_OK, HttpStatus.SC_ACCEPTED);
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                throw new WatchFolderException("Watch folder not found [" + pId + "]", hre);
            } else if (hre.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                // 400: Bad Argument
                throw new WatchFolderException("Invalid state for drop [" + pDropId + "]", hre);
            }
            throw hre;
        }
    }

    private Files getDropFilesImpl(String pId, String pDropId, FilesQuery pFileQuery) throws IOException, NodeClientException, WatchFolderException {
        // A null query sends no parameters.
        final Map<String, List<String>> params = (pFileQuery == null) ? null : pFileQuery.toQuery();

        try {
            // GET /v3/watchfolders/{id}/drops/{dropId}/files. A 404 gives null, and a 400 reports
            // the parameter map.
            return getExecutor().execute(createGetRequest(wfPath(pId, "drops", pDropId, "files"), params, Files.class));
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                return null;
            } else if (hre.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                // 400: Bad Argument
                throw new WatchFolderException("Invalid query [" + params + "]", hre);
            }
            throw hre;
        }
    }

    @Override
    public Files getDropFiles(String pId, String pDropId, FilesQuery pFileQuery) throws IOException, NodeClientException, WatchFolderException {
        return getDropFilesImpl(pId, pDropId, pFileQuery);
    }

    /**
     * Always throws UnsupportedOperationException and makes no request.
     */
    @Override
    public void createEvent(String pCategory) {
        // Intentionally unsupported
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Events getEvents(EventsCategory pCategory, EventsQuery pEventsQuery) throws IOException, NodeClientException,
            WatchFolderException {
        // The category is required because its toQuery value becomes the path segment after
        // /v3/events. The events query is optional and only adds parameters.
        if (pCategory == null) {
            throw new IllegalArgumentException("Null category not allowed.");
        }
        final Map<String, List<String>> params = (pEventsQuery == null) ? null : pEventsQuery.toQuery();

        try {
            // A 404 gives null, a 400 reports the parameter map, and API errors are wrapped.
            return getExecutor().execute(createGetRequest(eventPath(pCategory.toQuery()), params, Events.class));
        } catch (NodeApiException nae) {
            throw new WatchFolderException(nae.getLocalizedMessage(), nae);
        } catch (HttpResponseException hre) {
            if (hre.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // 404: Not Found Watchfolder not found
                return null;
            } else if (hre.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                // 400: Bad Argument
                throw new WatchFolderException("Invalid query [" + params + "]", hre);
            }
            throw hre;
        }
    }
}
