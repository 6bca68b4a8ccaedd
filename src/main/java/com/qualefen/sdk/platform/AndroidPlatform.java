/*
 * Implements Platform on Android through a Context. It reads string resources by name through
 * reflection on the app's R$string class, stores preferences in one private SharedPreferences
 * file, builds a user agent string, reads telephony and network details, and opens or parses
 * ACTION_VIEW deep links. The R$string class is loaded once in the constructor and reused by
 * getString and getUserAgent. openDeepLink records the OFFLINE sid state in the same preferences
 * that getSidState reads.
 */
package com.qualefen.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AndroidRuntimeException;

import com.qualefen.crypto.Md5;
import com.qualefen.offline.db.OfflineQueueDbHelper;
import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

public final class AndroidPlatform implements Platform {
    // SharedPreferences のファイル名
    private static final String PREFERENCE_NAME = "SDK_SDK_for_Android";

    /**
     * The app's R$string class, or null when it could not be loaded.
     */
    private Class resourceClass;
    private Context context;
    private Logger logger;

    public AndroidPlatform(Context context, Logger logger) throws TrackerException {
        this.context = context;
        this.logger  = logger;
        this.resourceClass = loadResourceClass();
    }

    /**
     * A SecurityException from getSystemService is logged and yields null, which callers treat as
     * no telephony data.
     */
    private TelephonyManager getTelephonyManager() throws TrackerException {
        TelephonyManager manager = null;
        try {
            manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        } catch (SecurityException e) {
            logger.fail("permission 'android.permission.READ_PHONE_STATE' not set. check your AndroidManifest.xml");
        }
        return manager;
    }

    private Class loadResourceClass() throws TrackerException {
        // With a null package name the lookup falls back to the bare class name R; package a.b
        // gives a.b.R$string.
        final String resourceName = this.context.getPackageName() == null ? "R" : (this.context.getPackageName() + ".R");
        Class resource = null;
        try {
            resource = context.getClassLoader().loadClass(resourceName + "$string");
        } catch (ClassNotFoundException e) {
            // A load failure leaves resourceClass null, which makes getString return "" for every
            // name.
            logger.fail("failed to load class '" + resourceName + " ' : " + e.getMessage());
        }
        return resource;
    }

    @Override
    public final String getAppClassName() {
        return context != null ? context.getClass().getName() : null;
    }

    @Override
    public final String getString(String name) {
        String text = "";
        try {
            // Looks up the static int field with the given name on R$string, then resolves that
            // resource id through the Context; any failure, including an unknown name or a null
            // resourceClass, yields "" rather than null.
            text = context.getText(resourceClass.getField(name).getInt(null)).toString();
        } catch (Exception e) {
        }
        return text;
    }

    @Override
    public final void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public final void savePreference(String key, String value) {
        final SharedPreferences.Editor e = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        e.putString(key, value);
        // commit writes synchronously, so a following getPreference sees the value.
        e.commit();
    }

    @Override
    public final String getSimHash() throws TrackerException {
        final TelephonyManager manager = getTelephonyManager();
        // No TelephonyManager means no hash; null is also returned when either the SIM serial or
        // the subscriber id is null, or when reading them throws.
        if (manager == null) return null;
        String simHash = null;
        try {
            if (manager.getSimSerialNumber() != null && manager.getSubscriberId() != null) {
                // Joins serial, a fixed string and subscriber id, then hashes the platform-default
                // bytes with Md5.md5Hex.
                simHash = Md5.md5Hex((manager.getSimSerialNumber() + "SALT_PLACEHOLDER" + manager.getSubscriberId()).getBytes());
            }
        } catch (NullPointerException e) {

        } catch (SecurityException e) {
        }
        return simHash;
    }

    @Override
    public final String getUserAgent(String encoding) {
        // getString never returns null, so a missing app_name becomes an empty encoded name and
        // the "/version " segment is still added.
        String appName = this.getString("app_name");
        if (appName != null) {
            try {
                appName = URLEncoder.encode(appName, encoding);
            } catch (UnsupportedEncodingException e) {
                // If the encoding is unsupported, the app segment is dropped from the agent
                // entirely.
                appName = null;
            }
        }
        final StringBuffer userAgent = new StringBuffer();
        // With app_name "My App" encoded in UTF-8, this segment is My+App/1.0 followed by a space,
        // where 1.0 comes from getAppVersion.
        userAgent.append(appName != null ? (appName + "/" + this.getAppVersion() + " ") : "");
        userAgent.append("(Linux; U; Android " + Build.VERSION.RELEASE + "; ");
        userAgent.append(Build.DEVICE + "; ");
        userAgent.append("Build/" + Build.DISPLAY + "; ");
        userAgent.append("SDK/" + Build.VERSION.SDK_INT + ") ");
        userAgent.append(Build.MODEL + "/");
        // SDK提供バージョン
        userAgent.append("SDK4A/2.0.2011072201");
        return userAgent.toString();
    }

    @Override
    public final boolean openDeepLink(String link, String key) {
        String encKey = "";
        try {
            // The key is URL-encoded as UTF-8; if encoding fails it stays empty and the link gets
            // an empty key parameter.
            encKey = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException  e) {
        }

        // The key is appended as another parameter when the link already has a query string.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link + (link.contains("?") ? "&key=" : "?key=") + encKey));
        // The OFFLINE sid state is saved before the activity starts, so it stays stored even when
        // startActivity fails.
        this.savePreference("sid_state", SidState.OFFLINE.toString());
        // Activity以外から起動する場合の対応
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean result = true;
        // An AndroidRuntimeException from startActivity is logged and reported as false instead of
        // propagating.
        try {
            context.startActivity(intent);
        } catch (AndroidRuntimeException  e) {
            logger.error(e.getMessage());
            result = false;
        }
        return result;
    }


    @Override
    public final String getDeviceId() throws TrackerException {
        final TelephonyManager manager = getTelephonyManager();
        if (manager == null) return null;
        String deviceId = null;
        try {
            // Returns the telephony device id, or null when the manager is unavailable or the read
            // throws.
            if (manager.getDeviceId() != null) deviceId = manager.getDeviceId();
        } catch (NullPointerException e) {
        } catch (SecurityException e) {
        }
        return deviceId;
    }

    @Override
    public final String getPreference(String key) {
        // Returns null for a key that was never saved.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    @Override
    public final Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    @Override
    public final String getLocalIp() {
        String localIp = "";
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            return localIp;
        }
        while (interfaces.hasMoreElements()) {
            NetworkInterface iface = interfaces.nextElement();
            for (Enumeration ifaceAddresses = iface.getInetAddresses(); ifaceAddresses.hasMoreElements();) {
                InetAddress addr = (InetAddress)ifaceAddresses.nextElement();
                localIp = addr.getHostAddress();
                if (!"127.0.0.1".equals(localIp) && !"0.0.0.0".equals(localIp)) {
                    return localIp;
                }
            }
        }
        // 有効なアドレスが見つからなかった場合
        return "";
    }

    @Override
    public final String getNetworkType() {
        NetworkInfo networkInfo = null;
        try {
            // A SecurityException is logged and leaves networkInfo null, which maps to "0".
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            logger.error("permission 'android.permission.CONNECTIVITY_SERVICE' not set. check your AndroidManifest.xml");
        }

        String connectionType;
        // Network type codes: "0" for no network, a disconnected network or any other type, "1"
        // for Wi-Fi and "2" for mobile.
        if (networkInfo == null || !networkInfo.isConnected()) {
            connectionType = "0";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
            connectionType = "1";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
            connectionType = "2";
        } else {
            connectionType = "0";
        }
        return connectionType;
    }

    @Override
    public final String getDeepLinkParam(String key) {
        String token = null;
        // Only an activity launched with ACTION_VIEW is read; the token must be exactly 32 ASCII
        // letters or digits, otherwise null is returned.
        if (isLaunchedFromView()) {
            token = ((Activity)context).getIntent().getData().getQueryParameter(key);
            if (token == null) {
                String message = key + " was null";
            } else if (!token.matches("^[a-zA-Z0-9]{32}$")) {
                String message = key + " was invalid format : " + token;
                token = null;
            }
        }
        return token;
    }

    @Override
    public final String getAppVersion() {
        final PackageManager packageManager = this.context.getPackageManager();
        String appVersion = null;
        try {
            // On NameNotFoundException the exception message itself is returned as the version, so
            // getUserAgent still gets a string.
            appVersion = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(e.getMessage());
            appVersion = e.getMessage();
        }
        return appVersion;
    }

    @Override
    public final OfflineQueueDbHelper getQueueHelper() {
        // Builds a new OfflineQueueDbHelper on every call.
        return new OfflineQueueDbHelper(context);
    }

    @Override
    public final boolean isLaunchedFromView() {
        // False for any non-Activity context.
        return this.context instanceof Activity ? Intent.ACTION_VIEW.equals(((Activity)this.context).getIntent().getAction()) : false;
    }

    @Override
    public final SidState getSidState() {
        // A missing or unrecognised stored value maps to SidState.NONE.
        return SidState.fromValue(getPreference("sid_state"));
    }
}
