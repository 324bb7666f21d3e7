/*
 * Error body read from the JSON keys code, reason and user_message; the getters give defaults
 * instead of null.
 */
package com.valrinex.sdk.nodecommand.response;

import com.google.gson.annotations.SerializedName;

public class NodeError {

    @SerializedName("code")
    private String mCode;
    @SerializedName("reason")
    private String mReason;
    @SerializedName("user_message")
    private String mUserMessage;

    public NodeError(int pCode, String pReason, String pUserMessage) {
        // The code is stored as text, so getCode parses it back.
        mCode = String.valueOf(pCode);
        mReason = pReason;
        mUserMessage = pUserMessage;
    }

    /**
     * Returns 0 when the code is missing or not numeric, for example "abc", after printing the
     * parse failure's stack trace; "42" gives 42.
     */
    public int getCode() {
        if (mCode == null) {
            return 0;
        }
        try {
            return Integer.parseInt(mCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getReason() {
        return mReason == null ? "" : mReason;
    }

    public String getUserMessage() {
        return mUserMessage == null ? "" : mUserMessage;
    }

    @Override
    public String toString() {
        return "Error code: " + getCode()
                + "\nReason : " + getReason()
                + "\nUser message: " + getUserMessage();
    }

}
