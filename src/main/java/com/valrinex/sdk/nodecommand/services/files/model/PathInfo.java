package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Request & response information about a file or directory.
 *
 */
public class PathInfo {
    /**
     * Each wire name is the lower-case form of its constant name. toPathType relies on this when
     * it upper-cases its input.
     */
    public enum PathType {
        UNKNOWN("unknown"),
        DIRECTORY("directory"),
        FILE("file"),
        CONTAINER("container"),
        SYMBOLIC_LINK("symbolic_link");

        private final String name;

        PathType(String p_name) {
            name = p_name;
        }

        public String getName() {
            return name;
        }

        /**
         * Converts a type name to its path type
         *
         * @param p_name string name
         * @return matching path type, or UNKNOWN if none matches
         */
        public static PathType toPathType(String p_name) {
            // Matching ignores case, so "Symbolic_Link" gives SYMBOLIC_LINK. Locale.US keeps the
            // upper-casing independent of the default locale. Under a Turkish locale, for example,
            // the "i" in "directory" or "file" would become a dotted capital and match no
            // constant.
            try {
                return PathType.valueOf(p_name.toUpperCase(Locale.US));
            } catch (Exception e) {
                // Reached for a null name (NullPointerException) or a name with no constant
                // (IllegalArgumentException). The method therefore never returns null.
                return UNKNOWN;
            }
        }
    }

    /**
     * User provided path
     */
    private String path;
    /**
     * Base file name portion of path
     */
    private String basename;
    /**
     * "file", "directory", "container" or "symbolic_link"
     */
    private String type;
    /**
     * Size of the file in bytes
     */
    private String size;
    /**
     * Time of modification ISO8601 datetime
     */
    private String mtime;
    /**
     * The user's path-based permissions for the file
     */
    private Permission[] permissions;
    /**
     * Information about the target of a symbolic link
     */
    private PathInfo target;
    /**
     * Error if information could not be retrieved for path
     */
    private NodeError error;

    /**
     * User provided path
     *
     * @return user provided path
     */
    public String getPath() {
        return path;
    }

    /**
     * Base file name portion of path
     *
     * @return base file name portion of path
     */
    public String getBasename() {
        return basename;
    }

    /**
     * Return type file
     *
     * @return type file
     */
    public PathType getType() {
        // The raw string is kept and converted on every call. An unrecognised type from the server
        // reads as UNKNOWN instead of failing.
        return PathType.toPathType(type);
    }

    /**
     * Size of the file in bytes
     *
     * @return size of the file in bytes
     */
    public long getSize() {
        // A missing size reads as 0, the same as an empty file. A present but non-numeric value
        // still throws NumberFormatException.
        if (null == size) {
            return 0L;
        }
        return Long.parseLong(size);
    }

    /**
     * Time of modification ISO8601 datetime
     *
     * @return time of modification in milliseconds since the epoch
     */
    public long getMtime() {
        // A result of 0 means either no mtime or one that did not parse. It cannot be told apart
        // from the epoch itself.
        return getTimeModified(mtime);
    }

    /**
     * The user's path-based permissions for the file
     *
     * @return the user's path-based permissions for the file
     */
    public Permission[] getPermissions() {
        return permissions;
    }

    /**
     * Information about the target of a symbolic link
     *
     * @return information about the target of a symbolic link
     */
    public PathInfo getTarget() {
        return target;
    }

    /**
     * Error if information could not be retrieved for path
     *
     * @return information about error
     */
    public NodeError getError() {
        return error;
    }

    /**
     * Accepts only second precision with a trailing literal Z. Text with fractional seconds, a
     * numeric offset or null makes parse fail and yields 0.
     */
    private static long getTimeModified(String pTime) {
        try {

            // A new formatter is built on each call because SimpleDateFormat is not thread-safe. A
            // shared instance would need synchronisation.
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            // The quoted 'Z' in the pattern is matched as plain text and sets no zone. Without
            // this line the time would be read in the JVM default zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("Universal"));

            Date date = dateFormat.parse(pTime);

            return date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static class Permission {
        public enum PermissionType {
            UNKNOWN("unknown"),
            VIEW("view"),
            EDIT("edit"),
            DELETE("delete"),
            WRITE("write"),
            READ("read"),
            RENAME("rename"),
            MKDIR("mkdir");

            private final String mName;

            PermissionType(String pName) {
                mName = pName;
            }

            public String getName() {
                return mName;
            }

            /**
             * This is an exact, case-sensitive match on the lower-case names, unlike PathType.
             * "READ" or null gives UNKNOWN.
             */
            public static PermissionType toPermissionType(String pName){
                for (PermissionType pt:PermissionType.values()) {
                    if(pt.mName.equals(pName)){
                        return pt;
                    }
                }
                return UNKNOWN;
            }
        }


        /**
         * Only the wire name is stored, so new Permission(X).getName() returns X again. A null
         * argument throws.
         */
        public Permission(PermissionType pName) {
            name = pName.getName();
        }

        /**
         * Name is one of "view", "edit", "delete", "write", "read", "rename" or "mkdir"
         */
        private String name;

        public PermissionType getName() {
            return PermissionType.toPermissionType(name);
        }

        public String getPermissionName(){
            return name;
        }
        /**
         * is(UNKNOWN) is true for any stored name outside the enum, including null.
         */
        public boolean is(PermissionType pType) {
            return PermissionType.toPermissionType(name) == pType;
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // Serializes every field, including nested target and permissions, with the field names as
        // JSON keys.
        return gson.toJson(this);
    }
}
