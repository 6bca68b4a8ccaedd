/*
 * Posts one batch as a UTF-8 JSON array to the batch's URL with the batch's user agent and reports
 * whether the server answered 200. send builds the request and execute runs it on a fresh client
 * whose connection manager is shut down afterwards.
 */
package com.qualefen.offline.net;

import com.qualefen.offline.db.BeaconBatch;
import com.qualefen.analytics.tracker.core.log.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class BeaconSender
{
  public static boolean send(BeaconBatch batch, int timeout, Logger logger)
  {
    HttpPost request = new HttpPost(batch.getUrl());

    try {
      request.setEntity(new StringEntity(batch.toJsonArray(), "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      logger.error(e.getMessage());
      return false;
    }

    request.setHeader("Content-type", "application/json");
    return execute(request, batch.getUserAgent(), timeout, logger);
  }

  /**
   * Any status other than 200, including other 2xx codes, or any exception returns false, so the
   * caller keeps the batch queued.
   */
  private static boolean execute(HttpUriRequest request, String userAgent, int timeout, Logger logger)
  {
    HttpClient httpclient = new DefaultHttpClient();
    HttpParams httpParams = httpclient.getParams();
    // Bounds only connection setup; the socket read timeout is not set here.
    HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
    httpParams.setParameter("http.useragent", userAgent);
    boolean result = true;
    HttpResponse response = null;
    try {
      response = httpclient.execute(request);
      StatusLine status = response.getStatusLine();

      if (status.getStatusCode() != HttpStatus.SC_OK) {
        logger.error("beacon failed : status code " + status.getStatusCode());
        result = false;
      } else {
        logger.debug("status code : " + status.getStatusCode());
        logger.debug("response body : " + response.toString());
      }

    } catch (Exception e) {
      logger.error("offline beacon failed : " + e.getMessage());
      result = false;
    } finally {
      // Shutting down frees the connection whether the call succeeded or not.
      httpclient.getConnectionManager().shutdown();
    }

    return result;
  }
}
