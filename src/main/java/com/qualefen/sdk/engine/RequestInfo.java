/*
 * Builds the beacon url once, at construction, from the configured beacon URL's scheme, host, port
 * and path plus a query string made from the request's query-flagged params. It keeps the
 * ParamRegistry so engines can reach its params and settings. Each URL part reparses the
 * configured URL and turns any parse failure into a TrackerException, so an unusable beacon URL
 * stops construction.
 */
package com.qualefen.sdk.engine;

import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.tracker.param.Param;
import com.qualefen.tracker.param.ParamRegistry;
import com.qualefen.sdk.util.StringUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class RequestInfo {
    private ParamRegistry request;
    private String url;

    RequestInfo(ParamRegistry request) throws TrackerException {
        this.request = request;
        StringBuilder builder = new StringBuilder();
        builder.append(buildScheme());
        builder.append("://");
        builder.append(buildHost());
        builder.append(buildPath());
        // The "?" is added only for a non-empty query: an empty query leaves the url ending at the
        // path, while a query of a=1 appends ?a=1.
        builder.append(buildQuery().equals("") ? "" : "?");
        builder.append(buildQuery());
        this.url = builder.toString();
    }

    private String buildScheme() throws TrackerException {
        String result = null;
        try {
            final URI beacon = new URI(request.getSettings().getBeaconUrl()).normalize();
            // A URL without a scheme falls back to https.
            result = beacon.getScheme() != null ? beacon.getScheme() : "https";
        } catch (Exception e) {
            request.getSettings().getLogger().error(e.getMessage());
            throw new TrackerException(e.getMessage());
        }
        return result;
    }

    private String buildHost() throws TrackerException {
        String result = null;
        try {
            final URI beacon = new URI(request.getSettings().getBeaconUrl()).normalize();
            final int port = beacon.getPort();
            // getPort returns -1 when the URL has no explicit port, so the ":port" suffix appears
            // only for an explicit port such as 8080.
            result = beacon.getHost() + (port != -1 ? (":" + port) : "");
        } catch (Exception e) {
            request.getSettings().getLogger().error(e.getMessage());
            throw new TrackerException(e.getMessage());
        }
        return result;
    }

    private String buildPath() throws TrackerException {
        String result = null;
        try {
            final URI beacon = new URI(request.getSettings().getBeaconUrl()).normalize();
            result = beacon.getPath();
        } catch (Exception e) {
            request.getSettings().getLogger().error(e.getMessage());
            throw new TrackerException(e.getMessage());
        }
        return result;
    }

    private String buildQuery() {
        ArrayList queries = new ArrayList();
        HashMap map = request.getParams();
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            Param param = (Param)map.get(key);
            if (param.getValue() != null && !param.getValue().equals("")) {
                // Each pair is the param's key, its own separator, then its value, and pairs are
                // joined with "&"; their order follows the HashMap's iteration order, which is not
                // fixed.
                if (param.isQueryParam()) {
                    queries.add(param.getKey() + param.getSeparator() + param.getValue());
                }
            }
        }
        return StringUtils.join("&", (String[])queries.toArray(new String[queries.size()]));
    }

    public final HashMap getParams() {
        return request.getParams();
    }

    public final String getUrl() {
        return url;
    }

    public final ParamRegistry getRequest() {
        return request;
    }
}
