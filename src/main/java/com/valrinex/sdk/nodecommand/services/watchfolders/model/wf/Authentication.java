/*
 * Holds the credentials for a remote location: a type, a user name and a password. Cloning is a
 * shallow field copy, which is enough because every field is an enum or a String, and equality and
 * hashing use all fields by reflection.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The credentials used to reach a remote location.
 */
public class Authentication implements Cloneable {

    /** How the remote host is reached. */
    public enum Type {
        SSH,
        NODE_BASIC
    }

    private Type type;

    private String username;

    private String password;

    /**
     * The private no-argument constructor leaves every field null; the public one also leaves type
     * null until setType.
     */
    private Authentication() {
    }

    public Authentication(String pUsername, String pPassword) {
        username = pUsername;
        password = pPassword;
    }

    @Override
    public Authentication clone() {
        try {
            return (Authentication) super.clone();
        } catch (CloneNotSupportedException e) {
            // super.clone does not throw here because the class implements Cloneable, so the catch
            // only turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // The class check runs first, so reflectionEquals only ever compares objects of exactly
        // this class; null or any other class is unequal.
        return obj != null && getClass() == obj.getClass() && EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
