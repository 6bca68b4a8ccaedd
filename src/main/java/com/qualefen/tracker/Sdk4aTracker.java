/*
 * Public entry point that sends one tracking hit per dispatch call. The constructor builds
 * DefaultSdkSettings from an AndroidPlatform; if that fails, the settings field stays null. In
 * that case dispatch only logs a cancel message and setUid and addParam do nothing. Otherwise
 * dispatch may skip tracking to open a deep link. If it does not, it starts the shared offline
 * flush task, builds a ParamRegistry through RequestBuilder and runs the engine job in a new
 * OfflineJobTask.
 */
package com.qualefen.tracker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.qualefen.sdk.engine.EngineFactory;
import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.log.SdkLogger;
import com.qualefen.offline.job.FlushOfflineJob;
import com.qualefen.offline.job.OfflineJob;
import com.qualefen.offline.job.OfflineJobTask;
import com.qualefen.offline.job.SharedOfflineJobTask;
import com.qualefen.tracker.param.ParamRegistry;
import com.qualefen.sdk.platform.AndroidPlatform;
import com.qualefen.sdk.platform.SidState;
import com.qualefen.analytics.tracker.core.config.DefaultSdkSettings;
import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * Sdk4aTracker.
 * <p>
 * </p>
 */
public final class Sdk4aTracker {
    /**
     * tracker.
     */
    private SdkSettings tracker;

    /**
     * コンストラクタ
     * <p>
     * </p>
     * 
     * @param context
     *            コンテキスト
     */
    public Sdk4aTracker(final Context context) {
        try {
            // トラッカー設定生成
            AndroidPlatform platform = new AndroidPlatform(context, new SdkLogger(false, false));
            // Only a TrackerException is caught here. On that path tracker stays null, which
            // isAvailable treats as unavailable.
            this.tracker = new DefaultSdkSettings(platform, (byte) 0);

        } catch (TrackerException e) {
            new SdkLogger(false, false);
            Log.e("SDK4A", this.getClass().getName() + "#initialization failed : " + e.getMessage());
        }
    }

    /**
     * 利用可能かどうかを取得する。
     * <p>
     * </p>
     * 
     * @return 利用可能であれば{@code true}、そうでなければ{@code false}
     */
    private boolean isAvailable() {
        return this.tracker != null && this.tracker.isInitialized();
    }

    /**
     * 解析データを送信する。
     * <p>
     * </p>
     */
    public void dispatch() {
        if (!this.isAvailable()) {
            new SdkLogger(false, false);
            Log.e("SDK4A", "dispatch canceled");
        } else {
            try {
                String conversionUrl = this.tracker.getConversionUrl();
                // 以下の条件をすべて満たす場合は計測をスキップ
                if (!this.tracker.getStore().isLaunchedFromView() && conversionUrl != null
                        && !conversionUrl.equals("")) {
                    // Because && short-circuits, openDeepLink is called only after the launch,
                    // URL, SidState NONE and stored-uid checks pass. When it returns true,
                    // dispatch returns before flushing offline data or sending this hit.
                    if (this.tracker.getStore().getSidState() == SidState.NONE
                            && !this.tracker.hasStoredUid()
                            && this.tracker.getStore().openDeepLink(conversionUrl, this.tracker.resolveUid())) {
                        return;
                    }
                }
                // オフライン対応 過去の計測データの送信
                OfflineJobTask task = SharedOfflineJobTask.getInstance(new FlushOfflineJob(this.tracker));
                this.tracker.getLogger().debug("getStatus() : " + task.getStatus().toString());

                if (!task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    // タスクがrunningでない場合のみタスク実行
                    task.execute();
                }

                // リクエスト組み立て
                ParamRegistry paramRegistry = new RequestBuilder(this.tracker).build();
                // 計測送信
                OfflineJob job = EngineFactory.createEngine(paramRegistry);
                // Each dispatch gets its own OfflineJobTask, unlike the shared flush task above,
                // so the send is not gated by the flush status.
                new OfflineJobTask(job).execute();
            } catch (TrackerException e) {
                // TrackerException comes from RequestBuilder.build. Any other Exception from the
                // calls above is logged with its class name, so no Exception escapes dispatch.
                this.tracker.getLogger().error(this.getClass().getName() + "#dispatch failed : " + e.getMessage());
            } catch (Exception e) {
                this.tracker.getLogger().error(this.getClass().getName() + "#dispatch failed cause of "
                        + e.getClass().getName() + " : " + e.getMessage());
            }
        }
    }

    /**
     * uidをセットする。
     * <p>
     * </p>
     * 
     * @param uid
     *            uid
     */
    public void setUid(final String uid) {
        // Calls made while unavailable are dropped silently, not queued.
        if (this.isAvailable()) {
            this.tracker.setUid(uid);
        }
    }

    /**
     * 送信パラメータをセットする。
     * <p>
     * </p>
     * 
     * @param key
     *            パラメータキー
     * @param value
     *            パラメータ値
     */
    public void addParam(final String key, final String value) {
        if (this.isAvailable()) {
            this.tracker.putParam(key, value);
        }
    }
}
