/*
 * Lists the lifecycle states of a service. isFinal counts RUNNING, STOPPED, IMPAIRED and
 * NOT_RUNNING as final, and any other state, or null, as not final.
 */
package com.valrinex.sdk.nodecommand.services.rund.model;

public enum ServiceState {

    STARTING,
    RESTARTING,
    RUNNING,
    STOPPING,
    STOPPED,
    NOT_RUNNING,
    IMPAIRED,
    DELETING;

    public static boolean isFinal(ServiceState pState) {
        return RUNNING == pState || STOPPED == pState
                || IMPAIRED == pState || NOT_RUNNING == pState;
    }

}
