/*
 * Queues every beacon without trying to send it, stamping it with the store's user agent and the
 * current time in milliseconds; chosen when TransParam is "0".
 */
package com.qualefen.sdk.engine;

import com.qualefen.offline.db.OfflineBeacon;
import com.qualefen.offline.net.DateUtils;

public final class OfflineEngine extends Engine {
    OfflineEngine(RequestInfo request) {
        super(request);
    }

    @Override
    protected final void save(String url, String jsonString) {
        OfflineBeacon beacon = new OfflineBeacon(url, jsonString, getConfig().getStore().getUserAgent(getConfig().getEncoding()), DateUtils.getTokyoCalendar().getTimeInMillis(), getLogger());
        getLogger().debug("save data : " + beacon);
        beacon.save(getConfig().getStore().getQueueHelper());
    }
}
