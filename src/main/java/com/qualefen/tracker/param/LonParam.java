/*
 * Longitude param whose value is fixed at construction and untouched by load. Double.toString
 * turns 139.75 into "139.75", while magnitudes below 0.001 or at least 10^7 come out in exponent
 * form, such as "1.0E-4".
 */
package com.qualefen.tracker.param;

import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * LonParam.
 * <p>
 * </p>
 */
public final class LonParam implements Param {
    /**
     * 値.
     */
    private String value;

    /**
     * コンストラクタ。
     * <p>
     * </p>
     * 
     * @param lon
     *            経度
     */
    public LonParam(final double lon) {
        this.value = Double.toString(lon);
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
        return "lon";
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
