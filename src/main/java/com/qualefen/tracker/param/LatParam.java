/*
 * Latitude param whose value is fixed in the constructor, so load ignores the settings.
 * Double.toString gives 35.5 as "35.5" but 0.0001 as "1.0E-4", so small values are sent in
 * exponent form.
 */
package com.qualefen.tracker.param;

import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * LatParam.
 * <p>
 * </p>
 */
public final class LatParam implements Param {
    /**
     * 値.
     */
    private String value;

    /**
     * コンストラクタ。
     * <p>
     * </p>
     * 
     * @param lat
     *            緯度
     */
    public LatParam(final double lat) {
        this.value = Double.toString(lat);
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void load(final SdkSettings settings) {
        // ignored
    }

    @Override
    public String getKey() {
        return "lat";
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
