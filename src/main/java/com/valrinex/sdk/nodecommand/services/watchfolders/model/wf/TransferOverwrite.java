package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

/**
 * Overwrite Policy.
 */
public enum TransferOverwrite {
    /** Always overwrite. */
    ALWAYS         ,
    /** Overwrite if files are different (in calculated checksum). */
    DIFF           ,
    /** Overwrite if source files are older (in modification time). */
    OLDER          ,
    /** Overwrite if files are different and source is older. */
    DIFF_AND_OLDER ,
    /** Never overwrite. */
    NEVER          ;
}
