/*
 * Gathers location fixes from whichever of the GPS and network providers are enabled and hands
 * them to a subclass together with a running count. start registers one listener with each enabled
 * provider and can first report that provider's last-known fix. It then posts a progress tick on
 * the main looper once a second. Each tick reports the elapsed time until 60 seconds have passed;
 * at that point stop unregisters the listener and cancels ticks, and the timeout callback fires.
 * The listener and the ticks both run on the main looper, so bestTry and startTime are touched
 * from one thread.
 */
package jp.co.quatevan.smartphone.sdk.common.logic;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 利用可能なプロバイダ(GPS・ネットワーク)から位置を取得し、進捗・タイムアウトを通知する.
 */
public abstract class BetterLocationManager {

    /** タイムアウトms */
    static final long TIMEOUT_MILLI_SEC = 60 * 1000;
    /** 進捗通知の間隔ms */
    static final long PROGRESS_MILLI_SEC = 1000;

    final LocationManager locationManager;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean useLastKnownLocation = true;
    long startTime;
    /**
     * Counts live fixes since start; last-known fixes are reported with the current count and do
     * not raise it.
     */
    int bestTry;

    final LocationListener listener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // The pre-increment numbers the first live fix 1, while last-known fixes reported
            // during start carry 0.
            onUpdateLocation(location, ++bestTry);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    final Runnable progress = new Runnable() {
        public void run() {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed >= TIMEOUT_MILLI_SEC) {
                // Stopping first removes the listener and pending ticks, so no fix or progress
                // arrives after the timeout callback.
                stop();
                onLocationTimeout();
            } else {
                onLocationProgress(elapsed);
                // The tick reposts itself, and the chain ends only through stop or the timeout
                // branch. Each delay is at least one second, so tick n sees elapsed ≥ n×1000 ms;
                // the 60th tick reaches 60000 and times out.
                handler.postDelayed(this, PROGRESS_MILLI_SEC);
            }
        }
    };

    public BetterLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public void setUseLastKnownLocation(boolean use) {
        this.useLastKnownLocation = use;
    }

    /**
     * 位置の取得を始める. 有効なプロバイダが無ければonLocationProviderNotAvailableを呼ぶ.
     */
    public void start() {
        // This clears a previous run's registration and pending tick, so calling start twice
        // neither registers the listener twice nor runs two tick chains.
        stop();
        bestTry = 0;
        boolean available = false;
        // GPS is checked before network, so with both enabled a last-known GPS fix is reported
        // first.
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            available = true;
            if (useLastKnownLocation) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onUpdateLocation(last, bestTry);
                }
            }
            // A minimum time and distance of zero ask for every update; callbacks arrive on the
            // main looper, the same thread as the ticks.
            locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        }
        // This returns before startTime is set or a tick is posted, so no timeout follows when no
        // provider is enabled.
        if (!available) {
            onLocationProviderNotAvailable();
            return;
        }
        startTime = System.currentTimeMillis();
        handler.postDelayed(progress, PROGRESS_MILLI_SEC);
    }

    public void stop() {
        handler.removeCallbacks(progress);
        locationManager.removeUpdates(listener);
    }

    protected abstract void onLocationTimeout();

    protected abstract void onLocationProgress(long elapsedTime);

    protected abstract void onUpdateLocation(Location location, int bestTry);

    protected abstract void onLocationProviderNotAvailable();
}
