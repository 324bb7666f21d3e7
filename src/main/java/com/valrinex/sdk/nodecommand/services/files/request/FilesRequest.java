/*
 * Common base for file-service requests; adds nothing to NodeServiceRequest.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.valrinex.sdk.nodecommand.request.NodeServiceRequest;

public class FilesRequest extends NodeServiceRequest {
}
