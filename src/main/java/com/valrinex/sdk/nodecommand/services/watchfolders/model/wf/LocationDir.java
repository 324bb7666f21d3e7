package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

/**
 * A directory at a location: a local path, or a path on a remote host.
 */
public class LocationDir extends Location {

    private String path;

    /** Used when read from JSON. */
    private LocationDir() {
    }

    /**
     * A local directory.
     *
     * @param pPath the directory path
     */
    public LocationDir(String pPath) {
        super(LocationType.LOCAL);
        path = pPath;
    }

    /**
     * A directory on a remote host.
     *
     * @param pPath the directory path
     * @param pHost the host, as "https://host:port" for node authentication or a bare name for SSH
     * @param pNodePort the node port
     * @param pUser the user name
     * @param pPassword the password
     */
    public LocationDir(String pPath, String pHost, int pNodePort, String pUser, String pPassword) {
        super(LocationType.REMOTE);
        path = pPath;
        setHost(pHost);
        setNodePort(pNodePort);
        setAuthentication(new Authentication(pUser, pPassword));
    }

    public static boolean isLocal(LocationDir pDir) {
        return pDir != null && pDir.getType() == LocationType.LOCAL;
    }

    public static boolean isRemote(LocationDir pDir) {
        return pDir != null && pDir.getType() == LocationType.REMOTE;
    }

    @Override
    public LocationDir clone() {
        return (LocationDir) super.clone();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
