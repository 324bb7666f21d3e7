/*
 * Exercises the file operations of NodeClient against a NodeStub whose root is a fresh temporary
 * folder: create, browse with sorting, filters and paging, search, path info, disk usage, delete,
 * rename, copy, move and transfer setup. Every test starts from the tree that setUp builds, a docs
 * folder holding a.txt, c.log and sub/B.TXT. Results are checked both in the replies and by
 * reading the files directly under the root. Per-path failures come back inside a reply as
 * NodeError entries, while a failure of the whole request is thrown as NodeApiException.
 */
package com.valrinex.sdk.nodecommand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrinex.sdk.nodecommand.exception.NodeApiException;
import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.valrinex.sdk.nodecommand.services.files.model.Browse;
import com.valrinex.sdk.nodecommand.services.files.model.FileOperation;
import com.valrinex.sdk.nodecommand.services.files.model.PathInfo;
import com.valrinex.sdk.nodecommand.services.files.model.PathsDiskUsage;
import com.valrinex.sdk.nodecommand.services.files.model.Rename;
import com.valrinex.sdk.nodecommand.services.files.model.Search;
import com.valrinex.sdk.nodecommand.services.files.model.Transfer;
import com.valrinex.sdk.nodecommand.services.files.request.BrowseRequest;
import com.valrinex.sdk.nodecommand.services.files.request.CreateRequest;
import com.valrinex.sdk.nodecommand.services.files.request.FileOperationRequest;
import com.valrinex.sdk.nodecommand.services.files.request.FilteredPathRequest;
import com.valrinex.sdk.nodecommand.services.files.request.FiltersRequest;
import com.valrinex.sdk.nodecommand.services.files.request.PathRequest;
import com.valrinex.sdk.nodecommand.services.files.request.RenameRequest;
import com.valrinex.sdk.nodecommand.services.files.request.SearchRequest;
import com.valrinex.sdk.nodecommand.services.files.request.TransferRequest;
import com.valrinex.sdk.nodecommand.util.TransferOptionsUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nodestub.NodeStub;

/** The file jobs of NodeClient against the node stand-in. */
public class NodeClientFilesTest {

    /**
     * Each test gets a fresh stub, client and root, so nothing carries over between tests.
     */
    private NodeStub mStub;
    private NodeClient mClient;
    /**
     * The stub's root on the local disk. A node path such as /docs/a.txt maps to docs/a.txt under
     * it.
     */
    private Path mRoot;

    @Before
    public void setUp() throws Exception {
        mStub = StubbedNode.start();
        mClient = StubbedNode.client(mStub);
        mRoot = mStub.getRoot();
        CreateRequest create = new CreateRequest();
        create.addDirectoryPath("/docs", null);
        // "alpha" is 5 bytes, the size that readsPathInfoWithAPerPathError expects.
        create.addFilePath("/docs/a.txt", "alpha", null);
        // No one creates /docs/sub beforehand. createsFoldersAndFilesWithContents checks that it
        // exists as a folder, so the node must make missing parent folders.
        create.addFilePath("/docs/sub/B.TXT", "bravo!", null);
        create.addFilePath("/docs/c.log", "c", null);
        // Zero per-path errors are required here; otherwise every test would start from a broken
        // tree.
        assertEquals(0, errors(mClient.create(create)).size());
    }

    @After
    public void tearDown() {
        mClient.disconnect();
        mStub.stop();
    }

    /**
     * The error list of a reply may hold null entries, so nulls are dropped and the size of the
     * result counts only real errors.
     */
    private static List<NodeError> errors(NodeResponse pResponse) {
        List<NodeError> result = new ArrayList<>();
        for (NodeError e : pResponse.getPossibleNodeErrors()) {
            if (e != null) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Keeps the reply's order, so that assertArrayEquals also checks sorting.
     */
    private static String[] names(PathInfo[] pItems) {
        String[] result = new String[pItems.length];
        for (int i = 0; i < pItems.length; i++) {
            result[i] = pItems[i].getBasename();
        }
        return result;
    }

    private String read(String pPath) throws Exception {
        // Callers pass paths without a leading slash, because resolve with an absolute path would
        // ignore mRoot.
        return new String(Files.readAllBytes(mRoot.resolve(pPath)), StandardCharsets.UTF_8);
    }

    @Test
    public void createsFoldersAndFilesWithContents() throws Exception {
        assertEquals("alpha", read("docs/a.txt"));
        assertTrue(Files.isDirectory(mRoot.resolve("docs/sub")));
    }

    @Test
    public void browsesSortedFilteredAndPaged() throws Exception {
        BrowseRequest browse = new BrowseRequest();
        browse.setPath("/docs");
        // Sorting by type must list the folder sub before the two files.
        browse.setSortPolicy(FilteredPathRequest.SORT_TYPE);
        Browse all = mClient.browse(browse);
        assertArrayEquals(new String[] {"sub", "a.txt", "c.log"}, names(all.getItems()));
        assertEquals("docs", all.getSelf().getBasename());

        FiltersRequest filters = new FiltersRequest();
        // The filters combine: only files whose name matches *.txt. The folder sub is excluded by
        // type and c.log by name.
        filters.setTypes(new String[] {FilteredPathRequest.FILTER_FILE});
        filters.setBasenames(new String[] {"*.txt"});
        browse.setFilters(filters);
        assertArrayEquals(new String[] {"a.txt"}, names(mClient.browse(browse).getItems()));

        BrowseRequest page = new BrowseRequest();
        page.setPath("/docs");
        // In the default order c.log sits at index 1, so skip 1 with count 1 returns only c.log.
        // The total count still covers all three entries.
        page.setSkipValue(1);
        page.setCountValue(1);
        Browse second = mClient.browse(page);
        assertArrayEquals(new String[] {"c.log"}, names(second.getItems()));
        assertEquals(3L, second.getTotalCount());
    }

    @Test
    public void filtersByModificationTimeInUtcWhateverTheDefaultZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is moved 5.5 hours from UTC. If the time filters were sent as local
        // time, the one-hour window around the file's time would shift far enough to miss it, so a
        // match shows they travel as UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // Only a.txt gets this older time. c.log and sub keep their creation times and fall
            // outside the window.
            Files.setLastModifiedTime(mRoot.resolve("docs/a.txt"), FileTime.from(Instant.parse("2021-03-01T12:00:00Z")));
            FiltersRequest filters = new FiltersRequest();
            filters.setMinMtime(Date.from(Instant.parse("2021-03-01T11:00:00Z")));
            filters.setMaxMtime(Date.from(Instant.parse("2021-03-01T13:00:00Z")));
            BrowseRequest browse = new BrowseRequest();
            browse.setPath("/docs");
            browse.setFilters(filters);
            assertArrayEquals(new String[] {"a.txt"}, names(mClient.browse(browse).getItems()));
        } finally {
            // Restores the default zone, which is JVM-wide, for later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void givesReadableBrowseParametersAndRenamedPaths() throws Exception {
        BrowseRequest page = new BrowseRequest();
        page.setPath("/docs");
        page.setSkipValue(1);
        page.setCountValue(2);
        // The reply echoes the request, so path, skip and count come back as they were sent.
        Browse.Parameters parameters = mClient.browse(page).getParameters();
        assertEquals("/docs", parameters.getPath());
        assertEquals(1, parameters.getSkip());
        assertEquals(2, parameters.getCount());

        RenameRequest rename = new RenameRequest();
        // Rename takes the parent folder, the old name and the new name. The reply reports the
        // bare names, not full paths.
        rename.addPath("/docs", "c.log", "d.log", null);
        Rename.RenamePathInfo renamed = mClient.rename(rename).getPaths()[0];
        assertEquals("c.log", renamed.getSource());
        assertEquals("d.log", renamed.getDestination());
    }

    @Test
    public void refusesAnEmptyPathBeforeAnyCall() throws Exception {
        // The stub is stopped first, so a network call would fail with some other exception. The
        // IllegalArgumentException and its message show that the client refuses the empty path
        // itself.
        mStub.stop();
        try {
            mClient.browse(new BrowseRequest());
            fail("an empty path must be refused");
        } catch (IllegalArgumentException e) {
            assertEquals("Empty path not allowed", e.getMessage());
        }
        // A new stub is started so that tearDown has one to stop. The client is not pointed at it;
        // tearDown only disconnects the client.
        mStub = StubbedNode.start();
    }

    @Test
    public void searchesBelowThePathWithCaseAndDepth() throws Exception {
        SearchRequest search = new SearchRequest();
        search.setPath("/docs");
        // From the results, the first argument is the smallest depth and the second the largest.
        // With depths 1 to 2, a.txt at depth 1 and sub/B.TXT at depth 2 both match.
        SearchRequest.SearchFilters filters = new SearchRequest.SearchFilters("1", "2");
        filters.setBasenames(new String[] {"*.txt"});
        search.setFilters(filters);
        // Case-insensitive, so *.txt also matches B.TXT. The expected order puts the uppercase
        // name first.
        search.setcaseSensitive(false);
        Search found = mClient.search(search);
        assertArrayEquals(new String[] {"B.TXT", "a.txt"}, names(found.getItems()));

        // Case-sensitive matching drops B.TXT and leaves only a.txt.
        search.setcaseSensitive(true);
        assertArrayEquals(new String[] {"a.txt"}, names(mClient.search(search).getItems()));

        SearchRequest shallow = new SearchRequest();
        shallow.setPath("/docs");
        shallow.setFilters(new SearchRequest.SearchFilters("2", "2"));
        // Without a name filter, depths 2 to 2 leave out a.txt, c.log and the folder sub, all at
        // depth 1, so only B.TXT remains.
        assertArrayEquals(new String[] {"B.TXT"}, names(mClient.search(shallow).getItems()));
    }

    @Test
    public void readsPathInfoWithAPerPathError() throws Exception {
        PathRequest paths = new PathRequest();
        paths.addPath("/docs/a.txt");
        paths.addPath("/docs/missing");
        PathInfo[] infos = mClient.getPathInfo(paths).getPaths();
        // 5 bytes, the length of the content written in setUp.
        assertEquals(5L, infos[0].getSize());
        assertEquals(PathInfo.PathType.FILE, infos[0].getType());
        assertNull(infos[0].getError());
        // A missing path does not fail the whole request. Its own entry carries a 404, while the
        // first entry has no error.
        assertEquals(404, infos[1].getError().getCode());
    }

    @Test
    public void refusesAPathOutsideTheRoot() throws Exception {
        PathRequest paths = new PathRequest();
        // A path that climbs above the root with .. must be refused per path with 403, reported in
        // the reply rather than thrown.
        paths.addPath("/../outside");
        List<NodeError> errors = errors(mClient.delete(paths));
        assertEquals(1, errors.size());
        assertEquals(403, errors.get(0).getCode());
    }

    @Test
    public void deletesRenamesCopiesAndMoves() throws Exception {
        RenameRequest rename = new RenameRequest();
        rename.addPath("/docs", "a.txt", "renamed.txt", null);
        assertEquals(0, errors(mClient.rename(rename)).size());
        assertEquals("alpha", read("docs/renamed.txt"));

        FileOperationRequest copy = new FileOperationRequest();
        copy.addPath("/docs/renamed.txt", "/docs/sub");
        assertEquals(0, errors(mClient.copy(copy)).size());
        assertEquals("alpha", read("docs/sub/renamed.txt"));
        // Copy leaves the source where it was.
        assertTrue(Files.exists(mRoot.resolve("docs/renamed.txt")));

        FileOperationRequest copyAndDelete = new FileOperationRequest();
        copyAndDelete.addPath("/docs/c.log", "/docs/d.log");
        // With delete-source set, copy behaves like a move. Only the files are checked, not the
        // reply.
        copyAndDelete.setDeleteSourceAfterSuccess(true);
        mClient.copy(copyAndDelete);
        assertFalse(Files.exists(mRoot.resolve("docs/c.log")));
        assertEquals("c", read("docs/d.log"));

        FileOperationRequest move = new FileOperationRequest();
        // Moving a folder takes its contents along, so B.TXT now lies under /moved and docs/sub is
        // gone.
        move.addPath("/docs/sub", "/moved");
        assertEquals(0, errors(mClient.move(move)).size());
        assertEquals("bravo!", read("moved/B.TXT"));
        assertFalse(Files.exists(mRoot.resolve("docs/sub")));

        PathRequest delete = new PathRequest();
        delete.addPath("/moved");
        assertEquals(0, errors(mClient.delete(delete)).size());
        assertFalse(Files.exists(mRoot.resolve("moved")));
    }

    @Test
    public void readsSpecErrorsAndStorageRootsOfTransferReplies() throws Exception {
        // Single quotes are swapped for double quotes to keep the JSON literal readable. The reply
        // holds one failed spec and one with a storage root, and it is parsed locally without
        // calling the node.
        String reply = ("{'transfer_specs':[{'error':{'code':404,'reason':'Not found','user_message':'gone'}},"
                + "{'transfer_spec':{'parameters':{'storage_root':'/data'}}}]}").replace('\'', '"');
        FileOperation operation = NodeResponse.fromJson(reply, FileOperation.class);
        // The error found is the one inside the first spec, so FileOperation must report spec
        // errors as its possible errors.
        assertEquals("gone", errors(operation).get(0).getUserMessage());
        assertEquals("/data", operation.getTransfersSpec()[1].getTransferSpecInfo().getParameters().getStorageRoot());
        // Transfer must parse the same reply shape.
        Transfer transfer = NodeResponse.fromJson(reply, Transfer.class);
        assertEquals("/data", transfer.getTransfersSpec()[1].getTransferSpecInfo().getParameters().getStorageRoot());
    }

    @Test
    public void reportsDiskUsage() throws Exception {
        PathRequest paths = new PathRequest();
        paths.addPath("/docs");
        PathsDiskUsage usage = mClient.getDiskUsage(paths);
        // The folder holds files with content, so the total must be positive.
        assertTrue(usage.getPaths()[0].getBytes_total() > 0);
        assertNull(usage.getPaths()[0].getError());
    }

    @Test
    public void setsUpUploadsAndDownloads() throws Exception {
        TransferRequest upload = new TransferRequest();
        // For an upload the local name comes first and the node destination second. The download
        // below puts the node source first.
        upload.addPath("local.bin", "/docs/local.bin");
        upload.setCipher(TransferOptionsUtils.Cipher.AES128);
        Transfer.TransferSpecInfo up = mClient.setupUpload(upload).getTransfersSpec()[0].getTransferSpecInfo();
        assertEquals(TransferOptionsUtils.Direction.SEND, up.getDirection());
        // The spec must point back to the host of the client's setting.
        assertEquals("127.0.0.1", up.getRemoteHost());
        assertEquals(TransferOptionsUtils.Cipher.AES128, up.getCipher());
        String token = up.getToken();
        assertNotNull(token);
        // A new token is expected for each request: the token from setup must differ from one
        // generated afterwards for the same request.
        assertFalse(token.equals(mClient.generateUploadToken(upload).getTransfersSpec()[0].getTransferSpecInfo().getToken()));

        TransferRequest download = new TransferRequest();
        download.addPath("/docs/a.txt", "a.txt");
        Transfer.TransferSpec down = mClient.setupDownload(download).getTransfersSpec()[0];
        assertEquals(TransferOptionsUtils.Direction.RECEIVE, down.getTransferSpecInfo().getDirection());
        assertNull(down.getError());

        TransferRequest missing = new TransferRequest();
        missing.addPath("/docs/none.txt", "none.txt");
        // A missing source is reported as a 404 inside the spec, not thrown.
        assertEquals(404, mClient.generateDownloadToken(missing).getTransfersSpec()[0].getError().getCode());
    }

    @Test
    public void aWholeRequestFailureCarriesTheNodeMessage() throws Exception {
        BrowseRequest browse = new BrowseRequest();
        browse.setPath("/nowhere");
        try {
            // Unlike path info, browsing a missing folder fails the whole request. The exception
            // carries the HTTP status and the node's message.
            mClient.browse(browse);
            fail("browsing a missing folder must fail");
        } catch (NodeApiException e) {
            assertEquals(404, e.getStatusCode());
            assertTrue(e.getMessage(), e.getMessage().contains("No such file or directory: /nowhere"));
        }
    }
}
