package com.qualefen.tracker.param;

import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * SiteParam.
 * <p>
 * サイトIDパラメータ。
 * </p>
 */
public final class SiteParam implements Param {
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
        this.value = settings.getSiteId();
    }

    @Override
    public String getKey() {
        return "ktr_site";
    }

    @Override
    public String getSeparator() {
        return "=";
    }

    @Override
    public boolean isQueryParam() {
        // Always true, so ktr_site always goes in the query string.
        return true;
    }
}
