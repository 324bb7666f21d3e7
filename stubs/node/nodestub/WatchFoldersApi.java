/*
 * Stand-in for the node server: its watch folders, kept in memory.
 */
package nodestub;

/** /v3/watchfolders, /v3/events and the configuration schema. */
class WatchFoldersApi {

    WatchFoldersApi(NodeStub pStub) {
    }
}
