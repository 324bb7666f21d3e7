/*
 * A mutable pair of strings, a connection and an identifier, whose equality, hash code and text
 * form are all computed by reflection over its fields. Because of that, any field added later
 * takes part in equals, hashCode and toString with no change to those methods.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** The watch service that a watch folder's source is watched with. */
public class Watchd implements Cloneable {

    private String connection;

    private String identifier;

    @Override
    public Watchd clone() {
        try {
            // A shallow copy is enough because both fields are immutable strings. The catch cannot
            // fire while the class implements Cloneable.
            return (Watchd) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public int hashCode() {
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
