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
    public void load(final SdkSettings SdkSettings) {
        // デフォルトはアプリのクラス名
        this.value = SdkSettings.getStore().getAppClassName();

        if (SdkSettings.getUid() != null && !SdkSettings.getUid().equals("")) {
            this.value = SdkSettings.getUid();
        }
        this.settings = SdkSettings;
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
    public boolean isSkipped() {
        return this.settings == null;
    }
}
