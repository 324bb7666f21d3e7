/*
 * Turns an HTTP response into body text on success or into an HttpResponseException otherwise. A
 * non-200 status is logged, and its body is read as an InternalServerError. The first error's user
 * message becomes the exception text, and if that fails for any reason the reason phrase is used.
 * A 200 body is trimmed, stripped of line feeds and returned.
 */
package com.valrinex.sdk.nodecommand.services.files;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.model.InternalServerError;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeResponseHandler implements ResponseHandler<String> {
  private static final Logger LOGGER = LoggerFactory.getLogger(NodeResponseHandler.class);

  /**
   * Class initialization delays building the shared instance until getDefaultInstance first runs
   * and makes that thread-safe.
   */
  static class InstanceHolder {
    static final NodeResponseHandler INSTANCE = new NodeResponseHandler();
  }
  public static NodeResponseHandler getDefaultInstance() {
    return InstanceHolder.INSTANCE;
  }

  public NodeResponseHandler() {
  }

  @Override
  public String handleResponse(HttpResponse pHttpResponse) throws IOException {
    StatusLine statusLine = pHttpResponse.getStatusLine();
    int statusCode = statusLine.getStatusCode();
    // Only 200 counts as success; 201 or 204 also take this error path.
    if (statusCode != HttpStatus.SC_OK) {
      String error = "HTTP Status code [" + statusCode + "] HTTP Message [" + statusLine.getReasonPhrase() + "]";
      LOGGER.error(error);
      if (pHttpResponse.getEntity()!= null) {
        String resp = EntityUtils.toString(pHttpResponse.getEntity(), "UTF-8");
        if (resp != null && resp.length() > 0) {
          try {
            InternalServerError internal = NodeResponse.fromJson(resp, InternalServerError.class);
            if (internal != null) {
              List<NodeError> errors = internal.getPossibleNodeErrors();
              // The list always has one element. If the body had no error, that element is null
              // and getUserMessage throws NullPointerException, which the catch swallows.
              if (!errors.isEmpty()) {
                throw new HttpResponseException(statusCode, errors.get(0).getUserMessage());
              }
            }
          } catch( Throwable e) {
            // Only the exception built above passes through; parse failures fall to the
            // reason-phrase exception.
            if (e instanceof HttpResponseException) {
              throw (HttpResponseException) e;
            }
          }
        }
      }
      throw new HttpResponseException(statusCode, statusLine.getReasonPhrase());
    }

    // EntityUtils.toString throws IllegalArgumentException on a null entity. Only line feeds are
    // removed; carriage returns remain.
    String response = EntityUtils
        .toString(pHttpResponse.getEntity(), "UTF-8")
        .trim()
        .replaceAll("\n", "");
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Response [" + response + "]");
    }

    return response;
  }
}
