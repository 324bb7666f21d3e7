/*
 * Each test starts a fresh NodeStub node with a NodeClient bound to it in setUp, takes the
 * WatchFolders service from that client, and makes sure the "in" folder exists under the node's
 * root. Tests create watch folders that watch "/in" and deliver to "/out", then write files under
 * the root's "in" folder with write and check what the node reports and what lands under its "out"
 * folder. tearDown disconnects the client before stopping the node, so no state carries from one
 * test to the next.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.castify.common.datatype.DurationSpec;
import com.valrinex.sdk.nodecommand.NodeClient;
import com.valrinex.sdk.nodecommand.StubbedNode;
import com.valrinex.sdk.nodecommand.exception.ServiceNotAvailable;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Drop;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.DropState;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Drops;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.FileState;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Files;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.DropEvent;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.Event;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.Events;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.FileEvent;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.state.HealthState;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.state.WatchFolderState;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.LocationDir;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.TransferOverwrite;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.WatchFolder;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.Cursor;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.DropsQuery;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.EventsCategory;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.EventsQuery;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.FilesQuery;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nodestub.NodeStub;

/** Every watch folder job through NodeClient against the node stand-in. */
public class WatchFoldersTest {

    /**
     * Rebuilt for every test by setUp, so counts such as the single id from getAll start from an
     * empty node.
     */
    private NodeStub mStub;
    private NodeClient mClient;
    private WatchFolders mWatchFolders;
    private Path mRoot;

    @Before
    public void setUp() throws Exception {
        mStub = StubbedNode.start();
        mClient = StubbedNode.client(mStub);
        mWatchFolders = mClient.getWatchFolders();
        // Files written under this root are what the watch folders see: "/in" in a configuration
        // is found here as "in", and "/out" as "out".
        mRoot = mStub.getRoot();
        // The source folder must exist before a watch folder watches it;
        // reportsTheWatchFolderState deletes it again to make the state IMPAIRED.
        java.nio.file.Files.createDirectories(mRoot.resolve("in"));
    }

    @After
    public void tearDown() {
        // The client goes first, while the node it is talking to is still running.
        mClient.disconnect();
        mStub.stop();
    }

    /**
     * Creates any missing parent folders, so nested paths such as "in/set/b.txt" can be written in
     * one call. UTF-8 text of plain letters takes one byte per character, so "alpha" is 5 bytes,
     * the number the state test expects as bytes written.
     */
    private void write(String pPath, String pText) throws Exception {
        Path path = mRoot.resolve(pPath);
        java.nio.file.Files.createDirectories(path.getParent());
        java.nio.file.Files.write(path, pText.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A watch folder from "/in" to "/out" with no other settings; the tests that use it rely on
     * its drops finishing by the time they are queried.
     */
    private String createLocal() throws Exception {
        return mWatchFolders.create(WatchFolder.builder("local", "/in", "/out").build());
    }

    @Test
    public void isOfferedFromTheMinimumNodeVersionOn() throws Exception {
        // A second node set to version 3.5.9; getWatchFolders on its client must throw
        // ServiceNotAvailable, while mWatchFolders, taken from the default node in setUp, shows
        // the service is offered there.
        NodeStub.Options options = StubbedNode.options();
        options.version = "3.5.9";
        NodeStub old = NodeStub.start(options);
        try {
            StubbedNode.client(old).getWatchFolders();
            fail("a node below the minimum version has no watch folders");
        } catch (ServiceNotAvailable e) {
            assertNotNull(mWatchFolders);
        } finally {
            // Stops the extra node even when the assertion fails; tearDown only stops mStub.
            old.stop();
        }
    }

    @Test
    public void givesATemplateWithTheSchemaDefaults() throws Exception {
        // The template has never been created, so it has no id, and every other value comes from
        // the schema defaults, such as a 30000 ms cool-off and a 100000000 bps target rate.
        WatchFolder template = mWatchFolders.getDefaultWatchFolder();
        assertNull(template.getId());
        assertEquals("", template.getMeta().getName());
        assertEquals(0, template.getMeta().getVersion());
        assertEquals(30000, template.getCoolOff().getMillis());
        assertEquals(100000000, template.getTransport().getRegular().getTargetRate().getBps());
        assertEquals(TransferOverwrite.DIFF, template.getTransport().getRegular().getOverwrite());
        assertTrue(LocationDir.isLocal(template.getSource()));
        assertEquals(9092, template.getTarget().getNodePort());
        assertNull(template.getWatchd().getIdentifier());
    }

    @Test
    public void createsReadsUpdatesAndDeletes() throws Exception {
        // The host carries its scheme and port in one string while the port argument is 0; reading
        // back gives the same host string.
        WatchFolder wf = WatchFolder.builder("wf", "/in", "/out")
                .withTarget(new LocationDir("/remote", "https://remote.example:9443", 0, "bob", "pw")).build();
        String id = mWatchFolders.create(wf);
        WatchFolder read = mWatchFolders.get(id);
        assertEquals(id, read.getId());
        assertEquals("https://remote.example:9443", read.getTarget().getHost());
        // Exactly one id, because the node for this test is new.
        assertArrayEquals(new String[] {id}, mWatchFolders.getAll());

        // The copy changes only the cool-off, and the full equality check below shows the update
        // left every other field as it was read.
        mWatchFolders.update(read.copy().withCoolOff(new DurationSpec(5000)).build());
        assertEquals(5000, mWatchFolders.get(id).getCoolOff().getMillis());
        assertEquals(read.copy().withCoolOff(new DurationSpec(5000)).build(), mWatchFolders.get(id));

        // The first delete returns true and the second returns false; get on the deleted id
        // returns null instead of throwing.
        assertTrue(mWatchFolders.delete(id));
        assertNull(mWatchFolders.get(id));
        assertFalse(mWatchFolders.delete(id));
        assertEquals(0, mWatchFolders.getAll().length);
    }

    @Test(expected = WatchFolderException.class)
    public void refusesAConfigurationWithoutTarget() throws Exception {
        // An empty target path is refused at create with a WatchFolderException.
        mWatchFolders.create(WatchFolder.builder("wf", "/in", "").build());
    }

    @Test
    public void reportsTheWatchFolderState() throws Exception {
        String id = createLocal();
        write("in/a.txt", "alpha");
        // One five-byte file gives one succeeded file and 5 bytes written.
        WatchFolderState state = mWatchFolders.getWatchFolderState(id);
        assertEquals(HealthState.HEALTHY, state.getState());
        assertEquals(1, state.getStatistics().getFilesSucceeded());
        assertEquals(5, state.getStatistics().getBytesWritten());

        // The file has to go first, since Files.delete only removes an empty folder; without the
        // source folder the state becomes IMPAIRED.
        java.nio.file.Files.delete(mRoot.resolve("in/a.txt"));
        java.nio.file.Files.delete(mRoot.resolve("in"));
        assertEquals(HealthState.IMPAIRED, mWatchFolders.getWatchFolderState(id).getState());
        // An unknown id gives null, not an exception.
        assertNull(mWatchFolders.getWatchFolderState("404"));
    }

    @Test
    public void dropsFilesIntoTheTargetAndRetriesFailures() throws Exception {
        String id = createLocal();
        write("in/a.txt", "alpha");
        write("in/set/b.txt", "bravo");
        write("in/set/c.txt", "charlie");
        // Each entry at the top of "in" becomes one drop: a.txt is one drop and the "set" folder,
        // holding two files, is the other, so 2 drops. The first is the a.txt drop, whose file is
        // checked under "out", and the second has 2 succeeded files.
        Drops finished = mWatchFolders.getFinishedDrops(id, null);
        assertEquals(2, finished.getCount());
        Drop first = finished.getDrops().get(0);
        assertEquals(DropState.SUCCEEDED, first.getState());
        assertEquals("alpha", new String(java.nio.file.Files.readAllBytes(mRoot.resolve("out/a.txt")), StandardCharsets.UTF_8));
        assertEquals(2, mWatchFolders.getDrop(id, finished.getDrops().get(1).getId()).getFilesSucceeded());

        // Two files succeeded but the limit is 1, so one file comes back and getRemaining is true.
        // Paths are relative to the source folder, as in "set/b.txt".
        Files files = mWatchFolders.getDropFiles(id, finished.getDrops().get(1).getId(),
                FilesQuery.builder().withFileStates(FileState.SUCCEEDED).withLimit(1).build());
        assertEquals("set/b.txt", files.getFiles().get(0).getPath());
        assertTrue(files.getRemaining());

        // A file where the target folder should be makes the next drop fail.
        write("out/bad", "in the way");
        // The drop for "bad" needs the folder "out/bad", but "out/bad" is already a file.
        write("in/bad/d.txt", "delta");
        Drop failed = mWatchFolders.getFinishedDrops(id, DropsQuery.builder().withDropStates(DropState.FAILED).build())
                .getDrops().get(0);
        assertNotNull(failed.getError());
        // A null query puts no limit on the files; the failed file's error carries a local
        // transfer part.
        Files failedFiles = mWatchFolders.getDropFiles(id, failed.getId(), null);
        assertNotNull(failedFiles.getFiles().get(0).getError().getLocalTransfer());

        // With the blocking file gone, retryDrop runs the drop again and returns it as SUCCEEDED,
        // and d.txt now exists in its target folder.
        java.nio.file.Files.delete(mRoot.resolve("out/bad"));
        assertEquals(DropState.SUCCEEDED, mWatchFolders.retryDrop(id, failed.getId()).getState());
        assertTrue(java.nio.file.Files.exists(mRoot.resolve("out/bad/d.txt")));
        assertNull(mWatchFolders.getDrop(id, "404"));
    }

    @Test
    public void givesOnlyDropsInProgressWhenNoStateIsAsked() throws Exception {
        String id = createLocal();
        write("in/a.txt", "alpha");
        // The local drop has finished, so it is among the finished drops, while getDrops with a
        // null query returns only drops in progress and finds none.
        assertEquals(1, mWatchFolders.getFinishedDrops(id, null).getCount());
        assertEquals(0, mWatchFolders.getDrops(id, null).getCount());
    }

    @Test
    public void keepsDropsToARemoteTargetInProgress() throws Exception {
        // A host with no scheme; the drop to it stays IN_PROGRESS, so getDrops finds 1 and
        // getFinishedDrops finds none.
        String id = mWatchFolders.create(WatchFolder.builder("wf", "/in", "/out")
                .withTarget(new LocationDir("/out", "remote.example", 0, "bob", "pw")).build());
        write("in/a.txt", "alpha");
        Drops drops = mWatchFolders.getDrops(id, DropsQuery.builder().withDropStates(DropState.IN_PROGRESS).build());
        assertEquals(1, drops.getCount());
        assertEquals(0, mWatchFolders.getFinishedDrops(id, null).getCount());
        try {
            // getDrops takes only in-progress states, and a finished state such as SUCCEEDED
            // raises IllegalArgumentException whose message starts with "Need only in progress
            // states".
            mWatchFolders.getDrops(id, DropsQuery.builder().withDropStates(DropState.SUCCEEDED).build());
            fail("a finished state must be refused");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Need only in progress states"));
        }
    }

    @Test
    public void refusesARetryOfAnUnknownWatchFolderOrAnEmptyDrop() throws Exception {
        // An unknown watch folder id gives a WatchFolderException naming the id, and an empty drop
        // id gives an IllegalArgumentException.
        try {
            mWatchFolders.retryDrop("404", "1");
            fail("an unknown watch folder must fail");
        } catch (WatchFolderException e) {
            assertEquals("Watch folder not found [404]", e.getMessage());
        }
        try {
            mWatchFolders.retryDrop("1", "");
            fail("an empty drop id must be refused");
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid drop specified", e.getMessage());
        }
    }

    @Test
    public void pagesAndFiltersEvents() throws Exception {
        String id = createLocal();
        write("in/a.txt", "alpha");
        write("in/b.txt", "bravo");
        // Two files at the top of "in" make two drops; the finished-drops call comes before any
        // events are read, as in the tests above.
        mWatchFolders.getFinishedDrops(id, null);

        EventsQuery.Filter.Builder drops = EventsQuery.Filter.builder();
        drops.addFilter(EventsQuery.SingleFilter.builder().withName("type")
                .withOperator(EventsQuery.FilterOperator.EQ).withExpression("drop").build());
        EventsQuery.Filter.Builder succeeded = EventsQuery.Filter.builder();
        succeeded.addFilter(EventsQuery.SingleFilter.builder().withName("state")
                .withOperator(EventsQuery.FilterOperator.EQ).withExpression("succeeded").build());
        // Two Filter objects, one matching type "drop" and one matching state "succeeded", go as
        // separate filter values. The loop casts every result to DropEvent, so a file event or a
        // drop in another state fails the test.
        Events events = mWatchFolders.getEvents(EventsCategory.WATCH_FOLDER, EventsQuery.builder()
                .withFilters(new EventsQuery.Filter[] {drops.build(), succeeded.build()}).build());
        assertEquals(2, events.getCount());
        for (Event e : events.getEvents()) {
            assertEquals(DropState.SUCCEEDED, ((DropEvent) e).getData().getState());
        }

        // The first page stops at 3 events and reports more remaining. Its next cursor starts the
        // second page, the two pages hold 6 events together, and ids keep rising across the pages:
        // the second page's first id is above the third, and last, id of the first page.
        Events first = mWatchFolders.getEvents(EventsCategory.WATCH_FOLDER, EventsQuery.builder().withLimit(3).build());
        assertTrue(first.getRemaining());
        Events rest = mWatchFolders.getEvents(EventsCategory.WATCH_FOLDER,
                EventsQuery.builder().withCursor(new Cursor(first.getNextCursor())).build());
        assertEquals(6, first.getCount() + rest.getCount());
        assertTrue(rest.getEvents().get(0).getId() > first.getEvents().get(2).getId());
        assertTrue(rest.getEvents().stream().anyMatch(e -> e instanceof FileEvent));
    }
}
