package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

/**
 * Cipher applied to all transferred content.
 */
public enum TransferEncryption {
    /** No encryption is applied. */
    NONE           ,
    /** The AES128 algorithm is applied. */
    AES128         ,
    /** The AES192 algorithm is applied. */
    AES192         ,
    /** The AES256 algorithm is applied. */
    AES256         ;
}
