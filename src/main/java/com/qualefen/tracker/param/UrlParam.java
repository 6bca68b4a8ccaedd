/*
 * Sends ktr_url, which defaults to the store's app class name and is replaced by the settings' uid
 * when that is non-null and non-empty. isQueryParam is true until load completes.
 */
package com.qualefen.tracker.param;

import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * UrlParam.
 * <p>
 * URL(ktr_url)パラメータ。
 * </p>
 */
public final class UrlParam implements Param {
    /**
     * 値。
     */
    private String value;

    /**
     * 設定。
     */
    private SdkSettings settings;

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void load(final SdkSettings settings) {
        // デフォルトはアプリのクラス名
        this.value = settings.getStore().getAppClassName();

        // Example: uid "top" makes ktr_url "top", while a null or "" uid keeps the class name.
        if (settings.getUid() != null && !settings.getUid().equals("")) {
            this.value = settings.getUid();
        }
        this.settings = settings;
    }

    @Override
    public String getKey() {
        return "ktr_url";
    }

    @Override
    public String getSeparator() {
        return "=";
    }

    @Override
    public boolean isQueryParam() {
        return this.settings == null;
    }
}
