/*
 * Holds a watch folder's name and an int version; the public constructor sets only the name, so
 * version is 0 until setVersion is called.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** Metadata of a watch folder: its name and configuration version. */
public class Meta implements Cloneable {

    private String name;

    private int version;

    /**
     * The private no-argument constructor leaves name null and version 0.
     */
    private Meta() {
    }

    public Meta(String pName) {
        name = pName;
    }

    @Override
    public Meta clone() {
        try {
            // The fields are a String and an int, so the copy from super.clone shares nothing that
            // can change.
            return (Meta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // reflectionEquals compares both name and version, so two Meta objects with the same name
        // but different versions are unequal, and hashCode uses the same fields.
        return obj != null && getClass() == obj.getClass() && EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
