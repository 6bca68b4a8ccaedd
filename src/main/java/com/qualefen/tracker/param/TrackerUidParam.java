package com.qualefen.tracker.param;

import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * TrackerUidParam.
 * <p>
 * トラッカーUID (ktr_uid)パラメータ。
 * </p>
 */
public final class TrackerUidParam implements Param {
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
    public void load(final SdkSettings SdkSettings) throws TrackerException {
        // resolveUid may throw, and then settings stays null so the param reports skipped.
        this.value = SdkSettings.resolveUid();
        this.settings = SdkSettings;
    }

    @Override
    public String getKey() {
        return "ktr_uid";
    }

    @Override
    public String getSeparator() {
        return "=";
    }

    @Override
    public boolean isSkipped() {
        // Skipped until load has run to completion.
        return this.settings == null;
    }
}
