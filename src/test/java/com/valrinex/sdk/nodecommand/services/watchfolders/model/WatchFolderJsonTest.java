/*
 * A remote watch folder with explicit transport settings is written to a JsonObject with the Gson
 * from Json.createGson, and the field names, host parts and spec texts are checked. It is then
 * read back and compared with a copy that has the fields set which reading fills in. Further tests
 * read spec texts in several forms and refuse unreadable ones.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.castify.common.datatype.BandwidthSpec;
import com.castify.common.datatype.ByteSizeSpec;
import com.castify.common.datatype.DurationSpec;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.Authentication;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.LocationDir;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.Regular;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.Transport;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.TransferOverwrite;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.WatchFolder;

import org.junit.Test;

/** A watch folder written and read back through the watch folder JSON. */
public class WatchFolderJsonTest {

    /**
     * Specs come out as text such as "1m 30s" through this Gson, so it, not a plain Gson, is what
     * every test here exercises.
     */
    private static final Gson GSON = Json.createGson();

    /**
     * The values chosen have known texts: 90000 ms is "1m 30s", 5400000 ms is "1h 30m", 2048 bytes
     * is "2048B" and 100000000 bps is "100000000b".
     */
    private static WatchFolder remoteWatchFolder() {
        Regular regular = new Regular();
        regular.setConnectTimeout(new DurationSpec(90000));
        regular.setTargetRate(new BandwidthSpec(100000000));
        regular.setReadBlkSize(new ByteSizeSpec(2048));
        regular.setOverwrite(TransferOverwrite.DIFF_AND_OLDER);
        Transport transport = new Transport();
        transport.setRegular(regular);
        return WatchFolder.builder("wf", "/in", "/out")
                .withTarget(new LocationDir("/out", "https://remote.example:9443", 0, "bob", "pw"))
                .withCoolOff(new DurationSpec(5400000))
                .withTransport(transport)
                .build();
    }

    @Test
    public void writesAndReadsBackAWatchFolder() {
        WatchFolder original = remoteWatchFolder();
        // A separate copy, so the authentication type and node port set on it below leave original
        // as built.
        WatchFolder expected = original.copy().build();

        JsonObject json = GSON.toJsonTree(original).getAsJsonObject();
        JsonObject target = json.getAsJsonObject("target");
        // Writing splits the target host: the scheme and port are dropped from "host", the port
        // 9443 goes to "node_port", and the https scheme gives authentication type NODE_BASIC.
        assertEquals("remote.example", target.get("host").getAsString());
        assertEquals(9443, target.get("node_port").getAsInt());
        assertEquals("NODE_BASIC", target.getAsJsonObject("authentication").get("type").getAsString());
        JsonObject regular = json.getAsJsonObject("transport").getAsJsonObject("regular");
        assertEquals("diff+older", regular.get("overwrite").getAsString());
        assertEquals("1m 30s", regular.get("connect_timeout").getAsString());
        assertEquals("100000000b", regular.get("target_rate").getAsString());
        assertEquals("2048B", regular.get("read_blk_size").getAsString());
        assertEquals("1h 30m", json.get("cool_off").getAsString());

        // Reading joins the scheme, host and port back into the full host string, and fills in the
        // authentication type and node port, which is why expected gets NODE_BASIC and 9443 before
        // the comparison.
        WatchFolder read = GSON.fromJson(json, WatchFolder.class);
        assertEquals("https://remote.example:9443", read.getTarget().getHost());
        expected.getTarget().getAuthentication().setType(Authentication.Type.NODE_BASIC);
        expected.getTarget().setNodePort(9443);
        assertEquals(expected, read);
        assertTrue(LocationDir.isLocal(read.getSource()));
    }

    @Test
    public void aHostWithoutSchemeIsReachedOverSsh() {
        // With no scheme in the host the authentication type written is SSH, and a round trip
        // keeps the host string unchanged.
        WatchFolder wf = WatchFolder.builder("wf", "/in", "/out")
                .withTarget(new LocationDir("/out", "remote.example", 0, "bob", "pw")).build();
        JsonObject target = GSON.toJsonTree(wf).getAsJsonObject().getAsJsonObject("target");
        assertEquals("SSH", target.getAsJsonObject("authentication").get("type").getAsString());
        assertEquals("remote.example", GSON.fromJson(GSON.toJson(wf), WatchFolder.class).getTarget().getHost());
    }

    @Test
    public void readsTheSpecsInTheirShortAndLongForms() {
        // Expected numbers: "90" with no unit is seconds, 90000 ms; "1h 30m" is 5400000 ms;
        // "1.5MB" is 1.5 × 1048576 = 1572864, so sizes step by 1024; "1g 512m" adds its terms,
        // 1073741824 + 536870912 = 1610612736. Rates step by 1000: "1.5mb" is 1500000 and "10m" is
        // 10000000.
        JsonObject regular = JsonParser.parseString("{\"connect_timeout\":\"90\", \"queue_threshold\":\"1h 30m\","
                + " \"read_blk_size\":\"1.5MB\", \"write_blk_size\":\"1g 512m\","
                + " \"target_rate\":\"1.5mb\", \"min_rate\":\"10m\", \"overwrite\":\"never\"}").getAsJsonObject();
        Regular read = GSON.fromJson(regular, Regular.class);
        assertEquals(90000, read.getConnectTimeout().getMillis());
        assertEquals(5400000, read.getQueueThreshold().getMillis());
        assertEquals(1572864, read.getReadBlkSize().getSize());
        assertEquals(1610612736L, read.getWriteBlkSize().getSize());
        assertEquals(1500000, read.getTargetRate().getBps());
        assertEquals(10000000, read.getMinRate().getBps());
        assertEquals(TransferOverwrite.NEVER, read.getOverwrite());
    }

    /**
     * The text "soon" is not a duration, and Gson reports this as JsonSyntaxException.
     */
    @Test(expected = com.google.gson.JsonSyntaxException.class)
    public void refusesAnUnreadableDuration() {
        GSON.fromJson("{\"connect_timeout\":\"soon\"}", Regular.class);
    }
}
