/*
 * Flattens a map of Param objects into a single JSON object string; the map's own keys are not
 * used, only each Param's key.
 */
package com.qualefen.sdk.engine;

import com.qualefen.analytics.tracker.core.log.Logger;
import com.qualefen.tracker.param.Param;
import com.qualefen.tracker.param.SendParamsParam;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBuilder {
    private Map params;
    private Logger logger;

    public JsonBuilder(Map params, Logger logger) {
        this.params = params;
        this.logger = logger;
    }

    public final String toJson() {
        JSONObject json = new JSONObject();
        for (Iterator i = params.keySet().iterator(); i.hasNext();) {
            Param param = (Param)params.get(i.next());
            // Params whose value is null or empty are left out entirely.
            if (param.getValue() != null && !param.getValue().equals("")) {
                try {
                    // A SendParamsParam contributes each of its entries as a top-level field
                    // instead of one nested field; a later put with the same key replaces an
                    // earlier one.
                    if (param instanceof SendParamsParam) {
                        SendParamsParam p = (SendParamsParam)param;
                        for (Iterator j = p.getParams().entrySet().iterator(); j.hasNext();) {
                            Map.Entry entry = (Map.Entry)j.next();
                            json.put((String)entry.getKey(), (String)entry.getValue());
                        }
                    } else {
                        json.put(param.getKey(), param.getValue());
                    }
                } catch (JSONException e) {
                    this.logger.error(e.getMessage());
                }
            }
        }
        return json.toString();
    }
}
