package com.valrinex.sdk.nodecommand.services.watchfolders;

import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.services.rund.ServiceType;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Drop;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Drops;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.Files;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.Events;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.state.WatchFolderState;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.WatchFolder;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.DropsQuery;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.EventsCategory;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.EventsQuery;
import com.valrinex.sdk.nodecommand.services.watchfolders.request.FilesQuery;

import java.io.IOException;

/**
 * Watch Folders API
 *
 */
public interface WatchFolders {

    /**
     * Capability name under which the watch folder service is advertised.
     */
    String CAPABILITY = "watchfolder";

    /**
     * Builders and parsers for watch folder ARNs. All of them share the "arn:watchfolder" prefix.
     */
    class Arn {

        public static final String ARN_PREFIX = "arn:watchfolder";
        /**
         * These prefixes are derived at class initialisation. Changing ARN_PREFIX later does not
         * update them.
         */
        public static String WATCH_FOLDER_DAEMON_PREFIX = ARN_PREFIX + ":wfd";
        public static String WATCH_FOLDER_DAEMON_ID_PREFIX = WATCH_FOLDER_DAEMON_PREFIX + ":";
        public static String ALL_WATCH_FOLDER_DAEMONS = WATCH_FOLDER_DAEMON_ID_PREFIX + "*";

        /**
         * The service type supplies the middle segment, e.g. "arn:watchfolder:<type prefix>:svc1".
         */
        public static String createWfServiceArn(ServiceType pServiceType, String pWfServiceId) {
            return "arn:watchfolder:" + pServiceType.getArnPrefix() + ":" + pWfServiceId;
        }

        /**
         * For example, ("svc1", "wf7") gives "arn:watchfolder:wf:svc1:wf7".
         */
        public static String createWatchFolderArn(String pWfServiceId, String pWatchfolderId) {
            return "arn:watchfolder:wf:" + pWfServiceId + ":" + pWatchfolderId;
        }

        /**
         * Strips the 20-character "arn:watchfolder:wfd:" prefix, e.g. "arn:watchfolder:wfd:abc"
         * gives "abc". A bare prefix gives an empty id. Null, empty or other ARNs throw
         * IllegalArgumentException.
         */
        public static String getWatchFolderDaemonId(String pWfdArn) {
            if (pWfdArn == null || pWfdArn.isEmpty() || !pWfdArn.startsWith(WATCH_FOLDER_DAEMON_ID_PREFIX)) {
                throw new IllegalArgumentException("Not a watchfolder daemon arn [" + pWfdArn + "]");

            }
            return pWfdArn.substring(WATCH_FOLDER_DAEMON_ID_PREFIX.length());
        }

    }

    /**
     * Returns a template watch folder built from the server schema, with user-defined fields
     * blanked. Returns null if the template cannot be parsed.
     */
    public WatchFolder getDefaultWatchFolder() throws IOException, NodeClientException, WatchFolderException;

    /**
     * Gets the watch folder ids
     *
     * @return String[]
     * @throws IOException
     */
    public String[] getAll() throws IOException, NodeClientException, WatchFolderException;

    /**
     * creates a watchfolder
     *
     * @param pWatchFolder a watchfolder object
     * @return the watchfolder id
     * @throws IOException
     */
    public String create(WatchFolder pWatchFolder) throws IOException, NodeClientException, WatchFolderException;

    /**
     * gets the watchfolder object from the id
     *
     * @param pId the watchfolder id
     * @return WatchFolder
     * @throws IOException
     */
    public WatchFolder get(String pId) throws IOException, NodeClientException, WatchFolderException;

    /**
     * deletes a watchfolder
     *
     * @param pId the watchfolder id
     * @return true if deleted or doesn't exist, false if the watchfolder was not found
     * @throws IOException
     */
    public boolean delete(String pId) throws IOException, NodeClientException, WatchFolderException;

    /**
     * updates a watchfolder
     *
     * @param pWatchFolder a watchfolder
     * @throws IOException
     */
    public void update(WatchFolder pWatchFolder) throws IOException, NodeClientException, WatchFolderException;

    /**
     * gets the state of the watchfolder id
     *
     * @param pId the watchfolder id
     * @return WatchFolderState
     * @throws IOException
     */
    public WatchFolderState getWatchFolderState(String pId) throws IOException, NodeClientException, WatchFolderException;

    /**
     * gets the drops in progress for the given watchfolder
     *
     * @param pId    the watchfolder id
     * @param pQuery the drops query
     * @return Drops
     * @throws IOException
     */
    public Drops getDrops(String pId, DropsQuery pQuery) throws IOException, NodeClientException, WatchFolderException;

    /**
     * Like getDrops, but only for finished drops. A null query, or one without drop states, is
     * limited to FINISHED.
     */
    public Drops getFinishedDrops(String pId, DropsQuery pQuery) throws IOException, NodeClientException, WatchFolderException;

    /**
     * gets a drop for the given watchfolder and drop id
     *
     * @param pId     the watchfolder id
     * @param pDropId the drop id
     * @return Drop
     * @throws IOException
     */
    public Drop getDrop(String pId, String pDropId) throws IOException, NodeClientException, WatchFolderException;

    /**
     * retries transferring the contents of a drop
     *
     * @param pId     the watchfolder id
     * @param pDropId the drop id
     * @return the drop
     * @throws IOException
     */
    public Drop retryDrop(String pId, String pDropId) throws IOException, NodeClientException, WatchFolderException;

    /**
     * given the watch folder and drop id, get the list of files associated with it
     *
     * @param pId        the watchfolder id
     * @param pDropId    the drop id
     * @param pFileQuery the files query
     * @return Files
     * @throws IOException
     */
    public Files getDropFiles(String pId, String pDropId, FilesQuery pFileQuery) throws IOException, NodeClientException, WatchFolderException;

    /**
     * Creates an event
     *
     * @param pCategory category of the event
     */
    public void createEvent(String pCategory);

    /**
     * gets the events of the given category
     *
     * @param pCategory    the events category
     * @param pEventsQuery the events query
     * @return Events
     * @throws IOException
     */
    public Events getEvents(EventsCategory pCategory, EventsQuery pEventsQuery) throws IOException, NodeClientException, WatchFolderException;


}
