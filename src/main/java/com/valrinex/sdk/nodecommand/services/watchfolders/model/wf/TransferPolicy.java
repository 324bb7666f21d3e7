package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

/**
 * Policy to apply at the initiation of a transfer.
 */
public enum TransferPolicy {
    /** Transfers at the minimum bandwidth specified (time-dependent). */
    FIXED          ,
    /** Transfer at the maximum bandwidth available (time-independent). */
    HIGH           ,
    /** Transfers adapt to available bandwidth (default). */
    FAIR           ,
    /** Transfers only when no other traffic is present. */
    LOW            ;
}
