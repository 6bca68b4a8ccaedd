/*
 * Sends the store's local IP under key ip. RequestBuilder adds it only when
 * settings.isSendIpAddr() is true, and it never goes in the query string.
 */
package com.qualefen.tracker.param;

import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * IpパラメータParam.
 * <p>
 * </p>
 */
public final class IpParam implements Param {
    /**
     * 値.
     */
    private String value;

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void load(final SdkSettings settings) {
        this.value = settings.getStore().getLocalIp();
    }

    @Override
    public String getKey() {
        return "ip";
    }

    @Override
    public String getSeparator() {
        return "=";
    }

    @Override
    public boolean isQueryParam() {
        return false;
    }
}
