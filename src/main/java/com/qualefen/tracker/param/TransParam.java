/*
 * Sends the network type reported by the settings' store under key __trans with an = separator.
 * The value is null until load runs, and the param is never placed in the query string.
 */
package com.qualefen.tracker.param;

import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * TransParam.
 * <p>
 * 通信種別(__trans)パラメータ。
 * </p>
 */
public final class TransParam implements Param {
    /**
     * 値。
     */
    private String value;

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void load(final SdkSettings settings) {
        this.value = settings.getStore().getNetworkType();
    }

    @Override
    public String getKey() {
        return "__trans";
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
