/*
 * Holds the status of one drop: its identity and parent, name, current DropState, timing, expected
 * file and byte totals, and a count of files per outcome. The setters are package-private, so only
 * code in this package can fill an instance, and callers outside it see the getters only. hashCode
 * and equals cover the same nineteen fields, so two drops are equal only when every value matches.
 * toString prints all fields by reflection.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.drops;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

import com.valrinex.sdk.nodecommand.response.Error;

/**
 * An instance starts with null references and zero counters, and nothing here checks that the
 * counters add up to expectedFiles or that endTime comes after startTime.
 */
public class Drop {
    private String id;

    private Error error;

    private String parentId;

    private String name;

    private DropState state;

    private Date startTime;

    /**
     * These totals are stored apart from the file counters below, and no code here computes either
     * one from the other.
     */
    private long expectedFiles;

    private long expectedBytes;

    /**
     * Each counter is named for one file outcome, and most match FileState constants such as
     * SKIPPED, IGNORED, DISAPPEARED_BEFORE_COOL_OFF and UNSATISFIED_DEPENDENCY, though no code
     * here links the two.
     */
    private long filesTransferred;

    private long filesSucceeded;

    private long filesSkipped;

    private long filesIgnored;

    private long filesDisappearedBeforeCoolOff;

    private long filesUnsatisfiedDependency;

    private long filesFailed;

    private long bytesWritten;

    private long bytesCompleted;

    private Date endTime;

    /**
     * This field is kept apart from startTime and endTime, and any of the three may be null, which
     * equals and hashCode both allow for.
     */
    private Date stateChangedAt;

    public String getId() {
        return id;
    }

    /**
     * Like every setter in this class it is package-private, so an instance can be filled only
     * from within this package.
     */
    void setId(String id) {
        this.id = id;
    }

    public Error getError() {
        return error;
    }

    void setError(Error error) {
        this.error = error;
    }

    public String getParentId() {
        return parentId;
    }

    void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public DropState getState() {
        return state;
    }

    void setState(DropState state) {
        this.state = state;
    }

    public Date getStartTime() {
        return startTime;
    }

    void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public long getExpectedFiles() {
        return expectedFiles;
    }

    void setExpectedFiles(long expectedFiles) {
        this.expectedFiles = expectedFiles;
    }

    public long getExpectedBytes() {
        return expectedBytes;
    }

    void setExpectedBytes(long expectedBytes) {
        this.expectedBytes = expectedBytes;
    }

    public long getFilesTransferred() {
        return filesTransferred;
    }

    void setFilesTransferred(long filesTransferred) {
        this.filesTransferred = filesTransferred;
    }

    public long getFilesSucceeded() {
        return filesSucceeded;
    }

    void setFilesSucceeded(long filesSucceeded) {
        this.filesSucceeded = filesSucceeded;
    }

    public long getFilesSkipped() {
        return filesSkipped;
    }

    void setFilesSkipped(long filesSkipped) {
        this.filesSkipped = filesSkipped;
    }

    public long getFilesIgnored() {
        return filesIgnored;
    }

    void setFilesIgnored(long filesIgnored) {
        this.filesIgnored = filesIgnored;
    }

    public long getFilesDisappearedBeforeCoolOff() {
        return filesDisappearedBeforeCoolOff;
    }

    void setFilesDisappearedBeforeCoolOff(long filesDisappearedBeforeCoolOff) {
        this.filesDisappearedBeforeCoolOff = filesDisappearedBeforeCoolOff;
    }

    public long getFilesUnsatisfiedDependency() {
        return filesUnsatisfiedDependency;
    }

    void setFilesUnsatisfiedDependency(long filesUnsatisfiedDependency) {
        this.filesUnsatisfiedDependency = filesUnsatisfiedDependency;
    }

    public long getFilesFailed() {
        return filesFailed;
    }

    void setFilesFailed(long filesFailed) {
        this.filesFailed = filesFailed;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    void setBytesWritten(long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    public long getBytesCompleted() {
        return bytesCompleted;
    }

    void setBytesCompleted(long bytesCompleted) {
        this.bytesCompleted = bytesCompleted;
    }

    public Date getEndTime() {
        return endTime;
    }

    void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStateChangedAt() {
        return stateChangedAt;
    }

    void setStateChangedAt(Date stateChangedAt) {
        this.stateChangedAt = stateChangedAt;
    }

    @Override
    public int hashCode() {
        // Each field is folded in a fixed order as result = 31 * result + fieldHash, so the same
        // values always give the same hash, and a null reference adds 0.
        final int prime = 31;
        int result = 1;
        // A long is folded to an int by XOR of its high and low halves: for 4294967301 (2^32 + 5)
        // the shift gives 1, 5 XOR 1 is 4, and the cast keeps 4.
        result = prime * result + (int)(bytesCompleted ^ (bytesCompleted >>> 32));
        result = prime * result + (int)(bytesWritten ^ (bytesWritten >>> 32));
        result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
        result = prime * result + ((stateChangedAt == null) ? 0 : stateChangedAt.hashCode());
        result = prime * result + ((error == null) ? 0 : error.hashCode());
        result = prime * result + (int)(expectedBytes ^ (expectedBytes >>> 32));
        result = prime * result + (int)(expectedFiles ^ (expectedFiles >>> 32));
        result = prime * result + (int)(filesDisappearedBeforeCoolOff ^ (filesDisappearedBeforeCoolOff >>> 32));
        result = prime * result + (int)(filesFailed ^ (filesFailed >>> 32));
        result = prime * result + (int)(filesIgnored ^ (filesIgnored >>> 32));
        result = prime * result + (int)(filesSkipped ^ (filesSkipped >>> 32));
        result = prime * result + (int)(filesSucceeded ^ (filesSucceeded >>> 32));
        result = prime * result + (int)(filesTransferred ^ (filesTransferred >>> 32));
        result = prime * result + (int)(filesUnsatisfiedDependency ^ (filesUnsatisfiedDependency >>> 32));
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((parentId == null) ? 0 : parentId.hashCode());
        result = prime * result + ((startTime == null) ? 0 : startTime.hashCode());
        // state is an enum, so its hash is identity-based and stays stable only within one run.
        result = prime * result + ((state == null) ? 0 : state.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // When both refer to the same object this returns true before any field is read.
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        // The classes must match exactly rather than pass instanceof, so an instance of a subclass
        // never equals a plain Drop.
        if(getClass() != obj.getClass())
            return false;
        Drop other = (Drop)obj;
        if(bytesCompleted != other.bytesCompleted)
            return false;
        if(bytesWritten != other.bytesWritten)
            return false;
        // Each reference field uses the same null-safe pattern: two nulls match, a null and a
        // non-null do not, and otherwise the field's own equals decides, with Date values matching
        // on their millisecond time.
        if(endTime == null) {
            if(other.endTime != null)
                return false;
        }
        else if(!endTime.equals(other.endTime))
            return false;
        if(stateChangedAt == null) {
            if(other.stateChangedAt != null)
                return false;
        }
        else if(!stateChangedAt.equals(other.stateChangedAt))
            return false;
        if(error == null) {
            if(other.error != null)
                return false;
        }
        else if(!error.equals(other.error))
            return false;
        if(expectedBytes != other.expectedBytes)
            return false;
        if(expectedFiles != other.expectedFiles)
            return false;
        if(filesDisappearedBeforeCoolOff != other.filesDisappearedBeforeCoolOff)
            return false;
        if(filesFailed != other.filesFailed)
            return false;
        if(filesIgnored != other.filesIgnored)
            return false;
        if(filesSkipped != other.filesSkipped)
            return false;
        if(filesSucceeded != other.filesSucceeded)
            return false;
        if(filesTransferred != other.filesTransferred)
            return false;
        if(filesUnsatisfiedDependency != other.filesUnsatisfiedDependency)
            return false;
        if(id == null) {
            if(other.id != null)
                return false;
        }
        else if(!id.equals(other.id))
            return false;
        if(name == null) {
            if(other.name != null)
                return false;
        }
        else if(!name.equals(other.name))
            return false;
        if(parentId == null) {
            if(other.parentId != null)
                return false;
        }
        else if(!parentId.equals(other.parentId))
            return false;
        if(startTime == null) {
            if(other.startTime != null)
                return false;
        }
        else if(!startTime.equals(other.startTime))
            return false;
        // Enum constants are singletons, so == is enough here, and it also treats two null states
        // as equal.
        if(state != other.state)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Commons Lang builds the text by reflection from every field, including the nested Error
        // and the Dates, using the toString of each.
        return ToStringBuilder.reflectionToString(this);
    }
}
