package com.qualefen.analytics.tracker.core.location;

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

/**
 * Holds the latest location; hasLocation becomes true on the first store, even when the stored
 * location is null.
 */
public final class LocationTracker
  implements LocationListener
{
  private Location lastLocation;
  private boolean locationReceived = false;
  private LocationManager locationManager;
  private SdkSettings settings;

  public LocationTracker(SdkSettings settings)
  {
    this.settings = settings;
    // With location info off, a null location is stored so hasLocation is still true and callers
    // stop waiting.
    if (!this.settings.isLocInfoEnabled())
      storeLocation(null);
    else
      try {
        this.locationManager = ((LocationManager)this.settings.getStore().getSystemService("location"));
        Criteria localCriteria = new Criteria();
        if (this.settings.isPreferGps()) {
          // Accuracy 1 is Criteria.ACCURACY_FINE, which steers getBestProvider toward GPS.
          localCriteria.setAccuracy(1);
        }
        // Only enabled providers are considered; a null provider skips all requests and leaves
        // hasLocation false.
        String provider = this.locationManager.getBestProvider(localCriteria, true);
        this.settings.getLogger().debug("provider : " + provider);
        if (provider != null) {
          boolean isEnabled = this.locationManager.isProviderEnabled(provider);
          this.settings.getLogger().debug("enabled : " + isEnabled);
        }
        if ((provider != null) && (this.locationManager.isProviderEnabled(provider))) {
          // Minimum distance 0 means updates are paced by time only, using the notification
          // interval in milliseconds.
          this.locationManager.requestLocationUpdates(provider, this.settings.getLocationNotificationInterval(), 0.0F, this);
          Location localLocation = this.locationManager.getLastKnownLocation(provider);
          this.settings.getLogger().debug("LastKnownLocation=" + localLocation);
          if (localLocation != null) {
            this.settings.getLogger().debug("LastKnownLocation time=" + DateUtils.getTokyoDateFormat().format(new Date(localLocation.getTime())) + " (" + localLocation.getTime() + ")");
          }
          // Location.getTime is epoch milliseconds, so the zone set here does not change the
          // difference computed below.
          Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
          localCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
          this.settings.getLogger().debug("current time=" + DateUtils.getTokyoDateFormat().format(Long.valueOf(localCalendar.getTime().getTime())) + " (" + localCalendar.getTime().getTime() + ")");
          // reuse the cached location while it is younger than the cache timeout (seconds)
          if ((localLocation != null) && (localCalendar.getTime().getTime() - localLocation.getTime() <= this.settings.getLocationCacheTimeout() * 1000L)) {
            // Example: with the default 600 s timeout, a fix 500 000 ms old is reused and one 700
            // 000 ms old is not.
            this.settings.getLogger().debug("use LastKnownLocation");
            onLocationChanged(localLocation);
          }
        }
      }
      catch (SecurityException localSecurityException)
      {
        // Raised by the platform when location permission is missing; tracking then continues
        // without a location.
        this.settings.getLogger().error("permission 'android.permission.ACCESS_FINE_LOCATION' not set. check your AndroidManifest.xml");
      }
  }

  /**
   * Sets the received flag together with the value so hasLocation reports an answer, not a
   * non-null fix.
   */
  private void storeLocation(Location paramLocation)
  {
    this.lastLocation = paramLocation;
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
    // Safe to call repeatedly; the manager is cleared so later calls do nothing.
    if (this.locationManager != null)
      this.locationManager.removeUpdates(this);
    this.locationManager = null;
  }

  public final void onLocationChanged(Location paramLocation)
  {
    storeLocation(paramLocation);
    // Throws NullPointerException if called with null, since the stored location is read straight
    // back.
    String str = "got location : " + this.lastLocation.getLatitude() + "," + this.lastLocation.getLongitude();
  }

  public final void onProviderDisabled(String paramString)
  {
    this.settings.getLogger().debug("onProviderDisabled");
  }

  public final void onProviderEnabled(String paramString)
  {
    this.settings.getLogger().debug("onProviderEnabled");
  }

  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
    this.settings.getLogger().debug("onStatusChanged");
  }
}
