package com.qualefen.tracker.param;

import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * Param.
 * <p>
 * 送信用パラメータを表すインターフェース。
 * </p>
 */
public interface Param {
    /**
     * 値を取得する。
     * <p>
     * </p>
     * 
     * @return 値
     */
    String getValue();

    /**
     * 値をロードする。
     * <p>
     * </p>
     * 
     * @param settings
     *            設定
     * @throws TrackerException
     *             計測例外
     */
    void load(final SdkSettings settings) throws TrackerException;

    /**
     * キーを取得する。
     * <p>
     * </p>
     * 
     * @return キー
     */
    String getKey();

    /**
     * セパレータを取得する。
     * <p>
     * </p>
     * 
     * @return セパレータ
     */
    String getSeparator();

    /**
     * クエリ文字列に載せるかどうかを取得する。
     * <p>
     * </p>
     * 
     * @return クエリ文字列に載せる場合{@code true}、そうでなければ{@code false}
     */
    boolean isQueryParam();
}
