/*
 * Plain holder for up to four file failures (local and remote transfer and post), read and written
 * through getters and setters. It compares by value over all four fields and prints itself by
 * reflection. hashCode and equals handle null fields the same way, so two instances with equal
 * values in the same fields and null in the rest compare equal and hash alike.
 */
package com.valrinex.sdk.nodecommand.response;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FileError {

    private FileException localTransfer;
    private FileException localPost;
    private FileException remoteTransfer;
    private FileException remotePost;

    public FileException getLocalTransfer() {
        return localTransfer;
    }

    public void setLocalTransfer(final FileException pLocalTransfer) {
        this.localTransfer = pLocalTransfer;
    }

    public FileException getLocalPost() {
        return localPost;
    }

    public void setLocalPost(final FileException pLocalPost) {
        this.localPost = pLocalPost;
    }

    public FileException getRemoteTransfer() {
        return remoteTransfer;
    }

    public void setRemoteTransfer(final FileException pRemoteTransfer) {
        this.remoteTransfer = pRemoteTransfer;
    }

    public FileException getRemotePost() {
        return remotePost;
    }

    public void setRemotePost(final FileException pRemotePost) {
        this.remotePost = pRemotePost;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the fixed order localPost, localTransfer, remotePost, remoteTransfer
        // and counts null as 0; with all fields null the result is 31^4 = 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((localPost == null) ? 0 : localPost.hashCode());
        result = prime * result + ((localTransfer == null) ? 0 : localTransfer.hashCode());
        result = prime * result + ((remotePost == null) ? 0 : remotePost.hashCode());
        result = prime * result + ((remoteTransfer == null) ? 0 : remoteTransfer.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a FileError.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FileError other = (FileError)obj;
        // Each field must be null on both sides or equal by its own equals; the first mismatch
        // returns false.
        if (localPost == null) {
            if (other.localPost != null) {
                return false;
            }
        } else if (!localPost.equals(other.localPost)) {
            return false;
        }
        if (localTransfer == null) {
            if (other.localTransfer != null) {
                return false;
            }
        } else if (!localTransfer.equals(other.localTransfer)) {
            return false;
        }
        if (remotePost == null) {
            if (other.remotePost != null) {
                return false;
            }
        } else if (!remotePost.equals(other.remotePost)) {
            return false;
        }
        if (remoteTransfer == null) {
            if (other.remoteTransfer != null) {
                return false;
            }
        } else if (!remoteTransfer.equals(other.remoteTransfer)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Commons Lang lists the class name and every field value by reflection.
        return ToStringBuilder.reflectionToString(this);
    }
}
