/*
 * Adapts BetterLocationManager callbacks to LocationLogic. A new fix is forwarded to setLocation,
 * which stores it and stops updates. A timeout stops updates and raises the beTimeout flag,
 * progress is only logged, and an unavailable provider is ignored.
 */
package jp.co.quatevan.smartphone.sdk.logic;

import android.location.Location;
import android.location.LocationManager;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.logic.BetterLocationManager;

class MLocationManager extends BetterLocationManager {

	final LocationLogic logic;

	public MLocationManager(LocationLogic logic, LocationManager locationManager) {
		super(locationManager);
		this.logic = logic;
	}

	@Override
	protected void onLocationTimeout() {
		MLog.d("location timeout.");
		// Stopping first clears requested, so a later requestUpdate can start again after a
		// timeout.
		logic.removeUpdate();
		logic.beTimeout = true;
	}

	@Override
	protected void onLocationProgress(long elapsedTime) {
		MLog.d("location progress... "+elapsedTime);
	}

	@Override
	protected void onUpdateLocation(Location location, int bestTry) {
		MLog.d("update location.");
		logic.setLocation(location);
	}

	@Override
	protected void onLocationProviderNotAvailable() {
	}
}
