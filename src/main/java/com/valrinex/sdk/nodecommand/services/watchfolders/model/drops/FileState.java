/*
 * Enumerates per-file outcomes, most of them matching the file counters kept on Drop.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.drops;

public enum FileState {

    SUCCEEDED, FAILED, IN_PROGRESS, SKIPPED, IGNORED, DISAPPEARED_BEFORE_COOL_OFF, UNSATISFIED_DEPENDENCY

}
