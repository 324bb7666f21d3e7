/*
 * Lists the states a drop can be in and sorts them into two groups, in progress and finished. The
 * checks throw when an argument list mixes in a state from the wrong group.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.drops;

import java.util.Arrays;

public enum DropState {

    PROCESSING, POST_PROCESSING, RETRY, SUCCEEDED, FAILED, IN_PROGRESS, FINISHED;

    /**
     * Each constant falls in exactly one of the two groups, and null falls in neither, so both
     * tests return false for it.
     */
    public static boolean isInProgress(DropState pState) {
        return pState == DropState.IN_PROGRESS || pState == DropState.RETRY || pState == DropState.PROCESSING
                || pState == DropState.POST_PROCESSING;
    }

    public static boolean isFinished(DropState pState) {
        return pState == DropState.FINISHED || pState == DropState.SUCCEEDED || pState == DropState.FAILED;
    }

    public static void onlyFinished(DropState... pStates) {
        assertStates(true, pStates);
    }

    public static void onlyInProgress(DropState... pStates) {
        assertStates(false, pStates);
    }

    private static void assertStates(boolean pFinished, DropState... pStates) {
        // An empty or null list passes the in-progress check but fails the finished one, so
        // onlyFinished() throws with "not []".
        if(!pFinished && (pStates == null || pStates.length == 0)) {
            return;
        }
        if(pStates != null && pStates.length > 0) {
            boolean ok = true;
            for(DropState d : pStates) {
                if(pFinished ? !isFinished(d) : !isInProgress(d)) {
                    ok = false;
                    break;
                }
            }
            if(ok) {
                return;
            }
        }
        throw new IllegalArgumentException("Need only " + (pFinished ? "finished" : "in progress")
                + " states, not [" + Arrays.toString(pStates) + "]");
    }

}
