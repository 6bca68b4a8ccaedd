/*
 * Sends the current time under __timestamp, formatted by DateUtils.getTokyoDateFormat() from
 * DateUtils.getTokyoCalendar(). The time is read when load runs, not when the param is built, and
 * the param never goes in the query string.
 */
package com.qualefen.tracker.param;

import com.qualefen.analytics.tracker.core.config.SdkSettings;
import com.qualefen.offline.net.DateUtils;

/**
 * TimestampParam.
 * <p>
 * タイムスタンプ(__timestamp)パラメータ。
 * </p>
 */
public final class TimestampParam implements Param {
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
        this.value = DateUtils.getTokyoDateFormat().format(DateUtils.getTokyoCalendar().getTime());
    }

    @Override
    public String getKey() {
        return "__timestamp";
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
