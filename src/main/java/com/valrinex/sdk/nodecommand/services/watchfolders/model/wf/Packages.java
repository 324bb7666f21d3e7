/*
 * Holds a single enabled flag, false by default, with shallow cloning and reflective equality.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** Packages settings, used when the source does not contain packages. */
public class Packages implements Cloneable {

    private boolean enabled;

    @Override
    public Packages clone() {
        try {
            // The only field is a boolean, so the shallow copy is fully independent of the
            // original.
            return (Packages) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        // reflectionHashCode covers only enabled, so every disabled instance hashes alike and
        // every enabled one hashes alike, consistent with equals.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
