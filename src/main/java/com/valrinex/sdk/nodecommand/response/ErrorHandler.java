/*
 * Parses an error body into Y and extracts the message to show the user.
 */
package com.valrinex.sdk.nodecommand.response;

public interface ErrorHandler<Y> {

    Y fromJson(String pJson);

    String getUserMessage(Y pError);

}
