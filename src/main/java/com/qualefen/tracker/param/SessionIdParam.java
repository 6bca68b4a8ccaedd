package com.qualefen.tracker.param;

import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * SessionIdParam.
 * <p>
 * セッションIDパラメータ(ktr_sid)。
 * </p>
 */
public final class SessionIdParam implements Param {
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
        // Uses the same resolveUid value as ktr_uid; if it throws, settings stays null and the
        // param still reports a query param.
        this.value = settings.resolveUid();
        this.settings = settings;
    }

    @Override
    public String getKey() {
        return "ktr_sid";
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
