/*
 * Abstracts the device services the tracker needs: string resources, preferences, identifiers,
 * user agent, network state, deep links, the offline queue helper and the sid state.
 * AndroidPlatform supplies the Android implementation.
 */
package com.qualefen.sdk.platform;

import com.qualefen.offline.db.OfflineQueueDbHelper;
import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.log.Logger;

public interface Platform {
    String getAppClassName();

    String getString(String name);

    String getAppVersion();

    Object getSystemService(String str);

    void setLogger(Logger logger);

    void savePreference(String key, String value);

    boolean openDeepLink(String link, String key);

    /**
     * May throw TrackerException; AndroidPlatform returns null when no telephony data is
     * available.
     */
    String getSimHash() throws TrackerException;

    String getNetworkType();

    String getDeviceId() throws TrackerException;

    String getUserAgent(String encoding);

    String getDeepLinkParam(String key);

    String getPreference(String key);

    SidState getSidState();

    OfflineQueueDbHelper getQueueHelper();

    boolean isLaunchedFromView();

    String getLocalIp();
}
