/*
 * Gives read access to the tracker's checked configuration and adds three calls that change state:
 * putParam and setUid store data from the caller, and resolveUid works out the user id.
 * DefaultSdkSettings implements it on top of a Platform store.
 */
package com.qualefen.analytics.tracker.core.config;

import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.log.Logger;
import com.qualefen.sdk.platform.Platform;

import java.util.HashMap;

public interface SdkSettings
{
  String getBeaconUrl();

  String getConversionUrl();

  String getEncoding();

  String getSiteId();

  HashMap getParams();

  String getUid();

  boolean hasStoredUid();

  boolean isInitialized();

  boolean isLocInfoEnabled();

  int getLocationCacheTimeout();

  int getLocationCheckInterval();

  int getLocationNotificationInterval();

  boolean isPreferGps();

  int getLocationTimeout();

  int getOfflineBeaconInterval();

  int getOfflineLogLimit();

  int getOfflineLogPerRequest();

  int getOfflineLogTimeout();

  int getSendTimeout();

  boolean isSendIpAddr();

  Logger getLogger();

  Platform getStore();

  /**
   * Adds one request parameter, with the key first and the value second.
   */
  void putParam(String paramString1, String paramString2);

  String resolveUid()
    throws TrackerException;

  void setUid(String paramString);
}
