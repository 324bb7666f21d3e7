/*
 * Stand-in for the node server: its watch folders, kept in memory. Each entry directly in a watch
 * folder's local source folder (under the stand-in's root) becomes one drop; a drop whose target
 * is local is copied there, one whose target is remote stays in progress, since the stand-in
 * transfers to no other machine.
 */
package nodestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nodestub.NodeStub.Fail;
import nodestub.NodeStub.Reply;
import nodestub.NodeStub.Req;

/** /v3/watchfolders, /v3/events and the configuration schema. */
class WatchFoldersApi {

    /** The configuration schema: the watch folder's fields and their defaults. */
    private static final String SCHEMA = ("{'type':'object','properties':{"
            + "'id':{'type':'string'},"
            + "'meta':{'type':'object','properties':{'name':{'type':'string'},'version':{'type':'integer','default':1}}},"
            + "'source':{'type':'object','properties':{'type':{'enum':['LOCAL','REMOTE'],'default':'LOCAL'},'path':{'type':'string'}}},"
            + "'target':{'type':'object','properties':{'type':{'enum':['LOCAL','REMOTE'],'default':'REMOTE'},'path':{'type':'string'},"
            + "'node_port':{'type':'integer','default':9092}}},"
            + "'cool_off':{'type':'string','default':'30s'},"
            + "'snapshot_creation_period':{'type':'string','default':'5m'},"
            + "'drop':{'type':'object','properties':{'detection_strategy':{'enum':['COOL_OFF_ONLY','TOP_LEVEL_FILES','TOP_LEVEL_DIRS'],"
            + "'default':'TOP_LEVEL_FILES'},'cool_off':{'type':'string','default':'5s'}}},"
            + "'filters':{'type':'array'},"
            + "'packages':{'type':'object','properties':{'enabled':{'type':'boolean','default':false}}},"
            + "'transport':{'type':'object','properties':{'regular':{'type':'object','properties':{"
            + "'max_parallel':{'type':'integer','default':4},'policy':{'enum':['FIXED','HIGH','FAIR','LOW'],'default':'FAIR'},"
            + "'target_rate':{'type':'string','default':'100m'},'connect_timeout':{'type':'string','default':'30s'},"
            + "'overwrite':{'enum':['always','diff','older','diff+older','never'],'default':'diff'}}}}},"
            + "'watchd':{'type':'object','properties':{'connection':{'type':'string'},'identifier':{'type':'string'}}}}}")
            .replace('\'', '"');

    /** A file of a drop. */
    private static class FileRec {
        final long id;
        final String relative;
        final long size;
        String state = "IN_PROGRESS";
        JsonObject error;

        FileRec(long pId, String pRelative, long pSize) {
            id = pId;
            relative = pRelative;
            size = pSize;
        }
    }

    /** A drop: one entry of a source folder. */
    private static class DropRec {
        final String wfId;
        final long id;
        final String name;
        final Date startTime = new Date();
        final List<FileRec> files = new ArrayList<>();
        String state;
        Date endTime;
        Date stateChangedAt;
        JsonObject error;

        DropRec(String pWfId, long pId, String pName) {
            wfId = pWfId;
            id = pId;
            name = pName;
        }

        long count(String pState) {
            return files.stream().filter(f -> f.state.equals(pState)).count();
        }

        long bytes(String pState) {
            return files.stream().filter(f -> f.state.equals(pState)).mapToLong(f -> f.size).sum();
        }
    }

    private final NodeStub mStub;
    private final AtomicLong mIds = new AtomicLong();
    private final Map<String, JsonObject> mWatchFolders = new LinkedHashMap<>();
    private final Map<String, Set<String>> mSeen = new LinkedHashMap<>();
    private final List<DropRec> mDrops = new ArrayList<>();
    private final List<JsonObject> mEvents = new ArrayList<>();
    private final ScheduledExecutorService mScanner;

    WatchFoldersApi(NodeStub pStub) {
        mStub = pStub;
        pStub.route("GET", "/schemas/watchfolders/configuration", (r, m) -> new Reply(200, JsonParser.parseString(SCHEMA)));
        pStub.route("GET", "/v3/watchfolders", (r, m) -> ids());
        pStub.route("POST", "/v3/watchfolders", (r, m) -> create(r.obj()));
        pStub.route("GET", "/v3/watchfolders/([^/]+)", (r, m) -> new Reply(200, watchFolder(m.group(1))));
        pStub.route("PUT", "/v3/watchfolders/([^/]+)", (r, m) -> update(m.group(1), r.obj()));
        pStub.route("DELETE", "/v3/watchfolders/([^/]+)", (r, m) -> delete(m.group(1)));
        pStub.route("GET", "/v3/watchfolders/([^/]+)/state", (r, m) -> state(m.group(1)));
        pStub.route("GET", "/v3/watchfolders/([^/]+)/drops", (r, m) -> drops(m.group(1), r));
        pStub.route("GET", "/v3/watchfolders/([^/]+)/drops/([^/]+)", (r, m) -> new Reply(200, dropJson(drop(m.group(1), m.group(2)))));
        pStub.route("PUT", "/v3/watchfolders/([^/]+)/drops/([^/]+)", (r, m) -> retry(m.group(1), m.group(2), r.obj()));
        pStub.route("GET", "/v3/watchfolders/([^/]+)/drops/([^/]+)/files", (r, m) -> files(m.group(1), m.group(2), r));
        pStub.route("GET", "/v3/events/watchfolder", (r, m) -> events(r));
        mScanner = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "watchfolder-scanner");
            t.setDaemon(true);
            return t;
        });
        // Each entry is taken on the next one-second scan, whatever the configuration's cool_off,
        // drop detection_strategy, filters or transport settings say, because only the source and
        // target types and paths are read. The node server applies those settings: it waits out
        // the cool-off before an entry becomes a drop.
        mScanner.scheduleWithFixedDelay(this::scan, 1, 1, TimeUnit.SECONDS);
    }

    void stop() {
        mScanner.shutdownNow();
    }

    /** A missing item, or a refused request: no body. */
    private static Fail status(int pStatus) {
        return new Fail(pStatus, "", false);
    }

    private static String path(JsonObject pWf, String pEnd) {
        JsonObject end = pWf.has(pEnd) && pWf.get(pEnd).isJsonObject() ? pWf.getAsJsonObject(pEnd) : null;
        return NodeStub.str(end, "path");
    }

    private static boolean isLocal(JsonObject pWf, String pEnd) {
        return "LOCAL".equalsIgnoreCase(NodeStub.str(pWf.getAsJsonObject(pEnd), "type"));
    }

    /** A configuration without a source or target is refused with 400. */
    private static void validate(JsonObject pWf) {
        String source = path(pWf, "source");
        String target = path(pWf, "target");
        if (source == null || source.isEmpty() || target == null || target.isEmpty()) {
            throw status(400);
        }
    }

    private synchronized JsonObject watchFolder(String pId) {
        JsonObject result = mWatchFolders.get(pId);
        if (result == null) {
            throw status(404);
        }
        return result;
    }

    private synchronized Reply ids() {
        JsonArray ids = new JsonArray();
        mWatchFolders.keySet().forEach(ids::add);
        JsonObject result = new JsonObject();
        result.add("ids", ids);
        return new Reply(200, result);
    }

    private synchronized Reply create(JsonObject pWf) {
        validate(pWf);
        String id = String.valueOf(mIds.incrementAndGet());
        pWf.addProperty("id", id);
        mWatchFolders.put(id, pWf);
        mSeen.put(id, new HashSet<>());
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        return new Reply(201, result);
    }

    private synchronized Reply update(String pId, JsonObject pWf) {
        watchFolder(pId);
        validate(pWf);
        pWf.addProperty("id", pId);
        mWatchFolders.put(pId, pWf);
        return new Reply(200, null);
    }

    private synchronized Reply delete(String pId) {
        watchFolder(pId);
        mWatchFolders.remove(pId);
        mSeen.remove(pId);
        mDrops.removeIf(d -> d.wfId.equals(pId));
        return new Reply(204, null);
    }

    /** Makes a drop of each new entry of each local source folder. */
    synchronized void scan() {
        for (Map.Entry<String, JsonObject> wf : mWatchFolders.entrySet()) {
            if (!isLocal(wf.getValue(), "source")) {
                continue;
            }
            try (Stream<Path> entries = Files.list(mStub.files.resolve(path(wf.getValue(), "source")))) {
                for (Path entry : entries.sorted().collect(Collectors.toList())) {
                    String key = entry.getFileName() + "@" + Files.getLastModifiedTime(entry).toMillis();
                    if (mSeen.get(wf.getKey()).add(key)) {
                        // Every new top-level entry becomes a drop, files and folders alike, as
                        // soon as it is seen. The node server instead chooses drops by the
                        // detection_strategy, which defaults to TOP_LEVEL_FILES in the schema
                        // above.
                        drop(wf.getKey(), wf.getValue(), entry);
                    }
                }
            } catch (Exception e) {
                // A missing source folder makes no drops; the state reports it.
            }
        }
    }

    private void drop(String pWfId, JsonObject pWf, Path pEntry) throws IOException {
        DropRec drop = new DropRec(pWfId, mIds.incrementAndGet(), pEntry.getFileName().toString());
        try (Stream<Path> walk = Files.walk(pEntry)) {
            for (Path f : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                String relative = pEntry.getParent().relativize(f).toString().replace('\\', '/');
                drop.files.add(new FileRec(drop.files.size() + 1, relative, Files.size(f)));
            }
        }
        mDrops.add(drop);
        changeState(drop, "PROCESSING");
        transfer(drop, pWf);
    }

    /** Copies a drop to a local target; a remote target keeps it in progress. */
    private void transfer(DropRec pDrop, JsonObject pWf) {
        if (!isLocal(pWf, "target")) {
            changeState(pDrop, "IN_PROGRESS");
            return;
        }
        boolean failed = false;
        for (FileRec file : pDrop.files) {
            try {
                Path source = mStub.files.resolve(path(pWf, "source") + "/" + file.relative);
                Path target = mStub.files.resolve(path(pWf, "target") + "/" + file.relative);
                Files.createDirectories(target.getParent());
                Files.copy(source, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                file.state = "SUCCEEDED";
                file.error = null;
            } catch (Exception e) {
                failed = true;
                file.state = "FAILED";
                JsonObject local = new JsonObject();
                local.addProperty("code", 500);
                local.addProperty("description", "Copy failed: " + e);
                file.error = new JsonObject();
                file.error.add("local_transfer", local);
            }
            fileEvent(pDrop, file);
        }
        pDrop.error = failed ? NodeStub.errorEntry(500, pDrop.count("FAILED") + " file(s) failed") : null;
        pDrop.endTime = new Date();
        changeState(pDrop, failed ? "FAILED" : "SUCCEEDED");
    }

    private void changeState(DropRec pDrop, String pState) {
        pDrop.state = pState;
        pDrop.stateChangedAt = new Date();
        JsonObject data = new JsonObject();
        data.addProperty("drop_id", String.valueOf(pDrop.id));
        data.addProperty("name", pDrop.name);
        data.addProperty("state", pState);
        data.addProperty("post_state", pDrop.endTime == null ? "POST_INITIAL" : "POST_FINISHED");
        data.add("statistics", statistics(Collections.singletonList(pDrop), true));
        event("drop", pDrop.wfId, data);
    }

    private void fileEvent(DropRec pDrop, FileRec pFile) {
        JsonObject data = fileJson(pFile);
        data.addProperty("drop_id", String.valueOf(pDrop.id));
        data.addProperty("post_state", "POST_FINISHED");
        event("file", pDrop.wfId, data);
    }

    private void event(String pType, String pSource, JsonObject pData) {
        JsonObject event = new JsonObject();
        event.addProperty("type", pType);
        event.addProperty("source", pSource);
        event.addProperty("id", mEvents.size() + 1);
        event.addProperty("creation_time", NodeStub.isoTime(new Date()));
        event.add("data", pData);
        mEvents.add(event);
    }

    private static JsonObject statistics(List<DropRec> pDrops, boolean pExpected) {
        JsonObject result = new JsonObject();
        long files = 0, bytes = 0, succeeded = 0, failed = 0, written = 0;
        for (DropRec d : pDrops) {
            files += d.files.size();
            bytes += d.files.stream().mapToLong(f -> f.size).sum();
            succeeded += d.count("SUCCEEDED");
            failed += d.count("FAILED");
            written += d.bytes("SUCCEEDED");
        }
        if (pExpected) {
            result.addProperty("expected_files", files);
            result.addProperty("expected_bytes", bytes);
        }
        result.addProperty("files_transferred", succeeded);
        result.addProperty("files_succeeded", succeeded);
        result.addProperty("files_failed", failed);
        result.addProperty("bytes_written", written);
        result.addProperty("bytes_completed", written);
        return result;
    }

    private static JsonObject dropJson(DropRec pDrop) {
        JsonObject result = statistics(Collections.singletonList(pDrop), true);
        result.addProperty("id", String.valueOf(pDrop.id));
        result.addProperty("parent_id", pDrop.wfId);
        result.addProperty("name", pDrop.name);
        result.addProperty("state", pDrop.state);
        result.addProperty("start_time", NodeStub.isoTime(pDrop.startTime));
        if (pDrop.endTime != null) {
            result.addProperty("end_time", NodeStub.isoTime(pDrop.endTime));
        }
        result.addProperty("state_changed_at", NodeStub.isoTime(pDrop.stateChangedAt));
        if (pDrop.error != null) {
            result.add("error", pDrop.error);
        }
        return result;
    }

    private static JsonObject fileJson(FileRec pFile) {
        JsonObject result = new JsonObject();
        result.addProperty("path", pFile.relative);
        result.addProperty("size", pFile.size);
        result.addProperty("state", pFile.state);
        if (pFile.error != null) {
            result.add("error", pFile.error);
        }
        return result;
    }

    private synchronized Reply state(String pId) {
        JsonObject wf = watchFolder(pId);
        scan();
        boolean healthy = false;
        try {
            healthy = isLocal(wf, "source") && Files.isDirectory(mStub.files.resolve(path(wf, "source")));
        } catch (FilesApi.PathFailure e) {
            // A source outside the root is not healthy.
        }
        String health = healthy ? "HEALTHY" : "IMPAIRED";
        JsonObject components = new JsonObject();
        for (String c : new String[] {"watchfolderd", "transport", "watch"}) {
            JsonObject component = new JsonObject();
            component.addProperty("state", c.equals("watch") ? health : "HEALTHY");
            components.add(c, component);
        }
        JsonObject result = new JsonObject();
        result.addProperty("state", health);
        result.add("components", components);
        result.add("statistics", statistics(dropsOf(pId), false));
        return new Reply(200, result);
    }

    private List<DropRec> dropsOf(String pId) {
        return mDrops.stream().filter(d -> d.wfId.equals(pId)).collect(Collectors.toList());
    }

    private synchronized DropRec drop(String pId, String pDropId) {
        watchFolder(pId);
        scan();
        return dropsOf(pId).stream().filter(d -> String.valueOf(d.id).equals(pDropId)).findFirst()
                .orElseThrow(() -> status(404));
    }

    /** Whether a state is asked for; "in_progress" and "finished" stand for all such states. */
    private static boolean stateMatches(String pQuery, String pState) {
        if (pQuery == null || pQuery.isEmpty()) {
            return true;
        }
        List<String> wanted = Arrays.asList(pQuery.toUpperCase(Locale.US).split(","));
        boolean finished = pState.equals("SUCCEEDED") || pState.equals("FAILED");
        return wanted.contains(pState) || (wanted.contains("FINISHED") && finished)
                || (wanted.contains("IN_PROGRESS") && !finished);
    }

    private synchronized Reply drops(String pId, Req pReq) {
        watchFolder(pId);
        scan();
        List<Object[]> items = new ArrayList<>();
        String state = pReq.param("state");
        if (state == null || state.isEmpty()) {
            // With no state asked for, only the drops in progress are listed.
            state = "IN_PROGRESS";
        }
        for (DropRec d : dropsOf(pId)) {
            if (stateMatches(state, d.state)) {
                items.add(new Object[] {d.id, dropJson(d)});
            }
        }
        return new Reply(200, page(items, pReq, "drops"));
    }

    private synchronized Reply files(String pId, String pDropId, Req pReq) {
        DropRec drop = drop(pId, pDropId);
        List<Object[]> items = new ArrayList<>();
        for (FileRec f : drop.files) {
            if (stateMatches(pReq.param("state"), f.state)) {
                items.add(new Object[] {f.id, fileJson(f)});
            }
        }
        return new Reply(200, page(items, pReq, "files"));
    }

    private synchronized Reply retry(String pId, String pDropId, JsonObject pBody) {
        DropRec drop = drop(pId, pDropId);
        if (!"RETRY".equalsIgnoreCase(NodeStub.str(pBody, "state")) || !drop.state.equals("FAILED")) {
            throw status(400);
        }
        drop.endTime = null;
        changeState(drop, "RETRY");
        transfer(drop, watchFolder(pId));
        return new Reply(200, dropJson(drop));
    }

    /**
     * A page of items ({id, json}, in increasing id order) by direction, limit and cursor. A cursor
     * is the id of an item; a page starts after it, and ends before the end cursor.
     */
    private static JsonObject page(List<Object[]> pItems, Req pReq, String pName) {
        boolean backward = "backward".equalsIgnoreCase(pReq.param("direction"));
        long limit = pReq.param("limit") == null ? 1000 : Long.parseLong(pReq.param("limit"));
        Long cursor = pReq.param("cursor") == null ? null : Long.valueOf(pReq.param("cursor"));
        Long end = pReq.param("end_cursor") == null ? null : Long.valueOf(pReq.param("end_cursor"));
        List<Object[]> ordered = new ArrayList<>(pItems);
        if (backward) {
            Collections.reverse(ordered);
        }
        List<Object[]> selected = new ArrayList<>();
        for (Object[] item : ordered) {
            long id = (Long) item[0];
            boolean afterCursor = cursor == null || (backward ? id < cursor : id > cursor);
            boolean beforeEnd = end == null || (backward ? id > end : id < end);
            if (afterCursor && beforeEnd) {
                selected.add(item);
            }
        }
        List<Object[]> page = selected.subList(0, (int) Math.min(limit, selected.size()));
        JsonArray items = new JsonArray();
        page.forEach(i -> items.add((JsonElement) i[1]));
        JsonObject result = new JsonObject();
        result.addProperty("count", page.size());
        result.add(pName, items);
        result.addProperty("remaining", selected.size() > page.size());
        if (!page.isEmpty()) {
            result.addProperty("previous_cursor", String.valueOf(page.get(0)[0]));
            result.addProperty("next_cursor", String.valueOf(page.get(page.size() - 1)[0]));
        }
        return result;
    }

    private synchronized Reply events(Req pReq) {
        scan();
        List<Object[]> items = new ArrayList<>();
        for (JsonObject event : mEvents) {
            boolean keep = true;
            for (String filter : pReq.query.getOrDefault("filter", Collections.emptyList())) {
                keep &= matches(event, filter);
            }
            if (keep) {
                items.add(new Object[] {event.get("id").getAsLong(), event});
            }
        }
        return new Reply(200, page(items, pReq, "events"));
    }

    /** A filter: "name::op::value" terms joined by '|', any of which may hold. */
    private static boolean matches(JsonObject pEvent, String pFilter) {
        for (String term : pFilter.split("\\|")) {
            String[] parts = term.split("::", 3);
            if (parts.length < 3) {
                throw new Fail(400, "Invalid filter [" + term + "]");
            }
            String value = NodeStub.str(pEvent, parts[0]);
            if (value == null) {
                value = NodeStub.str(pEvent.getAsJsonObject("data"), parts[0]);
            }
            if (value != null && compares(value, parts[1], parts[2])) {
                return true;
            }
        }
        return false;
    }

    private static boolean compares(String pValue, String pOp, String pExpected) {
        int c;
        try {
            c = Long.compare(Long.parseLong(pValue), Long.parseLong(pExpected));
        } catch (NumberFormatException e) {
            c = pValue.compareToIgnoreCase(pExpected);
        }
        switch (pOp) {
            case "eq": return c == 0;
            case "neq": return c != 0;
            case "gt": return c > 0;
            case "gte": return c >= 0;
            case "lt": return c < 0;
            case "lte": return c <= 0;
            default: throw new Fail(400, "Invalid operator [" + pOp + "]");
        }
    }
}
