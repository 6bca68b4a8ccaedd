/*
 * Chooses the Engine for a request from its TransParam value: "0" gives OfflineEngine, which
 * always queues, and any other value gives BeaconEngine, which tries to send first.
 */
package com.qualefen.sdk.engine;

import com.qualefen.offline.job.OfflineJob;
import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.tracker.param.ParamRegistry;

public final class EngineFactory {
    private EngineFactory() {}

    public static OfflineJob createEngine(ParamRegistry request) throws TrackerException {
        // A request without TransParam is rejected before any RequestInfo is built.
        if (request.get("TransParam") == null) throw new TrackerException("parameter trans was not set");
        final Engine engine;
        if (request.get("TransParam").getValue().equals("0")) {
            request.getSettings().getLogger().debug("use ResponseOfflineEngine");
            engine = new OfflineEngine(new RequestInfo(request));
        } else {
            request.getSettings().getLogger().debug("use ResponseBeaconEngine");
           engine = new BeaconEngine(new RequestInfo(request));
        }
        return engine;
    }
}
