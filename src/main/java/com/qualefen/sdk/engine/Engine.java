/*
 * Runs one tracking request as an OfflineJob. call waits a bounded time for a location fix, adds
 * latitude and longitude when one is known, turns the request parameters into JSON and hands the
 * url and JSON to the subclass's save. onFinished stops the tracker's location updates. The
 * RequestInfo supplies url, parameters and settings, and the LocationTracker is built from those
 * same settings.
 */
package com.qualefen.sdk.engine;

import com.qualefen.offline.job.OfflineJob;
import com.qualefen.analytics.tracker.core.location.LocationTracker;
import com.qualefen.analytics.tracker.core.log.Logger;
import com.qualefen.tracker.param.LatParam;
import com.qualefen.tracker.param.LonParam;
import com.qualefen.tracker.param.Param;
import com.qualefen.analytics.tracker.core.config.SdkSettings;

import java.util.Map;

public abstract class Engine implements OfflineJob {
    private RequestInfo requestInfo;
    private LocationTracker location;

    Engine(RequestInfo requestInfo) {
        this(requestInfo, new LocationTracker(requestInfo.getRequest().getSettings()));
    }

    private Engine(RequestInfo requestInfo, LocationTracker tracker) {
        this.requestInfo = requestInfo;
        this.location = tracker;
    }

    // 緯度
    private Param latitudeLocation() {
        return this.location.hasLocation() && location.getLocation() != null ? new LatParam(location.getLocation().getLatitude()) : null;
    }

    // 経度
    private Param longitudeLocation() {
        return this.location.hasLocation() && location.getLocation() != null ? new LonParam(location.getLocation().getLongitude()) : null;
    }

    @Override
    public final Void call() {
        // 現在地が取得できるまで待つ
        int count = 0;
        // Number of polls: a 10-second timeout checked every 500 ms gives 10*1000/500 = 20 sleeps,
        // a zero timeout means no waiting, and a location that is already known skips the loop.
        int loopMax = getConfig().getLocationTimeout() * 1000 / getConfig().getLocationCheckInterval();
        getLogger().debug("loop_max=" + loopMax);
        // An interrupt is swallowed and polling goes on until a fix arrives or the count is used
        // up.
        while (!location.hasLocation() && count++ < loopMax) {
            try {
                Thread.sleep(getConfig().getLocationCheckInterval());
            } catch (InterruptedException e) {
            }
        }
        // URLを取得
        String url = requestInfo.getUrl();
        getLogger().debug("url : " + url);
        // パラメータを取得
        Map params = requestInfo.getParams();
        // 現在位置を追加
        if (latitudeLocation() != null && longitudeLocation() != null) {
            params.put("latitude", latitudeLocation());
            params.put("longitude", longitudeLocation());
        }
        JsonBuilder json = new JsonBuilder(params, getLogger());
        getLogger().debug("json : " + json.toJson());
        // 保存
        save(url, json.toJson());
        return null;
    }

    protected abstract void save(String url, String jsonString);

    @Override
    public final void onFinished() {
        this.location.stopUpdates();
    }

    public final Logger getLogger() {
        return getConfig().getLogger();
    }

    public final SdkSettings getConfig() {
        return requestInfo.getRequest().getSettings();
    }
}
