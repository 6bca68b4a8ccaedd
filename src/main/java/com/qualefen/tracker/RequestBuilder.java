/*
 * Assembles the parameter set for one tracking request. build adds a fixed set of Param objects to
 * a ParamRegistry bound to the same settings, plus IpParam when the settings allow sending the IP.
 * It then has the registry load them all before returning it.
 */
package com.qualefen.tracker;

import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.tracker.param.AppVersionParam;
import com.qualefen.tracker.param.IpParam;
import com.qualefen.tracker.param.ParamRegistry;
import com.qualefen.tracker.param.SendParamsParam;
import com.qualefen.tracker.param.SessionIdParam;
import com.qualefen.tracker.param.SiteParam;
import com.qualefen.tracker.param.TimestampParam;
import com.qualefen.tracker.param.TrackerUidParam;
import com.qualefen.tracker.param.TransParam;
import com.qualefen.tracker.param.UrlParam;
import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * RequestBuilder.
 * <p>
 * リクエストビルダー。
 * </p>
 */
public final class RequestBuilder {
    /**
     * settings.
     */
    private SdkSettings settings;

    /**
     * コンストラクタ。
     * <p>
     * </p>
     * 
     * @param settings
     *            設定
     */
    public RequestBuilder(final SdkSettings settings) {
        this.settings = settings;
    }

    /**
     * リクエストを組み立てる。
     * <p>
     * 
     * @return パラメータレジストリ
     * @throws TrackerException
     *             計測例外
     */
    public ParamRegistry build() throws TrackerException {

        // The registry keys params by lowercased class name in a HashMap, so the add order below
        // does not fix the order in which load runs them.
        ParamRegistry paramRegistry = new ParamRegistry(this.settings);

        // sendparams
        paramRegistry.add(new SendParamsParam());

        // セッションID
        paramRegistry.add(new SessionIdParam());

        // サイトID
        paramRegistry.add(new SiteParam());

        // トラッカーUID
        paramRegistry.add(new TrackerUidParam());

        // URL
        paramRegistry.add(new UrlParam());

        // バージョン
        paramRegistry.add(new AppVersionParam());

        // タイムスタンプ
        paramRegistry.add(new TimestampParam());

        // 通信種別
        paramRegistry.add(new TransParam());

        // IP
        if (this.settings.isSendIpAddr()) {
            paramRegistry.add(new IpParam());
        }

        // load
        paramRegistry.load();

        // Returned only after load. A TrackerException from any param's load, for example
        // resolveUid in the uid params, propagates to the caller instead.
        return paramRegistry;
    }

}
