/*
 * Static helpers for a banner ad view that share one Properties object. readAttributes lays XML
 * attribute values over the defaults from loadConfig, and initGuid adds a stored per-install
 * identifier and sets it as a cookie for the ad server. buildRequestUrl then turns those keys into
 * a slash-separated request path, so the other two must run first for its keys to be filled in.
 * setupWebView prepares the WebView that shows the result.
 */
package jp.co.dorvalio.smarti.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.UUID;

public class AdUtil {

    /**
     * Private so no instance is ever made; every member is static.
     */
    private AdUtil() {
    }

    public static WebView setupWebView(WebView webView) {
        // The view starts INVISIBLE and this method does not show it again, so a caller has to
        // make it visible.
        webView.setVisibility(View.INVISIBLE);
        webView.setPadding(0, 0, 0, 0);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // LOAD_NO_CACHE sends every load to the network, so each request gets fresh content rather
        // than a cached page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollbarOverlay(true);
        return webView;
    }

    /**
     * Appends one 1-based "AAMB<i>/" segment per rotation slot: rotationNum 3 gives
     * "AAMB1/AAMB2/AAMB3/", and zero or a negative number gives "".
     */
    private static String buildSlotPath(int rotationNum) {
        StringBuilder slots = new StringBuilder();
        for (int i = 1; i <= rotationNum; i++) {
            slots.append("AAMB").append(i).append("/");
        }
        return slots.toString();
    }

    public static Properties loadConfig() {
        final Properties defaultProp = new Properties();
        InputStream is = AdUtil.class.getResourceAsStream("/jp/co/dorvalio/smarti/android/util/config.properties");
        // A missing resource gives a null stream, and the method then returns an empty Properties
        // rather than failing.
        if (is != null) {
            try {
                defaultProp.load(is);
            } catch (Exception e) {
                // Load errors are logged and swallowed, so the caller gets whatever was read,
                // possibly nothing.
                Log.e("AdViewUtil", e.getMessage(), e);
            }
        }
        return defaultProp;
    }

    /**
     * Changes and returns the same defaultProp it was given. Names match exactly and
     * case-sensitively, unknown names are ignored, and a later duplicate overwrites an earlier
     * one.
     */
    public static Properties readAttributes(final AttributeSet attrs, final Properties defaultProp) {
        String width = null;
        String height = null;
        int len = attrs.getAttributeCount();
        for (int i = 0; i < len; i++) {
            String attrName = attrs.getAttributeName(i);
            if ("ADSERVER".equals(attrName)) {
                defaultProp.setProperty("adserver", attrs.getAttributeValue(i));
            } else if ("SITE".equals(attrName)) {
                defaultProp.setProperty("site", attrs.getAttributeValue(i));
            } else if ("AREA".equals(attrName)) {
                defaultProp.setProperty("area", attrs.getAttributeValue(i));
            } else if ("AAMSZ".equals(attrName)) {
                // One AAMSZ value fills both aamsz and cl.
                setAamsz(attrs.getAttributeValue(i), defaultProp);
                setCl(attrs.getAttributeValue(i), defaultProp);
            } else if ("CPC".equals(attrName)) {
                defaultProp.setProperty("cpc", attrs.getAttributeValue(i).toUpperCase());
            } else if ("ROTATION_NUM".equals(attrName)) {
                defaultProp.setProperty("rotationNum", attrs.getAttributeValue(i));
            } else if ("ROTATION_INTERVAL".equals(attrName)) {
                defaultProp.setProperty("rotationInterval", attrs.getAttributeValue(i));
            } else if ("ADDEDPARAMS".equals(attrName)) {
                defaultProp.setProperty("addedparams", attrs.getAttributeValue(i));
            } else if ("layout_width".equals(attrName)) {
                // Keeps the text before the first dot: "320.0dip" gives "320", and a value without
                // a dot is kept whole.
                width = attrs.getAttributeValue(i).split("\\.")[0];
            } else if ("layout_height".equals(attrName)) {
                height = attrs.getAttributeValue(i).split("\\.")[0];
            }
        }

        // Runs after the loop, so an AAMSZ attribute anywhere in the list, or an aamsz default
        // from the config, wins. Otherwise width "320" and height "50" make "320X50" for both
        // aamsz and cl.
        if (defaultProp.getProperty("aamsz") == null
                && width != null && height != null) {
            String size = width + "X" + height;
            setAamsz(size, defaultProp);
            setCl(size, defaultProp);
        }

        return defaultProp;
    }

    /**
     * Reuses the guid stored in the "Smarti_SDK" preferences. It creates and stores a new one only
     * when that value is empty, so later calls all get the same value.
     */
    public static void initGuid(Context context, Properties prop)
            throws NoSuchAlgorithmException {
        SharedPreferences sp = context.getSharedPreferences("Smarti_SDK", Activity.MODE_PRIVATE);
        String guid = sp.getString("guid", "");

        if (guid == null || guid.length() == 0) {
            String uuid = UUID.randomUUID().toString();
            // The MD5 digest of a random UUID is 16 bytes, which the loop writes as 32 lowercase
            // hex characters.
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(uuid.getBytes());
            byte messageDigest[] = algorithm.digest();

            StringBuilder converted = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                int temp = messageDigest[i];
                // Java bytes are signed: -1 becomes 255 and is written "ff", and 10 is padded to
                // "0a" so each byte keeps two characters.
                if (temp < 0) {
                    temp += 256;
                }
                if (temp < 16) {
                    converted.append(0);
                }
                converted.append(Integer.toString(temp, 16));
            }
            guid = converted.toString();

            Editor edit = sp.edit();
            edit.putString("guid", guid);
            // commit writes synchronously, so the value is stored before the method goes on.
            edit.commit();
        }

        prop.setProperty("guid", guid);

        // createInstance has to come before getInstance, and sync pushes the cookie to storage.
        // The cookie's URL is the adserver property, so that key must already be set.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(prop.getProperty("adserver"),
                "GUID=" + guid);
        CookieSyncManager.getInstance().sync();
    }

    private static void setAamsz(String size, Properties prop) {
        prop.setProperty("aamsz", size);
    }

    private static void setCl(String size, Properties prop) {
        prop.setProperty("cl", size);
    }

    public static boolean isCpc(Properties prop) {
        // Only "true", in any case, counts; a missing cpc key gives false.
        return "TRUE".equalsIgnoreCase(prop.getProperty("cpc"));
    }

    /**
     * Builds the path in a fixed key order. A key that is not set is appended as the text "null",
     * because StringBuilder appends a null String that way.
     */
    public static String buildRequestUrl(Properties prop) {
        StringBuilder sb = new StringBuilder();
        sb.append(prop.getProperty("adserver")).append("/");
        sb.append("bservers/AAMALL/");

        sb.append("LANG").append("=")
                .append(prop.getProperty("lang"))
                .append("/");
        sb.append("GMS").append("=")
                .append(prop.getProperty("gms"))
                .append("/");
        sb.append("SDKV").append("=")
                .append(prop.getProperty("sdkv"))
                .append("/");
        sb.append("pageid").append("=")
                .append(prop.getProperty("pageid"))
                .append("/");
        sb.append("SITE").append("=")
                .append(prop.getProperty("site"))
                .append("/");
        sb.append("AREA").append("=")
                .append(prop.getProperty("area"))
                .append("/");
        sb.append("AAMSZ").append("=")
                .append(prop.getProperty("aamsz"))
                .append("/");
        sb.append("CL").append("=")
                .append(prop.getProperty("cl"))
                .append("/");

        // In CPC mode rotationNum must be a number, since parseInt throws NumberFormatException on
        // null or other text. rotationNum 2 ends the path "AAMB1/AAMB2/", while non-CPC ends with
        // "AAMB1" and no trailing slash.
        if (isCpc(prop)) {
            int rotationNum = Integer.parseInt(prop.getProperty("rotationNum"));
            sb.append(AdUtil.buildSlotPath(rotationNum));
        } else {
            sb.append("AAMB").append(1);
        }
        return sb.toString();
    }

}
