/*
 * Stand-in for the node server: its file calls, acting on the stand-in's root folder.
 */
package nodestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nodestub.NodeStub.Fail;
import nodestub.NodeStub.Reply;
import nodestub.NodeStub.Req;

/** The /files calls and /space. */
class FilesApi {

    private final NodeStub mStub;

    FilesApi(NodeStub pStub) {
        mStub = pStub;
        pStub.route("POST", "/space", (r, m) -> perPath(r, "paths", this::space));
        pStub.route("POST", "/files/info", (r, m) -> perPath(r, "paths", e -> info(resolveExisting(NodeStub.str(e, "path")))));
        pStub.route("POST", "/files/browse", (r, m) -> browse(r.obj()));
        pStub.route("POST", "/files/search", (r, m) -> search(r.obj()));
        pStub.route("POST", "/files/create", (r, m) -> perPath(r, "paths", this::create));
        pStub.route("POST", "/files/delete", (r, m) -> perPath(r, "paths", this::delete));
        pStub.route("POST", "/files/rename", (r, m) -> perPath(r, "paths", this::rename));
        pStub.route("POST", "/files/copy", (r, m) -> fileOperation(r, false));
        pStub.route("POST", "/files/move", (r, m) -> fileOperation(r, true));
        pStub.route("POST", "/files/upload_setup", (r, m) -> transferSetup(r, "SEND"));
        pStub.route("POST", "/files/download_setup", (r, m) -> transferSetup(r, "RECEIVE"));
    }

    /** A failure of one path, reported in that path's error entry. */
    static class PathFailure extends Exception {
        final int code;

        PathFailure(int pCode, String pMessage) {
            super(pMessage);
            code = pCode;
        }
    }

    interface PathCall {
        JsonObject call(JsonObject pEntry) throws Exception;
    }

    /** Runs the call on each entry of the array, with a failure reported in that entry only. */
    private Reply perPath(Req pReq, String pArray, PathCall pCall) {
        JsonArray results = new JsonArray();
        for (JsonElement e : array(pReq.obj(), pArray)) {
            results.add(guard(e.getAsJsonObject(), pCall));
        }
        JsonObject result = new JsonObject();
        result.add(pArray, results);
        return new Reply(200, result);
    }

    private static JsonObject guard(JsonObject pEntry, PathCall pCall) {
        try {
            return pCall.call(pEntry);
        } catch (Exception e) {
            JsonObject result = new JsonObject();
            result.addProperty("path", NodeStub.str(pEntry, "path"));
            int code = e instanceof PathFailure ? ((PathFailure) e).code : 500;
            result.add("error", NodeStub.errorEntry(code, e.getMessage()));
            return result;
        }
    }

    static JsonArray array(JsonObject pObj, String pName) {
        JsonElement e = pObj.get(pName);
        return (e != null && e.isJsonArray()) ? e.getAsJsonArray() : new JsonArray();
    }

    /** The path below the root; one that leaves the root is refused. */
    Path resolve(String pPath) throws PathFailure {
        if (pPath == null || pPath.isEmpty()) {
            throw new PathFailure(400, "Empty path");
        }
        Path root = mStub.getRoot().toAbsolutePath().normalize();
        Path result = root.resolve(pPath.replaceFirst("^/+", "")).normalize();
        if (!result.startsWith(root)) {
            throw new PathFailure(403, "Path outside the root: " + pPath);
        }
        return result;
    }

    Path resolveExisting(String pPath) throws PathFailure {
        Path result = resolve(pPath);
        if (!Files.exists(result, LinkOption.NOFOLLOW_LINKS)) {
            throw new PathFailure(404, "No such file or directory: " + pPath);
        }
        return result;
    }

    String relative(Path pPath) {
        return "/" + mStub.getRoot().toAbsolutePath().normalize().relativize(pPath).toString().replace('\\', '/');
    }

    static String type(Path pPath) {
        return Files.isSymbolicLink(pPath) ? "symbolic_link" : Files.isDirectory(pPath) ? "directory" : "file";
    }

    JsonObject info(Path pPath) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("path", relative(pPath));
        result.addProperty("basename", pPath.getFileName() == null ? "" : pPath.getFileName().toString());
        result.addProperty("type", type(pPath));
        result.addProperty("size", String.valueOf(Files.isDirectory(pPath) ? 0 : Files.size(pPath)));
        result.addProperty("mtime", NodeStub.isoTime(new Date(Files.getLastModifiedTime(pPath).toMillis())));
        JsonArray permissions = new JsonArray();
        for (String p : new String[] {"view", "edit", "delete"}) {
            JsonObject permission = new JsonObject();
            permission.addProperty("name", p);
            permissions.add(permission);
        }
        result.add("permissions", permissions);
        return result;
    }

    private JsonObject space(JsonObject pEntry) throws Exception {
        Path path = resolveExisting(NodeStub.str(pEntry, "path"));
        FileStore store = Files.getFileStore(path);
        long total = store.getTotalSpace();
        long free = store.getUsableSpace();
        JsonObject result = new JsonObject();
        result.addProperty("path", NodeStub.str(pEntry, "path"));
        result.addProperty("bytes_total", String.valueOf(total));
        result.addProperty("bytes_free", String.valueOf(free));
        result.addProperty("percent_free", String.valueOf(total == 0 ? 0 : free * 100 / total));
        return result;
    }

    /** The filters shared by browse and search: types, basenames, sizes and modification times. */
    private static Predicate<Path> filter(JsonObject pFilters, boolean pCaseSensitive) {
        if (pFilters == null) {
            return p -> true;
        }
        List<String> types = new ArrayList<>();
        for (JsonElement t : array(pFilters, "types")) {
            types.add(t.getAsString().replace(' ', '_'));
        }
        List<PathMatcher> names = new ArrayList<>();
        for (JsonElement b : array(pFilters, "basenames")) {
            String glob = pCaseSensitive ? b.getAsString() : b.getAsString().toLowerCase(Locale.US);
            names.add(FileSystems.getDefault().getPathMatcher("glob:" + glob));
        }
        long sizeMin = number(NodeStub.str(pFilters, "size_min"), Long.MIN_VALUE);
        long sizeMax = number(NodeStub.str(pFilters, "size_max"), Long.MAX_VALUE);
        String mtimeMin = NodeStub.str(pFilters, "m_time_min");
        String mtimeMax = NodeStub.str(pFilters, "m_time_max");
        return p -> {
            try {
                String base = p.getFileName().toString();
                Path name = p.getFileSystem().getPath(pCaseSensitive ? base : base.toLowerCase(Locale.US));
                long size = Files.isDirectory(p) ? 0 : Files.size(p);
                String mtime = NodeStub.isoTime(new Date(Files.getLastModifiedTime(p).toMillis()));
                return (types.isEmpty() || types.contains(type(p)))
                        && (names.isEmpty() || names.stream().anyMatch(n -> n.matches(name)))
                        && size >= sizeMin && size <= sizeMax
                        && (mtimeMin == null || mtime.compareTo(mtimeMin) >= 0)
                        && (mtimeMax == null || mtime.compareTo(mtimeMax) <= 0);
            } catch (IOException e) {
                return false;
            }
        };
    }

    private static long number(String pValue, long pDefault) {
        try {
            return Long.parseLong(pValue);
        } catch (Exception e) {
            return pDefault;
        }
    }

    private static Comparator<Path> sort(String pSort) {
        Comparator<Path> byName = Comparator.comparing(p -> p.getFileName().toString());
        Comparator<Path> bySize = Comparator.comparingLong(p -> p.toFile().length());
        Comparator<Path> byTime = Comparator.comparingLong(p -> p.toFile().lastModified());
        switch (pSort == null ? "none" : pSort) {
            case "type": return Comparator.comparing((Path p) -> !Files.isDirectory(p)).thenComparing(byName);
            case "size_a": return bySize.thenComparing(byName);
            case "size_d": return bySize.reversed().thenComparing(byName);
            case "mtime_a": return byTime.thenComparing(byName);
            case "mtime_d": return byTime.reversed().thenComparing(byName);
            default: return byName;
        }
    }

    /** Sorts, skips and counts the entries into the items of the reply. */
    private JsonObject page(JsonObject pReq, List<Path> pEntries) throws IOException {
        long skip = number(NodeStub.str(pReq, "skip"), 0);
        long count = number(NodeStub.str(pReq, "count"), 100);
        List<Path> page = pEntries.stream().sorted(sort(NodeStub.str(pReq, "sort")))
                .skip(skip).limit(count).collect(Collectors.toList());
        JsonArray items = new JsonArray();
        for (Path p : page) {
            items.add(info(p));
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("item_count", String.valueOf(page.size()));
        result.addProperty("total_count", String.valueOf(pEntries.size()));
        return result;
    }

    private Path wholeRequestPath(JsonObject pReq) {
        try {
            return resolveExisting(NodeStub.str(pReq, "path"));
        } catch (PathFailure f) {
            throw new Fail(f.code, f.getMessage());
        }
    }

    private Reply browse(JsonObject pReq) throws IOException {
        Path dir = wholeRequestPath(pReq);
        List<Path> entries = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> list = Files.list(dir)) {
                list.filter(filter(pReq.getAsJsonObject("filters"), true)).forEach(entries::add);
            }
        } else {
            entries.add(dir);
        }
        JsonObject result = page(pReq, entries);
        JsonObject parameters = new JsonObject();
        parameters.addProperty("path", NodeStub.str(pReq, "path"));
        parameters.addProperty("skip", NodeStub.str(pReq, "skip"));
        parameters.addProperty("count", NodeStub.str(pReq, "count"));
        result.add("parameters", parameters);
        result.add("self", info(dir));
        return new Reply(200, result);
    }

    private Reply search(JsonObject pReq) throws IOException {
        Path dir = wholeRequestPath(pReq);
        JsonObject filters = pReq.getAsJsonObject("filters");
        long depthMin = number(NodeStub.str(filters, "depth_min"), 1);
        long depthMax = number(NodeStub.str(filters, "depth_max"), Integer.MAX_VALUE);
        Predicate<Path> match = filter(filters, !"false".equals(NodeStub.str(pReq, "case_sensitive")));
        List<Path> entries;
        try (Stream<Path> walk = Files.walk(dir, (int) Math.min(depthMax, Integer.MAX_VALUE))) {
            entries = walk.filter(p -> dir.relativize(p).getNameCount() >= depthMin && !p.equals(dir))
                    .filter(match).collect(Collectors.toList());
        }
        return new Reply(200, page(pReq, entries));
    }

    private JsonObject create(JsonObject pEntry) throws Exception {
        Path path = resolve(NodeStub.str(pEntry, "path"));
        if (Files.exists(path)) {
            throw new PathFailure(409, "File exists: " + NodeStub.str(pEntry, "path"));
        }
        if ("directory".equals(NodeStub.str(pEntry, "type"))) {
            Files.createDirectories(path);
        } else {
            Files.createDirectories(path.getParent());
            String contents = NodeStub.str(pEntry, "contents");
            Files.write(path, (contents == null ? "" : contents).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject result = new JsonObject();
        result.addProperty("path", NodeStub.str(pEntry, "path"));
        return result;
    }

    static void deleteTree(Path pPath) throws IOException {
        Files.walkFileTree(pPath, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path pFile, BasicFileAttributes pAttrs) throws IOException {
                Files.delete(pFile);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path pDir, IOException pExc) throws IOException {
                Files.delete(pDir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    static void copyTree(Path pSource, Path pTarget) throws IOException {
        try (Stream<Path> walk = Files.walk(pSource)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path t = pTarget.resolve(pSource.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.createDirectories(t.getParent());
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private JsonObject delete(JsonObject pEntry) throws Exception {
        Path path = resolveExisting(NodeStub.str(pEntry, "path"));
        if (path.equals(mStub.getRoot().toAbsolutePath().normalize())) {
            throw new PathFailure(403, "The root cannot be deleted");
        }
        deleteTree(path);
        JsonObject result = new JsonObject();
        result.addProperty("path", NodeStub.str(pEntry, "path"));
        return result;
    }

    private JsonObject rename(JsonObject pEntry) throws Exception {
        String base = NodeStub.str(pEntry, "path");
        Path source = resolveExisting(base + "/" + NodeStub.str(pEntry, "source"));
        Path target = resolve(base + "/" + NodeStub.str(pEntry, "destination"));
        if (Files.exists(target)) {
            throw new PathFailure(409, "File exists: " + NodeStub.str(pEntry, "destination"));
        }
        Files.move(source, target);
        JsonObject result = new JsonObject();
        result.addProperty("path", base);
        result.addProperty("source", NodeStub.str(pEntry, "source"));
        result.addProperty("destination", NodeStub.str(pEntry, "destination"));
        return result;
    }

    /** Copies or moves each source to its destination (into it, when it is a directory). */
    private Reply fileOperation(Req pReq, boolean pMove) {
        JsonArray specs = new JsonArray();
        for (JsonElement t : array(pReq.obj(), "transfer_requests")) {
            JsonObject request = t.getAsJsonObject().getAsJsonObject("transfer_request");
            boolean deleteSource = pMove || "true".equals(NodeStub.str(request, "delete_source_after_success"));
            JsonArray paths = new JsonArray();
            for (JsonElement p : array(request, "paths")) {
                paths.add(guard(p.getAsJsonObject(), e -> {
                    Path source = resolveExisting(NodeStub.str(e, "source"));
                    Path target = resolve(NodeStub.str(e, "destination"));
                    if (Files.isDirectory(target)) {
                        target = target.resolve(source.getFileName().toString());
                    }
                    if (target.startsWith(source)) {
                        throw new PathFailure(400, "Destination inside the source");
                    }
                    if (pMove) {
                        Files.createDirectories(target.getParent());
                        Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
                    } else {
                        copyTree(source, target);
                        if (deleteSource) {
                            deleteTree(source);
                        }
                    }
                    JsonObject done = new JsonObject();
                    done.addProperty("source", NodeStub.str(e, "source"));
                    done.addProperty("destination", relative(target));
                    return done;
                }));
            }
            JsonObject parameters = new JsonObject();
            parameters.addProperty("type", pMove ? "move" : "copy");
            parameters.addProperty("delete_source_after_success", String.valueOf(deleteSource));
            JsonObject spec = new JsonObject();
            spec.add("paths", paths);
            spec.add("parameters", parameters);
            JsonObject entry = new JsonObject();
            entry.add("transfer_spec", spec);
            specs.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("transfer_specs", specs);
        return new Reply(200, result);
    }

    /**
     * One transfer spec per request, with this server as the remote host and a fresh token. The
     * direction is written as the constant name that the client's Transfer.getDirection reads.
     */
    private Reply transferSetup(Req pReq, String pDirection) {
        JsonArray specs = new JsonArray();
        for (JsonElement t : array(pReq.obj(), "transfer_requests")) {
            JsonObject request = t.getAsJsonObject().getAsJsonObject("transfer_request");
            JsonObject spec = new JsonObject();
            for (String option : request.keySet()) {
                if (!option.equals("tags")) {
                    spec.add(option, request.get(option));
                }
            }
            String tags = NodeStub.str(request, "tags");
            if (tags != null) {
                try {
                    spec.add("tags", JsonParser.parseString(tags).getAsJsonObject());
                } catch (RuntimeException e) {
                    // Tags that are not a JSON object are not echoed.
                }
            }
            spec.addProperty("direction", pDirection);
            spec.addProperty("remote_host", pReq.host.replaceFirst(":\\d+$", ""));
            spec.addProperty("remote_user", mStub.transferUser());
            spec.addProperty("token", UUID.randomUUID().toString());
            if (!spec.has("fasp_port")) {
                spec.addProperty("fasp_port", "33001");
            }
            if (!spec.has("ssh_port")) {
                spec.addProperty("ssh_port", "33001");
            }
            JsonObject entry = new JsonObject();
            entry.add("transfer_spec", spec);
            if ("RECEIVE".equals(pDirection)) {
                for (JsonElement p : array(request, "paths")) {
                    String root = NodeStub.str(request, "source_root");
                    String source = NodeStub.str(p.getAsJsonObject(), "source");
                    try {
                        resolveExisting((root == null ? "" : root + "/") + source);
                    } catch (PathFailure f) {
                        entry.add("error", NodeStub.errorEntry(f.code, f.getMessage()));
                    }
                }
            }
            specs.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("transfer_specs", specs);
        return new Reply(200, result);
    }
}
