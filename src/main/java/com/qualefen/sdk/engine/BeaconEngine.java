/*
 * Delivers each beacon immediately and stores it in the offline queue only if delivery fails;
 * EngineFactory picks this engine for any TransParam value other than "0".
 */
package com.qualefen.sdk.engine;

import com.qualefen.offline.db.BeaconBatch;
import com.qualefen.offline.db.OfflineBeacon;
import com.qualefen.offline.net.BeaconSender;
import com.qualefen.offline.net.DateUtils;

public final class BeaconEngine extends Engine {
    BeaconEngine(RequestInfo request) {
        super(request);
    }

    @Override
    protected final void save(String url, String jsonString) {
        OfflineBeacon beacon = new OfflineBeacon(url, jsonString, getConfig().getStore().getUserAgent(getConfig().getEncoding()), DateUtils.getTokyoCalendar().getTimeInMillis(), getLogger());
        BeaconBatch batch = new BeaconBatch();
        batch.add(beacon);
        // Only a false result from send causes the beacon to be queued.
        if (!BeaconSender.send(batch, getConfig().getSendTimeout(), getLogger())) {
            getLogger().debug("save data : " + beacon);
            beacon.save(getConfig().getStore().getQueueHelper());
        }
    }
}
