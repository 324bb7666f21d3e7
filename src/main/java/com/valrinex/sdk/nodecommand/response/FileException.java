/*
 * Holds one failure of a file as a code and a description, with value equality over both fields so
 * equal failures compare and hash alike.
 */
package com.valrinex.sdk.nodecommand.response;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One failure of a file: its code and description.
 */
public class FileException {

    private int code;
    private String description;

    public int getCode() {
        return code;
    }

    public void setCode(final int pCode) {
        this.code = pCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String pDescription) {
        this.description = pDescription;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the 31-multiplier pattern: for code 2 and a null description, result becomes 31*1+2
        // = 33, then 31*33+0 = 1023.
        result = prime * result + code;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class must match, so a subclass instance is never equal to a plain
        // FileException, even with the same fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final FileException other = (FileException)obj;
        if (code != other.code) {
            return false;
        }
        // Two null descriptions count as equal, which matches hashCode mapping a null description
        // to 0.
        return (description == null) ? other.description == null : description.equals(other.description);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
