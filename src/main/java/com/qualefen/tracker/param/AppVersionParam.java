/*
 * Sends the app version from the settings' store under key __appver with an = separator. The value
 * is null until load runs, and the param never goes in the query string.
 */
package com.qualefen.tracker.param;

import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * AppVersionParam.
 * <p>
 * アプリバージョン(__appver)パラメータ。
 * </p>
 */
public final class AppVersionParam implements Param {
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
        this.value = settings.getStore().getAppVersion();
    }

    @Override
    public String getKey() {
        return "__appver";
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
