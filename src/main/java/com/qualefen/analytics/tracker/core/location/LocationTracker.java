/*
 * Gets the device location for the tracker from Android's LocationManager, using SdkSettings. The
 * constructor picks the best enabled provider, registers this object for updates, and may use the
 * last known fix at once if it is recent enough. Later fixes arrive through onLocationChanged.
 * hasLocation tells whether a result has been recorded, getLocation returns it, and stopUpdates
 * ends the subscription. When location info is turned off, a null result is recorded at once.
 */
package com.qualefen.analytics.tracker.core.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.qualefen.analytics.tracker.core.config.SdkSettings;
import com.qualefen.offline.net.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class LocationTracker
  implements LocationListener
{
  /**
   * The latest fix; null until one arrives, and stays null when location info is turned off.
   */
  private Location lastLocation;
  /**
   * Set to true whenever storeLocation runs, even with null, so callers can tell "turned off"
   * apart from "no fix yet".
   */
  private boolean locationReceived = false;
  private LocationManager locationManager;
  private SdkSettings settings;

  public LocationTracker(SdkSettings settings)
  {
    this.settings = settings;
    // When location info is off, hasLocation becomes true right away while getLocation stays null.
    if (!this.settings.isLocInfoEnabled())
      storeLocation(null);
    else
      try {
        this.locationManager = ((LocationManager)this.settings.getStore().getSystemService(Context.LOCATION_SERVICE));
        Criteria criteria = new Criteria();
        if (this.settings.isPreferGps()) {
          // ACCURACY_FINE steers getBestProvider toward GPS.
          criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        // Passing true limits the choice to enabled providers; the result is null when none
        // matches the criteria.
        String provider = this.locationManager.getBestProvider(criteria, true);
        this.settings.getLogger().debug("provider : " + provider);
        if (provider != null) {
          boolean isEnabled = this.locationManager.isProviderEnabled(provider);
          this.settings.getLogger().debug("enabled : " + isEnabled);
        }
        if ((provider != null) && (this.locationManager.isProviderEnabled(provider))) {
          // Asks for updates no more often than the notification interval; a minimum distance of 0
          // means any change in position can trigger one.
          this.locationManager.requestLocationUpdates(provider, this.settings.getLocationNotificationInterval(), 0.0F, this);
          Location lastKnown = this.locationManager.getLastKnownLocation(provider);
          this.settings.getLogger().debug("LastKnownLocation=" + lastKnown);
          if (lastKnown != null) {
            this.settings.getLogger().debug("LastKnownLocation time=" + DateUtils.getTokyoDateFormat().format(new Date(lastKnown.getTime())) + " (" + lastKnown.getTime() + ")");
          }
          // Epoch milliseconds are the same in any time zone; the zone only affects the formatted
          // debug text.
          Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
          calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
          this.settings.getLogger().debug("current time=" + DateUtils.getTokyoDateFormat().format(Long.valueOf(calendar.getTime().getTime())) + " (" + calendar.getTime().getTime() + ")");
          // reuse the cached location while it is younger than the cache timeout (seconds)
          if ((lastKnown != null) && (calendar.getTime().getTime() - lastKnown.getTime() <= this.settings.getLocationCacheTimeout() * 1000L)) {
            this.settings.getLogger().debug("use LastKnownLocation");
            onLocationChanged(lastKnown);
          }
        }
      }
      catch (SecurityException e)
      {
        // The exception is logged but not thrown again, so the constructor returns normally and
        // hasLocation stays false.
        this.settings.getLogger().error("permission 'android.permission.ACCESS_FINE_LOCATION' not set. check your AndroidManifest.xml");
      }
  }

  private void storeLocation(Location location)
  {
    this.lastLocation = location;
    this.locationReceived = true;
  }

  public final Location getLocation()
  {
    return this.lastLocation;
  }

  public final boolean hasLocation()
  {
    return this.locationReceived;
  }

  public final void stopUpdates()
  {
    // removeUpdates runs before the manager is cleared, and clearing it makes a second call do
    // nothing.
    if (this.locationManager != null)
      this.locationManager.removeUpdates(this);
    this.locationManager = null;
  }

  /**
   * Called by LocationManager for each update, and once by the constructor for a recent cached
   * fix; each call replaces the earlier location.
   */
  public final void onLocationChanged(Location location)
  {
    storeLocation(location);
    String str = "got location : " + this.lastLocation.getLatitude() + "," + this.lastLocation.getLongitude();
  }

  public final void onProviderDisabled(String provider)
  {
    this.settings.getLogger().debug("onProviderDisabled");
  }

  public final void onProviderEnabled(String provider)
  {
    this.settings.getLogger().debug("onProviderEnabled");
  }

  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
    this.settings.getLogger().debug("onStatusChanged");
  }
}
