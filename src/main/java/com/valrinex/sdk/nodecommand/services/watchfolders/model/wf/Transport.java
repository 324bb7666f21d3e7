/*
 * Groups transport settings for regular files, growing files and tags. Cloning replaces the
 * regular and growing-file parts with their own clones but shares the tags object. Equality and
 * hashing compare tags by their JSON rather than by the Tags object, so equals and hashCode agree.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** Transport properties: for regular files, for growing files, and the tags sent along. */
public class Transport implements Cloneable {

    private Regular regular;

    private GrowingFile growingFile;

    private Tags tags;

    @Override
    public Transport clone() {
        try {
            // super.clone copies all three references, so the copy starts out sharing regular and
            // growingFile with the original until they are replaced below.
            Transport result = (Transport) super.clone();
            // A null part stays null in the copy instead of being cloned.
            if (regular != null) {
                result.regular = regular.clone();
            }
            if (growingFile != null) {
                result.growingFile = growingFile.clone();
            }
            // Tags are shared: their JSON is replaced through setJson, never changed in place.
            return result;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returned as stored, so changes made through it show in this transport and in its hash code.
     */
    public Regular getRegular() {
        return regular;
    }

    public void setRegular(Regular regular) {
        this.regular = regular;
    }

    public GrowingFile getGrowingFile() {
        return growingFile;
    }

    public void setGrowingFile(GrowingFile growingFile) {
        this.growingFile = growingFile;
    }

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    /**
     * Gives null both when tags is absent and when its JSON is null, so hashCode and equals treat
     * those two cases alike.
     */
    private Object tagsJson() {
        return (tags == null) ? null : tags.getJson();
    }

    @Override
    public int hashCode() {
        // Built from the same three values that equals compares, so equal transports always hash
        // alike.
        return new HashCodeBuilder().append(regular).append(growingFile).append(tagsJson()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Each of the three values is compared null-safely: two nulls match, and a null against a
        // non-null does not.
        Transport other = (Transport) obj;
        // Tags hold no equals of their own, so their JSON is compared.
        return (regular == null ? other.regular == null : regular.equals(other.regular))
            && (growingFile == null ? other.growingFile == null : growingFile.equals(other.growingFile))
            && (tagsJson() == null ? other.tagsJson() == null : tagsJson().equals(other.tagsJson()));
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
