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
    public void load(final SdkSettings settings) throws TrackerException {
        // resolveUid may throw, and then settings stays null so the param still reports a query param.
        this.value = settings.resolveUid();
        this.settings = settings;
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
    public boolean isQueryParam() {
        // True until load has run to completion; a loaded uid goes in the JSON body.
        return this.settings == null;
    }
}
