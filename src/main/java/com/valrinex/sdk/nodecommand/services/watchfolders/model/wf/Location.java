package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Where a watch folder end lives: on this node, or on a remote host reached with the given
 * authentication. A remote host is held as a URI ("https://host:port") for node authentication, or
 * as a bare host name for SSH.
 */
public class Location implements Cloneable {

    /** Whether the location is on this node or on a remote host. */
    public enum LocationType {
        LOCAL,
        REMOTE
    }

    private LocationType type;

    private String host;

    private int nodePort;

    private Authentication authentication;

    Location() {
    }

    Location(LocationType pType) {
        type = pType;
    }

    @Override
    public Location clone() {
        try {
            Location result = (Location) super.clone();
            if (authentication != null) {
                result.authentication = authentication.clone();
            }
            return result;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public LocationType getType() {
        return type;
    }

    public void setType(LocationType type) {
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getNodePort() {
        return nodePort;
    }

    public void setNodePort(int nodePort) {
        this.nodePort = nodePort;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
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
