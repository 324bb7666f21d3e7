/*
 * Holds the user name and password a rund service runs as, both fixed at construction; toString
 * prints all fields by reflection, so the password appears in its output.
 */
package com.valrinex.sdk.nodecommand.services.rund.model;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The account a rund service runs as.
 */
public class RunAs {

    private String user;
    private String pass;

    public RunAs(String pUser, String pPass) {
        this.user = pUser;
        this.pass = pPass;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
