/*
 * Reads SDK settings from a Platform key-value store and checks them once, while the object is
 * built, so the rest of the tracker can read typed values through the SdkSettings getters. The
 * constructor first builds an SdkLogger from two store flags and then checks each setting in turn.
 * That logger's failConfig logs and throws ParamException, so the first bad value ends
 * construction and the object is never marked initialized. Each numeric getter parses its store
 * entry on every call and falls back to a fixed default when the entry does not parse. resolveUid
 * picks the user id from the store, a saved preference or a new random hash, and may replace it
 * with a deep-link session id.
 */
package com.qualefen.analytics.tracker.core.config;

import com.qualefen.crypto.Aes;
import com.qualefen.crypto.Md5;
import com.qualefen.tracker.exception.ParamException;
import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.log.Logger;
import com.qualefen.analytics.tracker.core.log.SdkLogger;
import com.qualefen.sdk.platform.Platform;
import com.qualefen.sdk.platform.SidState;

import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public final class DefaultSdkSettings
  implements SdkSettings
{
  /**
   * Extra request parameters added through putParam; getParams returns this same map, so changes
   * made by a caller also show up here.
   */
  private HashMap params = new HashMap();
  private Logger logger;
  private boolean initialized;
  private Platform store;
  /**
   * Written only by setUid; resolveUid does not assign it, so getUid returns null until a caller
   * stores an id.
   */
  private String uid;

  private DefaultSdkSettings(Platform store)
    throws ParamException
  {
    this.initialized = false;
    this.store = store;
    this.logger = null;
    if (this.logger == null) {
      // Each flag is on only when its store value is exactly "1"; the null check runs first, so a
      // missing key leaves the flag off.
      boolean debugEnabled = (this.store.getString("SDK_DEBUG") != null) && (this.store.getString("SDK_DEBUG").equals("1"));
      boolean verboseEnabled = (this.store.getString("__SDK_MAINTENANCE_DEBUG") != null) && (this.store.getString("__SDK_MAINTENANCE_DEBUG").equals("1"));
      this.logger = new SdkLogger(debugEnabled, verboseEnabled);
    }
    // The site id must be exactly six ASCII letters or digits: "ab12CD" passes, while "ab12C" and
    // "ab-12C" fail.
    if (!getSiteId().matches("^[a-zA-Z0-9]{6}$")) {
      this.logger.failConfig("SDK_SITE_ID is invalid : " + getSiteId() + ". check your mobylog.xml");
    }
    // Checked before the URL is parsed, so a missing or empty value gets the "required" message
    // rather than a parse error.
    if ((getBeaconUrl() == null) || (getBeaconUrl().equals("")))
      this.logger.failConfig("SDK_BEACON_URL is required. check your mobylog.xml");
    try
    {
      // A malformed value makes the URL constructor throw; both that exception and the
      // ParamException below land in the catch, which reports the exception's message.
      new URL(getBeaconUrl());
      if (getBeaconUrl().matches("^https?://[^/]+\\.beacon-service\\.example/.*")) {
        throw new ParamException("cannot use 'beacon-service.example' domain");
      }
    }
    catch (Exception e) {
      this.logger.failConfig("SDK_BEACON_URL is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }

    try {
      // The send timeout must lie between 1000 and 10000 inclusive; an unparsable value becomes
      // 10000 in getSendTimeout and passes.
      if ((getSendTimeout() < 1000) || (getSendTimeout() > 10000)) {
        this.logger.failConfig("__SDK_SENDINTERNAL_TIMEOUT is invalid : " + getSendTimeout() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("__SDK_SENDINTERNAL_TIMEOUT is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    try {
      // The accepted range is 1 to 60; a value that does not parse falls back to 30.
      if ((getLocationTimeout() <= 0) || (getLocationTimeout() > 60)) {
        this.logger.failConfig("__SDK_LOCATION_TIMEOUT is invalid : " + getLocationTimeout() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("__SDK_LOCATION_TIMEOUT is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    try {
      // The check interval is in milliseconds and the location timeout in seconds: with a timeout
      // of 30, the interval must lie between 100 and 30000.
      if ((getLocationCheckInterval() < 100) || (getLocationCheckInterval() > getLocationTimeout() * 1000)) {
        this.logger.failConfig("__SDK_LOCATION_CHECK_INTERVAL is invalid : " + getLocationCheckInterval() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("__SDK_LOCATION_CHECK_INTERVAL is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    try {
      // The accepted range is 0 to 86400 inclusive, so 0 is allowed.
      if ((getLocationCacheTimeout() < 0) || (getLocationCacheTimeout() > 86400)) {
        this.logger.failConfig("__SDK_LOCATION_CACHE_TIMEOUT is invalid : " + getLocationCacheTimeout() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("__SDK_LOCATION_CACHE_TIMEOUT is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    try {
      if ((getLocationNotificationInterval() < 100) || (getLocationNotificationInterval() > 3600000)) {
        this.logger.failConfig("__SDK_LOCATION_NOTIFICATION_INTERVAL is invalid : " + getLocationNotificationInterval() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("__SDK_LOCATION_NOTIFICATION_INTERVAL is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    try {
      // The accepted range is 0 to 5000; the fallback of 5000 sits at the top of that range.
      if ((getOfflineLogLimit() < 0) || (getOfflineLogLimit() > 5000)) {
        this.logger.failConfig("SDK_OFFLINE_LOG is invalid : " + getOfflineLogLimit() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("SDK_OFFLINE_LOG is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    try {
      if ((getOfflineLogTimeout() < 0) || (getOfflineLogTimeout() > 120)) {
        this.logger.failConfig("_SDK_OFFLINE_LOG_TIMEOUT is invalid : " + getOfflineLogTimeout() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("_SDK_OFFLINE_LOG_TIMEOUT is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    try {
      // Per-request count must lie in 1 to the offline log limit; a limit of 0 leaves it unbounded.
      if ((getOfflineLogPerRequest() <= 0) || (getOfflineLogLimit() > 0 && getOfflineLogPerRequest() > getOfflineLogLimit())) {
        this.logger.failConfig("_SDK_OFFLINE_LOG_PER_REQUEST is invalid : " + getOfflineLogPerRequest() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("_SDK_OFFLINE_LOG_PER_REQUEST is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    try {
      // The accepted range is 1 to 10000; the fallback of 1000 passes.
      if ((getOfflineBeaconInterval() <= 0) || (getOfflineBeaconInterval() > 10000)) {
        this.logger.failConfig("_SDK_OFFLINE_BEACON_INTERVAL is invalid : " + getOfflineBeaconInterval() + ". check your mobylog.xml");
      }
    }
    catch (NumberFormatException e) {
      this.logger.failConfig("_SDK_OFFLINE_BEACON_INTERVAL is invalid : " + e.getMessage() + ". check your mobylog.xml");
    }
    // Key and IV are checked only when the UID rule is "2"; each must be exactly 16 characters, so
    // a 15- or 17-character key fails.
    if ((isCryptEnabled()) && 
      (!getCryptKey().matches("^.{16}$"))) {
      this.logger.failConfig("SDK_CRYPT_KEY is invalid : " + getCryptKey() + ". check your mobylog.xml");
    }

    if ((isCryptEnabled()) && 
      (!getCryptIv().matches("^.{16}$"))) {
      this.logger.failConfig("SDK_CRYPT_IV is invalid : " + getCryptIv() + ". check your mobylog.xml");
    }

    // Reached only after every check has passed; only then does the store receive the logger.
    this.initialized = true;
    this.store.setLogger(this.logger);
  }

  // the byte argument is not used; it only gives this public constructor its own signature
  public DefaultSdkSettings(Platform store, byte ignored)
    throws ParamException
  {
    this(store);
  }

  /**
   * UID rule "2" turns on both the key and IV checks and the AES path in resolveUid.
   */
  private boolean isCryptEnabled()
  {
    return this.store.getString("SDK_UID_RULE").equals("2");
  }

  private String getCryptIv() {
    return this.store.getString("SDK_CRYPT_IV");
  }

  private String getCryptKey() {
    return this.store.getString("SDK_CRYPT_KEY");
  }

  public final String getSiteId()
  {
    return this.store.getString("SDK_SITE_ID");
  }

  public final void setUid(String uid)
  {
    this.uid = uid;
  }

  public final void putParam(String key, String value)
  {
    this.params.put(key, value);
  }

  public final String getBeaconUrl()
  {
    return this.store.getString("SDK_BEACON_URL");
  }

  /**
   * Parses the value on every call; a null or non-numeric value makes Integer.parseInt throw
   * NumberFormatException, and 10000 is used instead.
   */
  public final int getSendTimeout()
  {
    int n;
    try
    {
      n = Integer.parseInt(this.store.getString("__SDK_SENDINTERNAL_TIMEOUT"));
    }
    catch (NumberFormatException e)
    {
      n = 10000;
    }
    return n;
  }

  /**
   * An empty value means UTF-8; any other value is returned as stored.
   */
  public final String getEncoding()
  {
    return this.store.getString("__SDK_ENCODING").equals("") ? "UTF-8" : this.store.getString("__SDK_ENCODING");
  }

  public final boolean isSendIpAddr()
  {
    return this.store.getString("__SDK_SEND_IPADDR").equals("1");
  }

  /**
   * Returns the live map, not a copy.
   */
  public final HashMap getParams()
  {
    return this.params;
  }

  public final String getUid()
  {
    return this.uid;
  }

  public final String resolveUid()
    throws TrackerException
  {
    String resolvedUid = null;
    // In the BEACON state no device-based id is derived, and the code goes straight to the saved
    // preference.
    if (this.store.getSidState() == SidState.BEACON)
    {
      resolvedUid = null;
    }
    else {
      // Rule "1" takes the SIM hash. Rule "2" with a device id AES-encrypts that id into Base64
      // using the configured key and IV. Any other rule leaves the id null.
      if (this.store.getString("SDK_UID_RULE").equals("1")) {
        resolvedUid = this.store.getSimHash();
      }
      else if ((isCryptEnabled()) && (this.store.getDeviceId() != null)) {
        String deviceId = this.store.getDeviceId();
        this.logger.debug("device id : " + deviceId);
        resolvedUid = Aes.encryptToBase64(deviceId, getCryptKey(), getCryptIv());
      }
    }
    this.logger.debug("initial uid : " + resolvedUid);
    // A non-empty device-based id is used as it is and is not saved as the "uid" preference.
    if ((resolvedUid != null) && (!resolvedUid.equals(""))) {
      this.logger.debug("uid from TelephonyManager : " + resolvedUid);
    }
    else {
      resolvedUid = this.store.getPreference("uid");
      this.logger.debug("uid from SharedPreferences : " + resolvedUid);
      // Runs only when no id has been saved: a random UUID plus a fixed suffix is hashed with
      // Md5.md5Hex and saved under "uid", so later calls read it back instead of making a new one.
      if ((resolvedUid == null) || (resolvedUid.equals(""))) {
        this.logger.debug("generate unique id");
        String seed = UUID.randomUUID().toString() + "MOBYLOG";
        resolvedUid = Md5.md5Hex(seed.getBytes());
        this.logger.debug("generated unique id : " + resolvedUid);
        this.store.savePreference("uid", resolvedUid);
      }

    }

    String sid = this.store.getDeepLinkParam("ktr_sid");
    String key = this.store.getDeepLinkParam("key");
    SidState sidState = SidState.fromValue(this.store.getPreference("sid_state"));

    this.logger.debug("ktr_sid : " + sid);
    this.logger.debug("key : " + key);
    this.logger.debug("sid_state : " + sidState);

    // All five conditions must hold: a conversion URL is set, both deep-link values are non-empty,
    // the saved state is OFFLINE, and the key equals the id just resolved.
    if ((getConversionUrl() != null) && (!getConversionUrl().equals("")) &&
      (sid != null) && (!sid.equals("")) &&
      (key != null) && (!key.equals("")) &&
      (sidState == SidState.OFFLINE) && 
      (key.equals(resolvedUid))) {
      this.store.savePreference("uid", sid);
      // Setting the state to BEACON makes the OFFLINE test fail on later calls, so the same link
      // does not switch the id again.
      this.store.savePreference("sid_state", SidState.BEACON.toString());
      resolvedUid = sid;
      this.logger.debug("use from ktr_sid parameter : " + sid);
    }

    return resolvedUid;
  }
  public final Platform getStore() {
    return this.store;
  }
  /**
   * The location timeout is in seconds and defaults to 30 when the value does not parse.
   */
  public final int getLocationTimeout() {
    int n;
    try {
      n = Integer.parseInt(this.store.getString("__SDK_LOCATION_TIMEOUT"));
    } catch (NumberFormatException e) {
      n = 30;
    }
    return n;
  }

  public final int getLocationCheckInterval()
  {
    int n;
    try
    {
      n = Integer.parseInt(this.store.getString("__SDK_LOCATION_CHECK_INTERVAL"));
    }
    catch (NumberFormatException e)
    {
      n = 1000;
    }
    return n;
  }

  public final boolean isPreferGps()
  {
    return this.store.getString("__SDK_PREFER_GPS").equals("1");
  }

  /**
   * The cache timeout is in seconds and defaults to 600.
   */
  public final int getLocationCacheTimeout()
  {
    int n;
    try
    {
      n = Integer.parseInt(this.store.getString("__SDK_LOCATION_CACHE_TIMEOUT"));
    }
    catch (NumberFormatException e)
    {
      n = 600;
    }
    return n;
  }

  /**
   * The notification interval is in milliseconds and defaults to 2000; it is passed to
   * requestLocationUpdates as the minimum time between updates.
   */
  public final int getLocationNotificationInterval()
  {
    int n;
    try
    {
      n = Integer.parseInt(this.store.getString("__SDK_LOCATION_NOTIFICATION_INTERVAL"));
    }
    catch (NumberFormatException e)
    {
      n = 2000;
    }
    return n;
  }

  public final boolean isLocInfoEnabled()
  {
    return this.store.getString("SDK_LOC_INFO").equals("1");
  }

  public final int getOfflineLogLimit() {
    int n;
    try {
      n = Integer.parseInt(this.store.getString("SDK_OFFLINE_LOG"));
    } catch (NumberFormatException e) {
      n = 5000;
    }
    return n;
  }

  public final int getOfflineLogTimeout() {
    int n;
    try {
      n = Integer.parseInt(this.store.getString("__SDK_OFFLINE_LOG_TIMEOUT"));
    } catch (NumberFormatException e) {
      // The fallback of 14 is within the 0 to 120 range the constructor accepts.
      n = 14;
    }
    return n;
  }

  public final int getOfflineLogPerRequest() {
    int n;
    try {
      n = Integer.parseInt(this.store.getString("__SDK_OFFLINE_LOG_PER_REQUEST"));
    } catch (NumberFormatException e) {
      n = 10;
    }
    return n;
  }

  public final int getOfflineBeaconInterval() {
    int n;
    try {
      n = Integer.parseInt(this.store.getString("__SDK_OFFLINE_BEACON_INTERVAL"));
    } catch (NumberFormatException e) {
      n = 1000;
    }
    return n;
  }

  public final boolean isInitialized() {
    return this.initialized;
  }
  public final Logger getLogger() {
    return this.logger;
  }

  public final String getConversionUrl() {
    return this.store.getString("SDK_CONVERSION_URL");
  }

  /**
   * Only null counts as missing, so a saved empty string still counts as a stored uid.
   */
  public final boolean hasStoredUid()
  {
    return this.store.getPreference("uid") != null;
  }
}
