/*
 * Requests a single location fix through MLocationManager and writes the latitude and longitude
 * into the layout's mad object, then stops updates. The requested flag, checked and set under a
 * lock on this, keeps repeated requestUpdate calls from starting the manager twice. The layout is
 * held through a WeakReference, so a fix that arrives after the layout has been collected is
 * dropped.
 */
package jp.co.quatevan.smartphone.sdk.logic;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.lang.ref.WeakReference;

import jp.co.quatevan.smartphone.sdk.QuateVanLayout;
import jp.co.quatevan.smartphone.sdk.common.log.MLog;

public class LocationLogic {

	/**
	 * Set to true by MLocationManager when the fix times out; nothing in this class resets it.
	 */
	public boolean beTimeout = false;

	public Boolean requested = false;

	MLocationManager locManager;

	String provider;

	Location location;

	WeakReference layoutRef;

	public LocationLogic(QuateVanLayout layout) {
		layoutRef = new WeakReference(layout);
	}

	public void removeUpdate() {
		MLog.d("removeUpdates");
		synchronized (this) {
			requested = false;
		}
		try {
			if(locManager!=null) locManager.stop();
		} catch (Exception e) {
			MLog.e("failed to removeUpdate. "+e.getMessage());
			MLog.d(" stacktrace", e);
		}
	}

	public void requestUpdate(Context ctx) {
		MLog.d("requestUpdate");

		synchronized (this) {
			// Returns at once while a request is active; removeUpdate clears the flag again.
			if(requested) {
				return;
			}
			requested = true;
		}
		try {
			// The manager is created only once and reused on later requests, with last-known
			// locations disabled so that only a fresh fix is reported.
			if(locManager==null) {
				locManager = new MLocationManager(this, (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
				locManager.setUseLastKnownLocation(false);
			}
			locManager.start();
		} catch (Exception e) {
			MLog.e("failed to requestUpdate. "+e.getMessage());
			MLog.d(" stacktrace", e);
		}
	}

	void setLocation(Location location) {
		if (location == null) {
			MLog.d("location == null");
			return;
		}
		// Returns null once the layout has been garbage-collected.
		QuateVanLayout layout = (QuateVanLayout)layoutRef.get();
		if(layout == null) {
			MLog.d("QuateVanLayoutが取得できませんでした");
			return;
		}

		layout.mad.latitude = location.getLatitude();
		layout.mad.longitude = location.getLongitude();

		MLog.d("latitude=" + layout.mad.latitude + " longitude="
				+ layout.mad.longitude);

		// 一回だけの取得のため、場所を取得したらすぐに止める
		removeUpdate();
	}
}
