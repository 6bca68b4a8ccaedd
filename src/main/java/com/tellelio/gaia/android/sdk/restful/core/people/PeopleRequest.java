/*
 * Fetches a page of people from the REST people endpoint with a signed GET and parses the JSON
 * into a PersonCollection. fetchPeople builds the path from the user, group and optional app
 * segment. It appends query parameters from whichever request fields are set, signs with the
 * loaded platform's consumer and reads the body only on status 200.
 */
package com.tellelio.gaia.android.sdk.restful.core.people;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.tellelio.gaia.android.error.SdkException;
import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.restful.RestfulRequest;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import lombok.SneakyThrows;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public final class PeopleRequest extends RestfulRequest {
    @SneakyThrows
    public final PersonCollection fetchPeople() {
        String urlBase = EndpointResolver.getInstance().lookupUrl("restful_api_url");
        String endpoint = EndpointResolver.getInstance().lookupUrl("api_endpoint_people");

        String userId = getUserId();
        if (userId == null) {
            userId = "@me";
        }

        // With loadCurrentUser's settings the path is "@me/@self" and the query is
        // "?format=json&fields=id,nickname,...", both appended to base plus endpoint.
        String request = userId;

        String groupId = getGroupId();
        if (groupId == null) {
            request += "/" + "@self";
        } else {
            request += "/" + groupId;
        }

        String appSegment = getAppSegment();
        if (appSegment != null) {
            request += "/" + appSegment;
        }

        // format always comes first, so each later parameter can start with an ampersand.
        String query = "";
        String format = getFormat();
        if (format == null) {
            query += "?format=" + "json";
        } else {
            query += "?format=" + format;
        }

        String fields = getFields();
        if (fields != null) {
            query += "&fields=" + fields;
        }

        String count = getCount();
        if (count != null) {
            query += "&count=" + count;
        }

        String startIndex = getStartIndex();
        if (startIndex != null) {
            query += "&startIndex=" + startIndex;
        }

        boolean hasApp = hasApp();
        if (hasApp) {
            query += "&hasApp=" + hasApp;
        }

        String filterBy = getFilterBy();
        if (filterBy != null) {
            query += "&filterBy=" + filterBy;
        }

        String filterOp = getFilterOp();
        if (filterOp != null) {
            query += "&filterOp=" + filterOp;
        }

        String filterValue = getFilterValue();
        if (filterValue != null) {
            query += "&filterValue=" + filterValue;
        }

        String url = urlBase + endpoint + request + query;
        // Requires PlatformLoader to return a platform whose consumer requestToken has already
        // created; either being null throws NullPointerException below.
        GaiaPlatform platform = PlatformLoader.getInstance();
        DefaultHttpClient client = new DefaultHttpClient();
        // A fresh client per call, with connect and read both timing out after 10000 ms.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
        client.getParams().setParameter("http.useragent", platform.buildUserAgent());
        HttpGet method = new HttpGet(url);
        try {
            platform.getConsumer().sign(method);
            HttpResponse response = client.execute(method);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String inputLine = "";
                String json = "";
                // Lines are joined without separators, which is harmless for JSON because raw
                // newlines there can only be whitespace.
                while ((inputLine = reader.readLine()) != null) {
                    json += inputLine;
                }

                // This pattern governs parsing of Date fields such as Person.birthday.
                Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
                return gson.fromJson(json, PersonCollection.class);
            }
        } catch (OAuthMessageSignerException e) {
            throw new SdkException("E", 0, 101, e);
        } catch (OAuthExpectationFailedException e) {
            throw new SdkException("E", 0, 102, e);
        } catch (OAuthCommunicationException e) {
            throw new SdkException("E", 0, 103, e);
        } catch (JsonSyntaxException e) {
            throw new SdkException("E", 0, 200, e);
        } catch (ClientProtocolException e) {
            throw new SdkException("E", 0, 301, e);
        } catch (IOException e) {
            throw new SdkException("E", 0, 90001, e);
        } finally {
            // Runs on every path, including the return inside try, and releases the client's
            // connections.
            client.getConnectionManager().shutdown();
        }

        // Reached only when the status is not 200.
        return null;
    }
}
