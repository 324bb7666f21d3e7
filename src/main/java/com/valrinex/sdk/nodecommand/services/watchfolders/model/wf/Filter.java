/*
 * Holds one filter option as a type string and a value string, with shallow cloning and reflective
 * equals, hashCode and toString.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** A filter option: whether files matching a pattern are included or excluded. */
public class Filter implements Cloneable {

    private String type;

    private String value;

    @Override
    public Filter clone() {
        try {
            // A shallow copy is already independent here because both fields are immutable
            // Strings.
            return (Filter) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the other object has exactly this class and both fields match; two null
        // fields count as a match.
        return obj != null && getClass() == obj.getClass() && EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
