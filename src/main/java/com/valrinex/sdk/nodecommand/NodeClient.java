package com.valrinex.sdk.nodecommand;

import com.valrinex.sdk.nodecommand.config.NodeSetting;
import com.valrinex.sdk.nodecommand.config.Version;
import com.valrinex.sdk.nodecommand.connection.NodeHttpExecutor;
import com.valrinex.sdk.nodecommand.connection.NodeRequest;
import com.valrinex.sdk.nodecommand.exception.NodeApiException;
import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.exception.NodeException;
import com.valrinex.sdk.nodecommand.exception.ServiceNotAvailable;
import com.valrinex.sdk.nodecommand.request.CommandRequest;
import com.valrinex.sdk.nodecommand.services.accessControl.AccessControl;
import com.valrinex.sdk.nodecommand.services.accessControl.impl.AccessControlImpl;
import com.valrinex.sdk.nodecommand.services.files.Files;
import com.valrinex.sdk.nodecommand.services.files.FilesResource;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.valrinex.sdk.nodecommand.services.files.model.Browse;
import com.valrinex.sdk.nodecommand.services.files.model.CreateDelete;
import com.valrinex.sdk.nodecommand.services.files.model.FileOperation;
import com.valrinex.sdk.nodecommand.services.files.model.NodeDiscovery;
import com.valrinex.sdk.nodecommand.services.files.model.NodeInfo;
import com.valrinex.sdk.nodecommand.services.files.model.PathsDiskUsage;
import com.valrinex.sdk.nodecommand.services.files.model.PathsInfo;
import com.valrinex.sdk.nodecommand.services.files.model.Rename;
import com.valrinex.sdk.nodecommand.services.files.model.Search;
import com.valrinex.sdk.nodecommand.services.files.model.Transfer;
import com.valrinex.sdk.nodecommand.services.files.request.BrowseRequest;
import com.valrinex.sdk.nodecommand.services.files.request.CreateRequest;
import com.valrinex.sdk.nodecommand.services.files.request.FileOperationRequest;
import com.valrinex.sdk.nodecommand.services.files.request.FilesRequest;
import com.valrinex.sdk.nodecommand.services.files.request.PathRequest;
import com.valrinex.sdk.nodecommand.services.files.request.RenameRequest;
import com.valrinex.sdk.nodecommand.services.files.request.SearchRequest;
import com.valrinex.sdk.nodecommand.services.files.request.TransferRequest;
import com.valrinex.sdk.nodecommand.services.rund.Rund;
import com.valrinex.sdk.nodecommand.services.rund.impl.RundImpl;
import com.valrinex.sdk.nodecommand.services.watchfolders.WatchFolders;
import com.valrinex.sdk.nodecommand.services.watchfolders.impl.WatchFoldersImpl;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for Aspera Node. Use this to execute calls remotely from an application server that wants to interface with
 * the Aspera node.
 */
public class NodeClient {

    /**
     * Shared by all instances; debug output is guarded so the discovery and node info strings are
     * only built when debug is on.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeClient.class);

    /**
     * Discovery entries are matched against this name exactly, with case-sensitive equals; entries
     * with other names are never chosen.
     */
    private static final String NODE_API_NAME = "node";

    /**
     * Sentinel for "pick the highest version". Explicit versions are matched with ==, so -1 must
     * never be a real API version.
     */
    public static final int LATEST_NODE_API = -1;

    /** The executor handling calls to Node services. */
    private final NodeHttpExecutor mExecutor;

    /** Rund service. */
    private final Rund mRund;

    /** Files api. */
    private final Files<FilesRequest, NodeResponse> mFiles;

    /** AccessControl api. */
    private final AccessControl mAccessControl;

    /** Node information */
    private final NodeInfo mNodeInfo;

    /** Watch folder service. */
    private final WatchFolders mWatchFolders;

    /**
     * Result of discovery: the API URL the main executor should use, and whether watch folders may
     * be offered at all.
     */
    private static class NodeConfiguration {
        private URL mURL;
        private boolean mWatchFolderCap;

        NodeConfiguration(URL pURL, boolean pWatchFolderCap) {
            mURL = pURL;
            mWatchFolderCap = pWatchFolderCap;
        }

        URL getApiURL() {
            return mURL;
        }

        boolean hasWatchFolderCap() {
            return mWatchFolderCap;
        }
    }

    /**
     * Constructs a new node client that wraps the specified Command executor.
     *
     * @param pCommandExecutor The command executor used by this {@link NodeClient}
     * @throws NodeClientException
     */
    NodeClient(NodeHttpExecutor pCommandExecutor) throws NodeClientException, IOException {
        // Package constructor: the executor is used as given, with no discovery. The ping still
        // runs, so an unreachable node fails construction.
        mExecutor = pCommandExecutor;
        pingNode();
        mNodeInfo = null; // otherwise watch folder service could not be created
        mFiles = new Files<FilesRequest, NodeResponse>();
        mWatchFolders = createWatchFolders(null);
        mRund = new RundImpl(mExecutor);
        mAccessControl = new AccessControlImpl(mExecutor);
    }

    /**
     * Constructs a new node client based on the settings of the provided {@link NodeSetting}.
     *
     * @param pNodeSetting a {@link NodeSetting} with the settings objects used to connect to the node.
     * @throws NodeException
     * @throws IOException
     */
    public NodeClient(NodeSetting pNodeSetting) throws NodeException, IOException {
        // Same as the three-argument form, with the latest "node" API and no custom context.
        this(pNodeSetting, LATEST_NODE_API, null);
    }

    /**
     * Constructs a new node client based on the settings of the provided {@link NodeSetting}.
     *
     * @param pNodeSetting a {@link NodeSetting} with the settings objects used to connect to the node.
     * @param pApiVersion a specific Node Api version.
     * @throws NodeException
     * @throws IOException
     */
    public NodeClient(NodeSetting pNodeSetting, int pApiVersion) throws NodeException, IOException {
        this(pNodeSetting, pApiVersion, null);
    }

    /**
     * Constructs a new node client based on the settings of the provided {@link NodeSetting} and a custom NodeContext
     *
     * @param pNodeSetting a {@link NodeSetting} with the settings objects used to connect to the node.
     * @param pApiVersion a specific Node Api version.
     * @param pContext A NodeContext implementation.
     * @throws NodeException
     * @throws IOException
     */
    public NodeClient(NodeSetting pNodeSetting, int pApiVersion, NodeContext pContext) throws NodeException, IOException {

        NodeHttpExecutor tmpExecutor = null;
        NodeConfiguration nodeCfg = null;

        try {
            // 1. execute a first node discover as we don't know the api url
            // at this time
            tmpExecutor = new NodeHttpExecutor(pNodeSetting, null, pContext);
            // This executor is built before any API URL is set on the setting, so discovery runs
            // against the base node address.
            nodeCfg = getNodeApiHost(tmpExecutor, pApiVersion);
        }
        finally {
            // Stopped in finally so the discovery executor never stays open, even when discovery
            // throws. Only mExecutor is kept.
            if (null != tmpExecutor)
                tmpExecutor.stop();
        }

        // 2. now we have the api url :-)
        pNodeSetting.setApiURL(nodeCfg.getApiURL());
        // The caller's NodeSetting has just been changed to carry the API URL. It must be set
        // before this executor is built, or calls would go to the base address.
        mExecutor = new NodeHttpExecutor(pNodeSetting, null, pContext);
        // A non-empty, non-JSON ping reply throws here, before node info is read. On any failure
        // the executor is stopped, as no client is returned to stop it.
        try {
            pingNode();
            mNodeInfo = getNodeInfo();
        } catch (Exception e) {
            mExecutor.stop();
            throw e;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Node info [" + mNodeInfo + "]");
        }

        mFiles = new Files<FilesRequest, NodeResponse>();
        // Must follow the assignment of mNodeInfo: createWatchFolders reads it for the version
        // check.
        mWatchFolders = createWatchFolders(nodeCfg);
        mRund = new RundImpl(mExecutor);
        mAccessControl = new AccessControlImpl(mExecutor);
    }

    /**
     * Retrieves the Node information.
     *
     * @return information related to the node.
     */
    public NodeInfo nodeInfo() {
        return mNodeInfo;
    }

    /**
     * Returns null when watch folders are not offered; getWatchFolders turns that null into
     * ServiceNotAvailable.
     */
    private WatchFolders createWatchFolders(NodeConfiguration pNodeCfg) {
        // A null configuration comes from the package constructor and counts as capable.
        // getNodeApiHost always reports the capability, so on the public path only the version
        // check can refuse.
        if (pNodeCfg == null || pNodeCfg.hasWatchFolderCap()) {
            boolean accept = true;

            // With no node info, as in the package constructor, the version check is skipped and
            // the service is created.
            if (mNodeInfo != null) {
                Version nodev = new Version(mNodeInfo.getVersion());
                Version min = new Version(WatchFoldersImpl.MIN_VERSION);

                if (nodev.compareTo(min) < 0) {
                    LOGGER.info("Node version [" + nodev.getVersion() + "] is lower than the required minimum [" + WatchFoldersImpl.MIN_VERSION + "], watch-folders NOT available..");
                    accept = false;
                }
            }

            if (accept)
                return new WatchFoldersImpl(mExecutor);
        }

        return null;
    }

    /**
     * Gets the Watch Folders implementation
     *
     * @return A {@link com.valrinex.sdk.nodecommand.services.watchfolders.WatchFolders} implementation
     * @throws NodeApiException
     */
    public WatchFolders getWatchFolders() throws NodeApiException {
        // Thrown when the node's version is below WatchFoldersImpl.MIN_VERSION or the capability
        // flag is off.
        if (mWatchFolders == null)
            throw new ServiceNotAvailable("Watch folder capability not available.");

        return mWatchFolders;
    }

    /**
     * Gets the Remote rund implementation
     *
     * @return A {@link com.valrinex.sdk.nodecommand.services.rund.Rund} implementation
     * @throws NodeApiException
     */
    public Rund getRund() throws NodeApiException {
        if (mRund == null)
            throw new NodeApiException("Rund not available.");

        return mRund;
    }

    /**
     * Gets the Remote access control implementation
     * 
     * @return A {@link com.valrinex.sdk.nodecommand.services.accessControl.AccessControl} implementation
     * @throws NodeApiException
     */
    public AccessControl getAccessControl() throws NodeApiException {
        if (mAccessControl == null)
            throw new NodeApiException("AccessControl not available.");

        return mAccessControl;
    }

    /**
     * Executes a command on the node using method POST.
     *
     * @param pUrlPath the URL path for the call.
     * @param pResquest the {@link CommandRequest} used to generate parameters for the call.
     * @param pClass the class object used to create an object from the command response
     * @return an object containing the a deserialized response from the executed command.
     * @throws NodeClientException
     * @throws IOException
     */
    <T extends NodeResponse> T executePost(String pUrlPath, CommandRequest pResquest, Class<T> pClass) throws NodeClientException, IOException {
        return mExecutor.executePost(pUrlPath, pResquest, pClass);
    }

    /**
     * Executes a command on the node using method GET.
     *
     * @param pUrlPath the URL path for the call.
     * @param pClass the class object used to create an object from the command response
     * @return an object containing the a deserialized response from the executed command.
     * @throws NodeClientException
     * @throws IOException
     */
    <T extends NodeResponse> T executeGet(String pUrlPath, Class<T> pClass) throws NodeClientException, IOException {
        return mExecutor.executeGet(pUrlPath, pClass);
    }

    /**
     * Browses the directory contents on the server side.
     * 
     * @param pBrowseSetting A browse request to be executed.
     * @return A browse response of the executed request.
     * @throws NodeException
     * @throws IOException
     */
    public Browse browse(BrowseRequest pBrowseSetting) throws NodeException, IOException {
        // Checked before any request is built, so no network call happens. This is an unchecked
        // exception, not a NodeException.
        if (!pBrowseSetting.isPathDefined())
            throw new IllegalArgumentException("Empty path not allowed");

        NodeRequest<BrowseRequest> req = new NodeRequest.Builder<BrowseRequest>(pBrowseSetting, "files").
                withResourcePath(FilesResource.BROWSE.urlPath()).
                withRequestSerializer(mFiles.getSerializer(BrowseRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(Browse.class)).
                build();

        // The cast holds because the deserializer was chosen for Browse.class.
        return (Browse) mExecutor.execute(req);
    }

    /**
     * Copies a file.
     * 
     * @param pCopyRequest A copy request to be executed.
     * @return A copy response of the executed request.
     * @throws NodeException
     * @throws IOException
     */
    public FileOperation copy(FileOperationRequest pCopyRequest) throws NodeException, IOException {
        // The same request and response types as move; only the resource path differs.
        NodeRequest<FileOperationRequest> req = new NodeRequest.Builder<FileOperationRequest>(pCopyRequest, "files").
                withResourcePath(FilesResource.COPY.urlPath()).
                withRequestSerializer(mFiles.getSerializer(FileOperationRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(FileOperation.class)).
                build();

        return (FileOperation) mExecutor.execute(req);
    }

    /**
     * Create a file on the server.
     * 
     * @param pCreateSetting A create request to be executed.
     * @return A create response of the executed request.
     * @throws NodeException
     * @throws IOException
     */
    public CreateDelete create(CreateRequest pCreateSetting) throws NodeException, IOException {

        NodeRequest<CreateRequest> req = new NodeRequest.Builder<CreateRequest>(pCreateSetting, "files").
                withResourcePath(FilesResource.CREATE.urlPath()).
                withRequestSerializer(mFiles.getSerializer(CreateRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(CreateDelete.class)).
                build();

        return (CreateDelete) mExecutor.execute(req);
    }

    /**
     * Deletes a list of files.
     * 
     * @param pDeleteSetting A delete request to be executed.
     * @return A delete response of the executed request.
     * @throws NodeException
     * @throws IOException
     */
    public CreateDelete delete(PathRequest pDeleteSetting) throws NodeException, IOException {

        NodeRequest<PathRequest> req = new NodeRequest.Builder<PathRequest>(pDeleteSetting, "files").
                withResourcePath(FilesResource.DELETE.urlPath()).
                withRequestSerializer(mFiles.getSerializer(PathRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(CreateDelete.class)).
                build();

        return (CreateDelete) mExecutor.execute(req);
    }

    /**
     * Disconnects the node
     */
    public void disconnect() {
        mExecutor.stop();
    }

    /**
     * "/" - Retrieves a list of the Node APIs supported
     * 
     * @return Node Discovery model.
     * @throws NodeClientException
     * @throws IOException
     */
    public NodeDiscovery discoverNodeApi() throws NodeClientException, IOException {
        return executeGet(NodeResource.DISCOVER_NODE.urlPath(), NodeDiscovery.class);
    }

    /**
     * Generate download token.
     *
     * @param pTransferRequest Transfer setting.
     * @return Generated transfer.
     * @throws NodeException
     * @throws IOException
     */
    public Transfer generateDownloadToken(TransferRequest pTransferRequest) throws NodeException, IOException {
        NodeRequest<TransferRequest> req = new NodeRequest.Builder<TransferRequest>(pTransferRequest, "files").
                withResourcePath(FilesResource.DOWNLOAD_SETUP.urlPath()).
                withRequestSerializer(mFiles.getSerializer(TransferRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(Transfer.class)).
                build();

        return (Transfer) mExecutor.execute(req);
    }

    /**
     * Generate upload token.
     *
     * @param pTransferRequest Transfer setting.
     * @return Generated transfer.
     * @throws NodeException
     * @throws IOException
     */
    public Transfer generateUploadToken(TransferRequest pTransferRequest) throws NodeException, IOException {
        NodeRequest<TransferRequest> req = new NodeRequest.Builder<TransferRequest>(pTransferRequest, "files").
                withResourcePath(FilesResource.UPLOAD_SETUP.urlPath()).
                withRequestSerializer(mFiles.getSerializer(TransferRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(Transfer.class)).
                build();

        return (Transfer) mExecutor.execute(req);
    }

    /**
     * Runs a node discovery and selects the URL of the node API, either the requested version or the latest one.
     *
     * @param pHttpExecutor a an HTTP executor used to execute the node discovery command
     * @param pApiVersion the requested Node Api version, or {@link #LATEST_NODE_API}.
     * @return The configuration holding the URL object for node api.
     * @throws NodeClientException
     * @throws IOException
     */
    private NodeConfiguration getNodeApiHost(NodeHttpExecutor pHttpExecutor, int pApiVersion) throws NodeClientException, IOException, NodeApiException {

        // Uses the executor passed in, not mExecutor, because this runs from the constructor
        // before mExecutor is assigned.
        NodeDiscovery nodeDiscovery = pHttpExecutor.executeGet(NodeResource.DISCOVER_NODE.urlPath(), NodeDiscovery.class);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Node discovery [" + nodeDiscovery + "]");
        }

        // find API URL
        NodeDiscovery.Api api = null;
        // A reply with no API list fails here rather than falling through to either selection
        // branch.
        if (nodeDiscovery.getApis() == null) {
            throw new NodeApiException("There are no Node API's in the given URL");
        }
        // Explicit version: the first "node" entry whose version equals the requested one wins.
        // Otherwise a NodeApiException names that version.
        if (pApiVersion != LATEST_NODE_API) {
            // explicit API.
            for (NodeDiscovery.Api anapi : nodeDiscovery.getApis()) {

                if (anapi.getName().equals(NODE_API_NAME)) {
                    if (anapi.getVersion() == pApiVersion) {
                        api = anapi;
                        break;
                    }
                }
            }
            if (api == null) {
                throw new NodeApiException("The specified Node API version [" + pApiVersion + "] is not available");
            }
        }
        else {
            // select latest API.
            NodeDiscovery.Api latestApi = null;
            for (NodeDiscovery.Api anapi : nodeDiscovery.getApis()) {

                if (anapi.getName().equals(NODE_API_NAME)) {
                    // A strictly greater version replaces the current pick, so on a tie the entry
                    // listed first is kept. For example, "node" versions 1, 3, 2 give 3.
                    if ((latestApi == null) || (latestApi.getVersion() < anapi.getVersion())) {
                        latestApi = anapi;
                    }
                }
            }
            api = latestApi;
            if (api == null) {
                throw new NodeApiException("No Node API is available");
            }
        }

        // A malformed URL from discovery surfaces as MalformedURLException, which is an
        // IOException. The watch-folder flag is always true here.
        return new NodeConfiguration(new URL(api.getUrl()), true);
    }

    /**
     * POST /space: returns the disk usage for the given paths.
     *
     * @param pDiskUsageSetting Give the paths on which the user makes a request.
     * @return the disk usage for each path
     * @throws NodeClientException
     * @throws IOException
     */
    public PathsDiskUsage getDiskUsage(PathRequest pDiskUsageSetting) throws NodeClientException, IOException {
        // Goes through executePost with the generic /space path, not the files serializers used by
        // the methods built with NodeRequest.
        return executePost(NodeResource.SPACE.urlPath(), pDiskUsageSetting, PathsDiskUsage.class);
    }

    /**
     * GET /info: returns information related to the node.
     *
     * @return Node info
     * @throws NodeClientException
     * @throws IOException
     */
    public NodeInfo getNodeInfo() throws NodeClientException, IOException {
        return executeGet(NodeResource.INFO.urlPath(), NodeInfo.class);
    }

    /**
     * 
     * Obtains file information for the given paths.
     * 
     * @param pPaths The set of paths to obtain information about.
     * @return A collection of paths and their repectives information.
     * @throws NodeException
     * @throws IOException
     */
    public PathsInfo getPathInfo(PathRequest pPaths) throws NodeException, IOException {

        NodeRequest<PathRequest> req = new NodeRequest.Builder<PathRequest>(pPaths, "files").
                withResourcePath(FilesResource.FILEINFO.urlPath()).
                withRequestSerializer(mFiles.getSerializer(PathRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(PathsInfo.class)).
                build();

        return (PathsInfo) mExecutor.execute(req);
    }

    /**
     * Moves a file from one location to another.
     * 
     * @param pMoveRequest A move request to be executed.
     * @return A move response of the executed request.
     * @throws NodeException
     * @throws IOException
     */
    public FileOperation move(FileOperationRequest pMoveRequest) throws NodeException, IOException {

        NodeRequest<FileOperationRequest> req = new NodeRequest.Builder<FileOperationRequest>(pMoveRequest, "files").
                withResourcePath(FilesResource.MOVE.urlPath()).
                withRequestSerializer(mFiles.getSerializer(FileOperationRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(FileOperation.class)).
                build();

        return (FileOperation) mExecutor.execute(req);
    }

    /**
     * Ping the Node
     * 
     * @throws NodeClientException
     * @throws IOException
     */
    public void pingNode() throws NodeClientException, IOException {

        // The plain string form of executeGet; the reply is checked by hand below instead of being
        // deserialized.
        String response = mExecutor.executeGet(NodeResource.PING.urlPath());

        // A null or empty reply counts as a successful ping. Only a non-empty reply that does not
        // parse as JSON fails.
        if (response != null && response.length() > 0) {

            try {
                new JsonParser().parse(response);
            }
            catch (JsonSyntaxException e) {
                // The raw reply body becomes the exception message.
                throw new NodeClientException(response);
            }
        }
    }

    /**
     * Renames a file or a folder.
     * 
     * @param pRenameRequest A rename request to be executed.
     * @return A rename response of the executed request.
     * @throws NodeException
     * @throws IOException
     */
    public Rename rename(RenameRequest pRenameRequest) throws NodeException, IOException {

        NodeRequest<RenameRequest> req = new NodeRequest.Builder<RenameRequest>(pRenameRequest, "files").
                withResourcePath(FilesResource.RENAME.urlPath()).
                withRequestSerializer(mFiles.getSerializer(RenameRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(Rename.class)).
                build();

        return (Rename) mExecutor.execute(req);
    }

    /**
     * Searches for files/folders under a given set of file path prefixes
     * 
     * @param pSearchSetting A search request to be executed.
     * @return A search response of the executed request.
     * @throws NodeException
     * @throws IOException
     */
    public Search search(SearchRequest pSearchSetting) throws NodeException, IOException {

        // Same rule as browse: an undefined path is refused with an unchecked exception before any
        // call is made.
        if (!pSearchSetting.isPathDefined())
            throw new IllegalArgumentException("Empty path not allowed");

        NodeRequest<SearchRequest> req = new NodeRequest.Builder<SearchRequest>(pSearchSetting, "files").
                withResourcePath(FilesResource.SEARCH.urlPath()).
                withRequestSerializer(mFiles.getSerializer(SearchRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(Search.class)).
                build();

        return (Search) mExecutor.execute(req);
    }

    /**
     * Setup a download on node side.
     *
     * @param pTransferRequest Transfer setting.
     * @return Generated transfer.
     * @throws NodeException
     * @throws IOException
     */
    public Transfer setupDownload(TransferRequest pTransferRequest) throws NodeException, IOException {
        // Uses the same resource path and types as generateDownloadToken.
        NodeRequest<TransferRequest> req = new NodeRequest.Builder<TransferRequest>(pTransferRequest, "files").
                withResourcePath(FilesResource.DOWNLOAD_SETUP.urlPath()).
                withRequestSerializer(mFiles.getSerializer(TransferRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(Transfer.class)).
                build();

        return (Transfer) mExecutor.execute(req);
    }

    /**
     * Setup a upload on node side.
     *
     * @param pTransferRequest Transfer setting.
     * @return Generated transfer.
     * @throws NodeException
     * @throws IOException
     */
    public Transfer setupUpload(TransferRequest pTransferRequest) throws NodeException, IOException {
        // Uses the same resource path and types as generateUploadToken.
        NodeRequest<TransferRequest> req = new NodeRequest.Builder<TransferRequest>(pTransferRequest, "files").
                withResourcePath(FilesResource.UPLOAD_SETUP.urlPath()).
                withRequestSerializer(mFiles.getSerializer(TransferRequest.class)).
                withResponseDeserializer(mFiles.getDeserializer(Transfer.class)).
                build();

        return (Transfer) mExecutor.execute(req);
    }
}
