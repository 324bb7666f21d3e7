package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

/**
 * Transfer initiation policy.
 */
public enum TransferResume {
    /** Do not attempt to resume interrupted transfers. */
    NONE           ,
    /** Resume transfer if the file attributes (modification time, size) match. */
    FILE_ATTRIBUTES,
    /** Compute sparse checksums to test for equivalence of partial files. */
    SPARSE_CHECKSUM,
    /** Compute full checksums of partial files to test for equivalence. */
    FULL_CHECKSUM  ;
}
