/*
 * Holds the device and request data for one ad request: screen size, OS details, model, spot and
 * subscriber IDs, location and background color. getInstance fills most of it from an Activity and
 * prefers caller-given maximum sizes over the display size. The subscriber ID, location and
 * redirect URL are set afterwards through the setters. Helper methods sort the width×height area
 * into one of four bands using three pixel-area thresholds, and haveLocation tests whether
 * coordinates have been set.
 */
package jp.co.quatevan.smartphone.sdk;

import android.app.Activity;
import android.os.Build;
import android.view.Display;

import java.lang.ref.WeakReference;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.logic.HttpLogic;
import jp.co.quatevan.smartphone.sdk.common.utils.SettingsUtil;
import jp.co.quatevan.smartphone.sdk.entity.Settings;
import jp.co.quatevan.smartphone.sdk.utils.SpotIdUtil;

public class QuateVanJs {

    /**
     * These are the areas of 320×480, 480×854 and 240×432 screens. They split areas into four
     * bands: up to LOW is low, then up to MEDIUM is medium, up to HIGH is high, and anything above
     * is extra high; each area falls in exactly one band.
     */
    static final int MEDIUM = 320 * 480; // 153600
    static final int HIGH = 480 * 854; // 409920
    static final int LOW = 240 * 432; // 103680

    /** アプリID */
    public String spotId;
    /** 端末ID */
    public String subscriberId;
    /** 端末幅 */
    public int width;
    /** 端末高さ */
    public int height;
    /** 端末OS情報 */
    public String os;
    /** 端末のAPIレベル */
    public String version;
    /** 端末OSバージョン */
    public String release;
    /** 端末機種名 */
    public String model;
    /** 測位結果(緯度) */
    public double latitude = 999.0d;
    /** 測位結果(経度) */
    public double longitude = 999.0d;
    /** 背景色 */
    public String color = SettingsUtil.get(Settings.BACKGROUND_COLOR);

    /**
     * Set through setRedirectUrl, which also logs the value.
     */
    String redirectUrl;

    HttpLogic httpLogic = new HttpLogic();

    /**
     * A weak reference, so holding this object does not keep the Activity alive; get() can return
     * null once the Activity is collected.
     */
    WeakReference activityRef;

    @Override
    public String toString() {
        // Leaves out color and redirectUrl.
        return "QuateVanJs [spotId=" + this.spotId + ", subscriberId=" + this.subscriberId + ", width=" + this.width
                + ", height=" + this.height + ", os=" + this.os + ", version=" + this.version + ", release="
                + this.release + ", model=" + this.model + ", latitude=" + this.latitude + ", longitude="
                + this.longitude + ", activityRef=" + this.activityRef + "]";
    }

    /**
     * 測位結果があるかチェックします。<br>
     * 緯度が0.0≦X≦180.0、または経度が0.0≦Y≦360.0以外の場合は測位結果が無い場合とみなします。<br>
     * <br>
     * @return boolean 測位結果があるかどうか(true:有り false:無し)
     */
    public boolean haveLocation() {

        // The 999.0 defaults fall outside both ranges, so a new object reports no location.
        // Latitude 35.6 with longitude 139.7 gives true, and a negative value in either gives
        // false.
        if (0.0d <= this.latitude && this.latitude <= 180.0d) {
            if (0.0d <= this.longitude && this.longitude <= 360.0d) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isExtraHigh() {
        // 480×854 = 409920 is not above HIGH, so that screen counts as high, not extra high.
        return HIGH < this.width * this.height;
    }

    public boolean isHigh() {

        // 720×1280 = 921600 is above HIGH, so this returns false and isExtraHigh returns true.
        long areaSize = this.width * this.height;
        return (MEDIUM < areaSize) && (areaSize <= HIGH);
    }

    public boolean isLow() {
        // 240×432 = 103680 equals LOW, so the bound is inclusive and that screen counts as low.
        return this.width * this.height <= LOW;
    }

    public boolean isMedium() {
        // 320×480 equals MEDIUM and counts as medium, not high.
        long areaSize = this.width * this.height;
        return (LOW < areaSize) && (areaSize <= MEDIUM);
    }

    public void log(String additionalMessage) {
        MLog.d("[JS]" + additionalMessage);
    }

    public void log(String additionalMessage, Throwable cause) {
        MLog.e("[JS]" + additionalMessage, cause);
    }

    public void setActivityRef(Activity activity) {
        // Replaces any earlier reference.
        this.activityRef = new WeakReference(activity);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRedirectUrl(String redirectUrl) {

        MLog.d("############ set RedirectURL:" + redirectUrl + "#################");

        this.redirectUrl = redirectUrl;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getColor() {
        return this.color;
    }

    public int getHeight() {
        return this.height;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getModel() {
        return this.model;
    }

    public String getOs() {
        return this.os;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public String getRelease() {
        return this.release;
    }

    public String getSpotId() {
        return this.spotId;
    }

    public String getSubscriberId() {
        return this.subscriberId;
    }

    public String getVersion() {
        return this.version;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * A maxHeight or maxWidth of zero or less falls back to the display size; maxWidth 320 on a
     * 720-pixel-wide display gives width 320. The subscriber ID is left unset here.
     */
    public static QuateVanJs getInstance(Activity activity, int maxHeight, int maxWidth) {

        Display display = activity.getWindowManager().getDefaultDisplay();

        int width = maxWidth > 0 ? maxWidth : display.getWidth();
        int height = maxHeight > 0 ? maxHeight : display.getHeight();

        QuateVanJs mad = new QuateVanJs();
        mad.setActivityRef(activity);
        mad.setHeight(height);
        mad.setWidth(width);
        mad.setOs("Android");
        mad.setRelease(Build.VERSION.RELEASE);
        // Build.VERSION.SDK is the API level as a string.
        mad.setVersion(Build.VERSION.SDK);
        mad.setModel(Build.MODEL);
        mad.setSpotId(SpotIdUtil.getSpotId(activity));

        return mad;
    }
}
