/*
 * Holds the settings of a regular transfer policy as a mutable bean: rates, ports, block and
 * message sizes, cipher, overwrite and resume choices, attribute-preservation flags, timing
 * values, a content-protection password and raw options. Callers fill it through plain setters
 * that do no checks, so any int, including zero or a negative port, and any null object are stored
 * as given. clone gives a copy whose duration and bandwidth values are rebuilt from their numbers.
 * equals and hashCode cover the same 24 fields, all but the transient useContentProtectPassword
 * flag, so equal objects always hash alike. toString lists the fields by reflection.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import com.castify.common.datatype.BandwidthSpec;
import com.castify.common.datatype.ByteSizeSpec;
import com.castify.common.datatype.DurationSpec;

import java.util.Arrays;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Specifications for a Regular transfer policy.
 */
public class Regular implements Cloneable {

    /** The maximum number of concurrent transfers. */
    private int              maxParallel        ;

    /** The timeout for an initial connection. */
    private DurationSpec     connectTimeout     ;

    /** The initial transfer policy. */
    private TransferPolicy   policy             = TransferPolicy.FAIR;

    /** The minimum transfer rate (used when policy is fair). */
    private BandwidthSpec    minRate            ;

    /** The target transfer rate (used when policy is fixed "or high"). */
    private BandwidthSpec    targetRate         ;

    /** The TCP port number on which the node starts an SSH session. */
    private int              tcpPort            ;

    /** The UDP port number on which an UDP session is exchanged. */
    private int              udpPort            ;

    /** The size of the read block. */
    private ByteSizeSpec     readBlkSize        ;

    /** The size of the write block. */
    private ByteSizeSpec     writeBlkSize       ;

    /** The size of a data gram. */
    private ByteSizeSpec     datagramSize       ;

    /** Size of the retransmission request message. */
    private ByteSizeSpec     rexmsgSize         ;

    /** The cipher applied to all transferred content. */
    private TransferEncryption cipher             ;

    /** The policy on overwriting files. */
    private TransferOverwrite  overwrite          ;

    /** The wheter and how to resume a transfer. */
    private TransferResume     resume             ;

    /** Whether to preserve the owner user identifier attribute by value. */
    private boolean          preserveUid        ;

    /** Whether to preserve the owner group identifier attribute by value. */
    private boolean          preserveGid        ;

    /** The interval of time after which large study files are queued. */
    private DurationSpec queueThreshold;

    /** The target interval to collect full transfer state. */
    private DurationSpec samplePeriod        ;

    /** Password to encrypt local files. */
    private String           contentProtectPassword;

    /** Whether to use the specified password to encrypt local files. */
    private transient boolean        useContentProtectPassword   ;

    /** Whether to preserve the modification time and the access time. */
    private boolean          preserveTime       ;

    /** Whether to preserve the creation time. */
    private boolean          preserveCreationTime;

    /** Whether to preserve the access time. */
    private boolean          preserveAccessTime;

    /** Whether to preserve the modification time. */
    private boolean          preserveModificationTime;

    /** String of parameters not defined in this interface. */
    private String[]         rawOptions         ;

    public int getMaxParallel() {
        return maxParallel;
    }

    public void setMaxParallel(int maxParallel) {
        this.maxParallel = maxParallel;
    }

    public DurationSpec getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(DurationSpec connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Returns FAIR until setPolicy is called, because the field starts with that value; after
     * setPolicy(null) it returns null, which equals and hashCode treat as a value of its own.
     */
    public TransferPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(TransferPolicy policy) {
        this.policy = policy;
    }

    /**
     * Both rates are stored whatever the policy is; nothing in this class clears or checks minRate
     * or targetRate against the chosen policy.
     */
    public BandwidthSpec getMinRate() {
        return minRate;
    }

    public void setMinRate(BandwidthSpec minRate) {
        this.minRate = minRate;
    }

    public BandwidthSpec getTargetRate() {
        return targetRate;
    }

    public void setTargetRate(BandwidthSpec targetRate) {
        this.targetRate = targetRate;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    /**
     * No range check is made, so 0, a negative number or a value above 65535 is kept as given and
     * takes part in equals and hashCode.
     */
    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public ByteSizeSpec getReadBlkSize() {
        return readBlkSize;
    }

    public void setReadBlkSize(ByteSizeSpec readBlkSize) {
        this.readBlkSize = readBlkSize;
    }

    public ByteSizeSpec getWriteBlkSize() {
        return writeBlkSize;
    }

    public void setWriteBlkSize(ByteSizeSpec writeBlkSize) {
        this.writeBlkSize = writeBlkSize;
    }

    public ByteSizeSpec getDatagramSize() {
        return datagramSize;
    }

    public void setDatagramSize(ByteSizeSpec datagramSize) {
        this.datagramSize = datagramSize;
    }

    public ByteSizeSpec getRexmsgSize() {
        return rexmsgSize;
    }

    public void setRexmsgSize(ByteSizeSpec rexmsgSize) {
        this.rexmsgSize = rexmsgSize;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements also changes what
     * equals and hashCode of this object see.
     */
    public String[] getRawOptions() {
        return rawOptions;
    }

    /**
     * Keeps the caller's array reference; null is allowed and hashes to 0, while an empty array
     * hashes to 1, so the two are not equal.
     */
    public void setRawOptions(String[] rawOptions) {
        this.rawOptions = rawOptions;
    }

    public TransferEncryption getCipher() {
        return cipher;
    }

    public void setCipher(TransferEncryption cipher) {
        this.cipher = cipher;
    }

    public TransferOverwrite getOverwrite() {
        return overwrite;
    }

    public void setOverwrite(TransferOverwrite overwrite) {
        this.overwrite = overwrite;
    }

    public TransferResume getResume() {
        return resume;
    }

    public void setResume(TransferResume resume) {
        this.resume = resume;
    }

    public boolean isPreserveUid() {
        return preserveUid;
    }

    public void setPreserveUid(boolean preserveUid) {
        this.preserveUid = preserveUid;
    }

    public boolean isPreserveGid() {
        return preserveGid;
    }

    public void setPreserveGid(boolean preserveGid) {
        this.preserveGid = preserveGid;
    }

    public DurationSpec getQueueThreshold() {
        return queueThreshold;
    }

    public void setQueueThreshold(DurationSpec queueThreshold) {
        this.queueThreshold = queueThreshold;
    }

    public DurationSpec getSamplePeriod() {
        return samplePeriod;
    }

    public void setSamplePeriod(DurationSpec samplePeriod) {
        this.samplePeriod = samplePeriod;
    }

    public String getContentProtectPassword() {
        return contentProtectPassword;
    }

    /**
     * The flag is transient, so Java serialization skips it, and equals and hashCode leave it out:
     * two objects that differ only here compare equal.
     */
    public boolean isUseContentProtectPassword() {
        return useContentProtectPassword;
    }

    public void setContentProtectPassword(String contentProtectPassword) {
        this.contentProtectPassword = contentProtectPassword;
    }

    public void setUseContentProtectPassword(boolean useContentProtectPassword) {
        this.useContentProtectPassword = useContentProtectPassword;
    }

    /**
     * This flag and the three single-time flags below are four separate booleans; the class
     * neither derives one from another nor checks that they agree.
     */
    public boolean isPreserveTime() {
        return preserveTime;
    }

    public void setPreserveTime(boolean preserveTime) {
        this.preserveTime = preserveTime;
    }

    public boolean isPreserveCreationTime() {
        return preserveCreationTime;
    }

    public void setPreserveCreationTime(boolean preserveCreationTime) {
        this.preserveCreationTime = preserveCreationTime;
    }

    public boolean isPreserveAccessTime() {
        return preserveAccessTime;
    }

    public void setPreserveAccessTime(boolean preserveAccessTime) {
        this.preserveAccessTime = preserveAccessTime;
    }

    public boolean isPreserveModificationTime() {
        return preserveModificationTime;
    }

    public void setPreserveModificationTime(boolean preserveModificationTime) {
        this.preserveModificationTime = preserveModificationTime;
    }

    /** {@inheritDoc} */
    @Override
    public Regular clone() {
        // Builds a copy that can be changed without touching this object's duration and bandwidth
        // values.
        try {
            // Object.clone copies every field value as it is: primitives, enums and strings, and
            // also the byte-size objects and the rawOptions array, which stay the same references
            // as in the original.
            Regular result = (Regular) super.clone();
            if (connectTimeout != null) {
                // The clone gets its own DurationSpec built from the same millisecond count, e.g.
                // 30000 ms stays 30000 ms; a null value needs no step since super.clone already
                // copied the null.
                result.connectTimeout = new DurationSpec(connectTimeout.getMillis());
            }
            if (minRate != null) {
                // Rebuilt from the value getBps returns, so the clone holds a separate
                // BandwidthSpec with the same rate; the targetRate step below does the same.
                result.minRate = new BandwidthSpec(minRate.getBps());
            }
            if (targetRate != null) {
                result.targetRate = new BandwidthSpec(targetRate.getBps());
            }
            // queueThreshold and samplePeriod are rebuilt the same way as connectTimeout, each
            // only when it is not null.
            if (queueThreshold != null) {
                result.queueThreshold = new DurationSpec(queueThreshold.getMillis());
            }
            if (samplePeriod != null) {
                result.samplePeriod = new DurationSpec(samplePeriod.getMillis());
            }
            return result;
        } catch (CloneNotSupportedException e) {
            // Should never happen because 'this' implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Folds the 24 compared fields in the same order each time with the multiplier 31, letting
        // int overflow wrap around. With cipher and connectTimeout both null, result goes 1, then
        // 31*1+0 = 31, then 31*31+0 = 961.
        final int prime = 31;
        int result = 1;
        // A null object adds 0, matching equals, where two nulls count as equal.
        result = prime * result + ((cipher == null) ? 0 : cipher.hashCode());
        result = prime * result + ((connectTimeout == null) ? 0 : connectTimeout.hashCode());
        result = prime * result + ((contentProtectPassword == null) ? 0 : contentProtectPassword.hashCode());
        result = prime * result + ((datagramSize == null) ? 0 : datagramSize.hashCode());
        result = prime * result + maxParallel;
        result = prime * result + ((minRate == null) ? 0 : minRate.hashCode());
        result = prime * result + ((overwrite == null) ? 0 : overwrite.hashCode());
        result = prime * result + ((policy == null) ? 0 : policy.hashCode());
        // Each boolean adds 1231 when true and 1237 when false, the same values Boolean.hashCode
        // uses.
        result = prime * result + (preserveAccessTime ? 1231 : 1237);
        result = prime * result + (preserveCreationTime ? 1231 : 1237);
        result = prime * result + (preserveGid ? 1231 : 1237);
        result = prime * result + (preserveModificationTime ? 1231 : 1237);
        result = prime * result + (preserveTime ? 1231 : 1237);
        result = prime * result + (preserveUid ? 1231 : 1237);
        result = prime * result + ((queueThreshold == null) ? 0 : queueThreshold.hashCode());
        // Arrays.hashCode works on the elements, so two distinct arrays with equal strings in the
        // same order give the same hash, which matches Arrays.equals in equals.
        result = prime * result + Arrays.hashCode(rawOptions);
        result = prime * result + ((readBlkSize == null) ? 0 : readBlkSize.hashCode());
        result = prime * result + ((resume == null) ? 0 : resume.hashCode());
        result = prime * result + ((rexmsgSize == null) ? 0 : rexmsgSize.hashCode());
        result = prime * result + ((samplePeriod == null) ? 0 : samplePeriod.hashCode());
        result = prime * result + ((targetRate == null) ? 0 : targetRate.hashCode());
        // The ports and maxParallel add their raw int values with no mapping.
        result = prime * result + tcpPort;
        result = prime * result + udpPort;
        result = prime * result + ((writeBlkSize == null) ? 0 : writeBlkSize.hashCode());
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // Compares the same 24 fields that hashCode folds in and returns false at the first one
        // that differs.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass is compared rather than instanceof, so an instance of a subclass is never equal
        // to a plain Regular.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Regular other = (Regular) obj;
        // Enum fields are compared by identity, which is enough because each enum constant exists
        // once; two nulls also match.
        if (cipher != other.cipher) {
            return false;
        }
        // Each object field follows the same pattern: both null is a match, one null is a
        // mismatch, otherwise the field's own equals decides.
        if (connectTimeout == null) {
            if (other.connectTimeout != null) {
                return false;
            }
        } else if (!connectTimeout.equals(other.connectTimeout)) {
            return false;
        }
        if (contentProtectPassword == null) {
            if (other.contentProtectPassword != null) {
                return false;
            }
        } else if (!contentProtectPassword.equals(other.contentProtectPassword)) {
            return false;
        }
        if (datagramSize == null) {
            if (other.datagramSize != null) {
                return false;
            }
        } else if (!datagramSize.equals(other.datagramSize)) {
            return false;
        }
        if (maxParallel != other.maxParallel) {
            return false;
        }
        if (minRate == null) {
            if (other.minRate != null) {
                return false;
            }
        } else if (!minRate.equals(other.minRate)) {
            return false;
        }
        if (overwrite != other.overwrite) {
            return false;
        }
        if (policy != other.policy) {
            return false;
        }
        if (preserveAccessTime != other.preserveAccessTime) {
            return false;
        }
        if (preserveCreationTime != other.preserveCreationTime) {
            return false;
        }
        if (preserveGid != other.preserveGid) {
            return false;
        }
        if (preserveModificationTime != other.preserveModificationTime) {
            return false;
        }
        if (preserveTime != other.preserveTime) {
            return false;
        }
        if (preserveUid != other.preserveUid) {
            return false;
        }
        if (queueThreshold == null) {
            if (other.queueThreshold != null) {
                return false;
            }
        } else if (!queueThreshold.equals(other.queueThreshold)) {
            return false;
        }
        // True when both arrays are null or when they have the same length and equal elements at
        // each index; order matters, so {"a","b"} does not equal {"b","a"}.
        if (!Arrays.equals(rawOptions, other.rawOptions)) {
            return false;
        }
        if (readBlkSize == null) {
            if (other.readBlkSize != null) {
                return false;
            }
        } else if (!readBlkSize.equals(other.readBlkSize)) {
            return false;
        }
        if (resume != other.resume) {
            return false;
        }
        if (rexmsgSize == null) {
            if (other.rexmsgSize != null) {
                return false;
            }
        } else if (!rexmsgSize.equals(other.rexmsgSize)) {
            return false;
        }
        if (samplePeriod == null) {
            if (other.samplePeriod != null) {
                return false;
            }
        } else if (!samplePeriod.equals(other.samplePeriod)) {
            return false;
        }
        if (targetRate == null) {
            if (other.targetRate != null) {
                return false;
            }
        } else if (!targetRate.equals(other.targetRate)) {
            return false;
        }
        if (tcpPort != other.tcpPort) {
            return false;
        }
        if (udpPort != other.udpPort) {
            return false;
        }
        if (writeBlkSize == null) {
            if (other.writeBlkSize != null) {
                return false;
            }
        } else if (!writeBlkSize.equals(other.writeBlkSize)) {
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Commons Lang reflection lists the instance fields by name; by default it skips transient
        // fields, so useContentProtectPassword is not shown.
        return ToStringBuilder.reflectionToString(this);
    }

}
