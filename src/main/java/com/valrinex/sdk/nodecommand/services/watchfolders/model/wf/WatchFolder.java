/*
 * Describes one watched folder: its ids, metadata, source and target locations, post-processing,
 * cool-off and snapshot periods, drop settings, filters, packages, transport and watchd settings.
 * Outside the package, instances come from the nested Builder. It is started either by
 * builder(name, source, target), which fills meta, source, target and transport, or by copy(),
 * which edits a clone so the original object is left as it was. The static helpers pick the remote
 * or the local location by testing the source before the target and throw when neither matches.
 * clone rebuilds each non-null nested value, and equals and hashCode cover all 13 instance fields.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import com.castify.common.datatype.DurationSpec;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds all properties that characterize a watched folder.  Contrary to
 * the <tt>wfd</tt> definition file, the watched folder descriptor includes
 * the instructions necessary to create any strut-folder.
 */
public class WatchFolder implements Cloneable {

    /** Special password string for unknown passwords. */
    public static final String UNKNOWN_PASSWORD = "*****";

    /* -------------------------------------------
     * Utility Methods
     * ------------------------------------------- */

    /**
     * Retrieves the remote LocationDir from a watchfolder.
     * @param pWf
     *         The watchfolder to query
     * @return the remote locationDir
     */
    public static LocationDir getRemoteLocationDir(WatchFolder pWf) {
        // A null folder is rejected here, before any LocationDir check is reached.
        if (pWf == null) {
            throw new IllegalArgumentException("Null watchfolder not allowed.");
        }
        // The source is tested first, so when both locations pass the remote test the source is
        // returned and the target is never checked.
        if (LocationDir.isRemote(pWf.getSource())) {
            return pWf.getSource();
        }
        if (LocationDir.isRemote(pWf.getTarget())) {
            return pWf.getTarget();
        }
        // Reached only when neither location passes the test; callers that cannot guarantee one
        // remote location must handle this exception.
        throw new IllegalStateException("No remote location defined.");
    }

    /**
     * Retrieves the local LocationDir from a watchfolder.
     * @param pWf
     *         The watchfolder to query
     * @return the local locationDir
     */
    public static LocationDir getLocalLocationDir(WatchFolder pWf) {
        // Same contract as getRemoteLocationDir, with the local test: null is rejected, the source
        // wins over the target, and no match throws IllegalStateException.
        if (pWf == null) {
            throw new IllegalArgumentException("Null watchfolder not allowed.");
        }
        if (LocationDir.isLocal(pWf.getSource())) {
            return pWf.getSource();
        }
        if (LocationDir.isLocal(pWf.getTarget())) {
            return pWf.getTarget();
        }
        throw new IllegalStateException("No local location defined.");
    }

    /* -------------------------------------------
     * Instance Fields
     * ------------------------------------------- */

    /** Internal ID; read-only ID; never required. */
    private String           id                 ;

    /** Watch-folder definition FK; set during creation and never altered. */
    private String           wfdId              ;

    /** Metadata properties. */
    private Meta             meta               ;

    /** The source directory for the transfers. */
    private LocationDir      source             ;

    /** The target directory for the transfers. */
    private LocationDir      target             ;

    /** The post-processing action. */
    private PostProcessing   postProcessing     ;

    /** The minimum interval of time that must elapse during which there is no activity on a file before it is detected. */
    private DurationSpec     coolOff            ;

    /** Drop policy, defines if a server drops a folder after completed transfers. **/
    private Drop             drop               ;

    /** List of filter options. */
    private List<Filter>     filters = new ArrayList<>();

    /** Packages settings used if the source does not contain packages. */
    private Packages         packages = new Packages();

    /** The period of time after which a snapshot must be taken. */
    private DurationSpec     snapshotCreationPeriod;

    /** Transport properties. */
    private Transport        transport;

    /** Watchd properties. */
    private Watchd           watchd = new Watchd();

    /** Default package-private constructor. */
    WatchFolder() {
    }

    /** Clones the current instance. */
    @Override
    public WatchFolder clone() {
        // Produces a copy for copy() and for callers that must change settings without affecting
        // this instance.
        try {
            // Object.clone copies id and wfdId along with every reference; the steps below replace
            // each non-null nested object with its own clone.
            WatchFolder result = (WatchFolder) super.clone();
            if (meta != null) {
                // Each nested value is copied through its own clone method, and a null field stays
                // null because super.clone already carried it over.
                result.meta = meta.clone();
            }
            if (postProcessing != null) {
                result.postProcessing = postProcessing.clone();
            }
            if (coolOff != null) {
                // The clone gets a new DurationSpec with the same millisecond count;
                // snapshotCreationPeriod below is handled the same way.
                result.coolOff = new DurationSpec(coolOff.getMillis());
            }
            if (drop != null) {
                result.drop = drop.clone();
            }
            // The clone gets a fresh ArrayList, whatever list type the original held, and null
            // filters stay null. Each element is cloned, keeping its order.
            result.filters = (filters == null ? null : new ArrayList<>());
            // Every element must be non-null, since calling clone on a null element would throw a
            // NullPointerException and abort the whole copy.
            if (filters != null && filters.size() > 0) {
                for (int i = 0; i < filters.size(); i++) {
                    result.filters.add(filters.get(i).clone());
                }
            }
            if (packages != null) {
                result.packages = packages.clone();
            }
            if (snapshotCreationPeriod != null) {
                result.snapshotCreationPeriod = new DurationSpec(snapshotCreationPeriod.getMillis());
            }
            if (transport != null) {
                result.transport = transport.clone();
            }
            if (watchd != null) {
                result.watchd = watchd.clone();
            }
            // Source and target are cloned too, so edits made through a copy's builder do not
            // reach the original's locations.
            if (source != null) {
                result.source = source.clone();
            }
            if (target != null) {
                result.target = target.clone();
            }
            return result;
        } catch (CloneNotSupportedException e) {
            // Should never happen because 'this' implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWfdId() {
        return wfdId;
    }

    public void setWfdId(String wfdId) {
        this.wfdId = wfdId;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * Package-private: code outside this package sets meta only through the Builder, either from
     * the name given to builder or through withMeta.
     */
    void setMeta(Meta meta) {
        this.meta = meta;
    }

    public LocationDir getSource() {
        return source;
    }

    public void setSource(LocationDir sourceDir) {
        source = sourceDir;
    }

    public LocationDir getTarget() {
        return target;
    }

    public void setTarget(LocationDir targetDir) {
        target = targetDir;
    }

    public PostProcessing getPostProcessing() {
        return postProcessing;
    }

    public void setPostProcessing(PostProcessing postProcessing) {
        this.postProcessing = postProcessing;
    }

    public DurationSpec getCoolOff() {
        return coolOff;
    }

    public void setCoolOff(DurationSpec coolOff) {
        this.coolOff = coolOff;
    }

    public Drop getDrop() {
        return drop;
    }

    public void setDrop(Drop drop) {
        this.drop = drop;
    }

    /**
     * Returns the live list, not a copy; it starts as an empty ArrayList, so it is non-null unless
     * setFilters(null) was called.
     */
    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show in this folder,
     * its equals and its hashCode.
     */
    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    /**
     * packages and watchd start as new instances from the field initializers, while transport
     * stays null unless the builder or a setter fills it.
     */
    public Packages getPackages() {
        return packages;
    }

    public void setPackages(Packages packages) {
        this.packages = packages;
    }

    public DurationSpec getSnapshotCreationPeriod() {
        return snapshotCreationPeriod;
    }

    public void setSnapshotCreationPeriod(DurationSpec snapshotCreationPeriod) {
        this.snapshotCreationPeriod = snapshotCreationPeriod;
    }

    public Transport getTransport() {
        return transport;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public Watchd getWatchd() {
        return watchd;
    }

    public void setWatchd(Watchd watchd) {
        this.watchd = watchd;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Folds all 13 instance fields with the multiplier 31, null adding 0, e.g. all fields null
        // gives 31 to the 13th power wrapped to an int; it matches the fields compared in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((coolOff == null) ? 0 : coolOff.hashCode());
        result = prime * result + ((drop == null) ? 0 : drop.hashCode());
        // List.hashCode depends on element order and on each Filter's own hashCode, so reordering
        // the filters changes the hash.
        result = prime * result + ((filters == null) ? 0 : filters.hashCode());
        // id takes part, so two folders with identical settings but different ids neither hash nor
        // compare alike.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((meta == null) ? 0 : meta.hashCode());
        result = prime * result + ((packages == null) ? 0 : packages.hashCode());
        result = prime * result + ((postProcessing == null) ? 0 : postProcessing.hashCode());
        result = prime * result + ((snapshotCreationPeriod == null) ? 0 : snapshotCreationPeriod.hashCode());
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        result = prime * result + ((target == null) ? 0 : target.hashCode());
        result = prime * result + ((transport == null) ? 0 : transport.hashCode());
        result = prime * result + ((watchd == null) ? 0 : watchd.hashCode());
        result = prime * result + ((wfdId == null) ? 0 : wfdId.hashCode());
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // Uses the same 13 fields as hashCode, each with the pattern where both null match, one
        // null fails and otherwise the field's equals decides.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass comparison means a subclass instance is never equal to a plain WatchFolder.
        if (getClass() != obj.getClass()) {
            return false;
        }
        WatchFolder other = (WatchFolder) obj;
        if (coolOff == null) {
            if (other.coolOff != null) {
                return false;
            }
        } else if (!coolOff.equals(other.coolOff)) {
            return false;
        }
        if (drop == null) {
            if (other.drop != null) {
                return false;
            }
        } else if (!drop.equals(other.drop)) {
            return false;
        }
        // List.equals needs the same size and equal filters at each position, so the same filters
        // in another order are not equal.
        if (filters == null) {
            if (other.filters != null) {
                return false;
            }
        } else if (!filters.equals(other.filters)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (meta == null) {
            if (other.meta != null) {
                return false;
            }
        } else if (!meta.equals(other.meta)) {
            return false;
        }
        if (packages == null) {
            if (other.packages != null) {
                return false;
            }
        } else if (!packages.equals(other.packages)) {
            return false;
        }
        if (postProcessing == null) {
            if (other.postProcessing != null) {
                return false;
            }
        } else if (!postProcessing.equals(other.postProcessing)) {
            return false;
        }
        if (snapshotCreationPeriod == null) {
            if (other.snapshotCreationPeriod != null) {
                return false;
            }
        } else if (!snapshotCreationPeriod.equals(other.snapshotCreationPeriod)) {
            return false;
        }
        if (source == null) {
            if (other.source != null) {
                return false;
            }
        } else if (!source.equals(other.source)) {
            return false;
        }
        if (target == null) {
            if (other.target != null) {
                return false;
            }
        } else if (!target.equals(other.target)) {
            return false;
        }
        if (transport == null) {
            if (other.transport != null) {
                return false;
            }
        } else if (!transport.equals(other.transport)) {
            return false;
        }
        if (watchd == null) {
            if (other.watchd != null) {
                return false;
            }
        } else if (!watchd.equals(other.watchd)) {
            return false;
        }
        if (wfdId == null) {
            if (other.wfdId != null) {
                return false;
            }
        } else if (!wfdId.equals(other.wfdId)) {
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Prints the fields by Commons Lang reflection; nested objects appear through their own
        // toString.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Creates a new watchfolder builder.
     *
     * @param pName
     *         the watchfolder name
     * @param pSourceDir
     *         the watchfolder source directory
     * @param pTargetDir
     *         the watchfolder target directory
     *
     * @return the new 'builder' instance created
     */
    public static Builder builder(String pName, String pSourceDir, String pTargetDir) {
        // The returned builder already holds meta, source, target and a new transport, so only the
        // remaining values need with calls.
        return new Builder(pName, pSourceDir, pTargetDir);
    }

    /**
     * Creates a new watchfolder builder from this watchfolder instance.
     *
     * @return the new 'builder' instance created
     */
    public Builder copy() {
        // The builder edits a clone, so this instance keeps its values whatever the builder later
        // changes.
        return new Builder(clone());
    }

    /** Builder class for the watchfolder instances. */
    public static class Builder {

        /** The watchfolder to build. */
        private WatchFolder    mDelegate;

        /**
         * Starts from the default constructor, so filters is an empty list and packages and watchd
         * are fresh objects. id, wfdId, postProcessing, coolOff, drop and snapshotCreationPeriod
         * stay null. There is no with-method for wfdId, so it can only be set on the built object
         * through setWfdId.
         */
        private Builder(String pName, String pSourceDir, String pTargetDir) {
            mDelegate = new WatchFolder();
            mDelegate.setMeta(new Meta(pName));
            mDelegate.setSource(new LocationDir(pSourceDir));
            mDelegate.setTarget(new LocationDir(pTargetDir));
            mDelegate.setTransport(new Transport());
        }

        /**
         * Uses the given instance as is without copying it; copy() passes a fresh clone here.
         */
        private Builder(WatchFolder pDelegate) {
            mDelegate = pDelegate;
        }

        /**
         * A builder yields its folder only once: a second build returns null, and any with call
         * after build throws a NullPointerException because its setter runs on the cleared
         * reference.
         */
        public WatchFolder build() {
            WatchFolder tmp = mDelegate;
            mDelegate = null; // Prevent multiple-calls
            return tmp;
        }

        /**
         * Each with-method passes its argument to the matching setter unchanged, null included,
         * and returns this builder for chaining.
         */
        public Builder withId(String pId) {
            mDelegate.setId(pId);
            return this;
        }

        public Builder withMeta(Meta pMeta) {
            mDelegate.setMeta(pMeta);
            return this;
        }

        public Builder withSource(LocationDir pSourceDir) {
            mDelegate.setSource(pSourceDir);
            return this;
        }

        public Builder withTarget(LocationDir pTargetDir) {
            mDelegate.setTarget(pTargetDir);
            return this;
        }

        public Builder withPostProcessing(PostProcessing pPostProcessing) {
            mDelegate.setPostProcessing(pPostProcessing);
            return this;
        }

        public Builder withCoolOff(DurationSpec pCoolOff) {
            mDelegate.setCoolOff(pCoolOff);
            return this;
        }

        public Builder withDrop(Drop pDrop) {
            mDelegate.setDrop(pDrop);
            return this;
        }

        /**
         * The list is stored by reference, not copied; passing null leaves filters null, which
         * clone, equals and hashCode all accept.
         */
        public Builder withFilters(List<Filter> pFilters) {
            mDelegate.setFilters(pFilters);
            return this;
        }

        public Builder withPackages(Packages pPackages) {
            mDelegate.setPackages(pPackages);
            return this;
        }

        public Builder withSnapshotCreationPeriod(DurationSpec pSnapshotCreationPeriod) {
            mDelegate.setSnapshotCreationPeriod(pSnapshotCreationPeriod);
            return this;
        }

        /**
         * Replaces the Transport the name-based constructor created; passing null removes it.
         */
        public Builder withTransport(Transport pTransport) {
            mDelegate.setTransport(pTransport);
            return this;
        }

        public Builder withWatchd(Watchd pWatchd) {
            mDelegate.setWatchd(pWatchd);
            return this;
        }

    }

}
