/*
 * Runs a single-sign-on sequence by opening up to two external apps in turn through ACTION_VIEW
 * deep links and collecting the session ids they send back. onCreate blanks the per-shop session
 * cookies, marks every shop keyword as not yet called, shows a cancellable spinner and starts the
 * first step. Each reply arrives in onNewIntent, which decrypts the session id, stores it as a
 * WebView cookie and calls launchNextCallback again. callbackFlags stops a step from running
 * twice; once no step is left, the dialog is dismissed and the activity finishes. onDestroy always
 * sets an sso_flag cookie.
 */
package com.tellelio.gaia.android.platform.logtomo.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tellelio.gaia.android.config.GaiaConfig;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.AesDecryptor;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.App10078VersionChecker;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.FirstLaunchPrefs;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.QualefenVersionChecker;
import com.tellelio.gaia.android.sdk.KeyManager;
import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.Checks;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.ResourceIds;

import java.util.HashMap;
import java.util.Map;

import jp.co.velmetia.android.app10116.R;

/**
 * ショップ・モール向けSSOの呼び出しアクティビティ
 */
public class SsoActivity extends Activity {

    /**
     * Keyed by GaiaConfig.shopKeywords, all false at first. launchNextCallback reads the "shop"
     * and "mall" entries and sets each to true before its launch, so the next reply moves on to
     * the next step.
     */
    private Map<String, Boolean> callbackFlags = new HashMap<String, Boolean>();
    /**
     * Stays null when the platform has no shop app id resource, which skips the shop step.
     */
    private String shopId;
    private String mallAppId;
    private CookieManager cookieManager;
    private ProgressDialog progressDialog;
    /**
     * onDestroy compares against this launch time.
     */
    private long startTime;

    /**
     * 残り呼び出しがあるならば、次の呼び出しを行う。<br>
     * 1. ショップ呼び出し、2. モール呼び出し、3. 終了
     */
    private void launchNextCallback() {
        // The shop step runs only when the version check passes, shopId is non-empty and the step
        // has not run yet.
        if (QualefenVersionChecker.isQualefenVersionSupported(this) &&
                !Checks.isNullOrEmpty(shopId) &&
                !callbackFlags.get("shop")) {
            callbackFlags.put("shop", true);
            try {
                String categoryId = "-";
                // The first-launch mark is set as soon as it is read, so only the first run sends
                // "1". Example: the URL ends in ".../<shop app id>/-/1/" the first time and
                // ".../-/0/" afterwards.
                FirstLaunchPrefs firstLaunchPrefs = new FirstLaunchPrefs(this);
                boolean isFirstLaunch = firstLaunchPrefs.isFirstLaunch();
                if (isFirstLaunch)
                    firstLaunchPrefs.markFirstLaunchDone();
                String url = String.format("%s/%s/%s/%s/", "shopapp://M00001.shop.example/CallbackWithSession",
                        getString(ResourceIds.forCurrentPlatform().getShopAppIdResId()),
                        categoryId,
                        isFirstLaunch ? "1" : "0");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (App10078VersionChecker.isApp10078VersionSupported(this) &&
                !EndpointResolver.getInstance().lookupUrl("gameMall_applicationId").equals(mallAppId) &&
                !callbackFlags.get("mall")) {
            callbackFlags.put("mall", true);
            try {
                // The path segments are the app id, the package name and the platform environment,
                // each followed by "/".
                String url = String.format("%s/%s/%s/%s/", "mallapp://app10078.mall.app.mall.example/CallbackWithSession",
                        getString(ResourceIds.forCurrentPlatform().getAppIdResId()),
                        getPackageName(),
                        PlatformLoader.getInstance().getEnvironment());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            // This is reached only when neither step is still due.
            progressDialog.dismiss();
            finish();
        }
    }

    /**
     * 各ショップのセッションCookieを空の値で上書きする。
     */
    final void setSessionCookies() {
        // Every keyword k gets a "k_session_id" cookie with an empty value, synced after each
        // write.
        for (String shop : GaiaConfig.shopKeywords) {
            String cookieStr = String.format(shop + "_" + "session_id" + "=%s; domain=.shop.example; path=/", "");
            cookieManager.setCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"), cookieStr);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        startTime = System.currentTimeMillis();
        mallAppId = getString(ResourceIds.forCurrentPlatform().getAppIdResId());
        // A resource id of 0 means the platform defines no shop app id.
        if (ResourceIds.forCurrentPlatform().getShopAppIdResId() != 0) {
            shopId = getString(ResourceIds.forCurrentPlatform().getShopAppIdResId());
        }
        cookieManager = CookieManager.getInstance();
        // This must come before setSessionCookies, which calls CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        setSessionCookies();
        for (String shop : GaiaConfig.shopKeywords) {
            callbackFlags.put(shop, false);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.progress_dialog_loading));
        // The dialog stays cancellable here, so a back press runs SsoCancelListener.
        progressDialog.setOnCancelListener(new SsoCancelListener(this));
        progressDialog.show();
        launchNextCallback();
    }

    @Override
    protected void onDestroy() {
        // 起動から5秒を超えていればセッションCookieを空にする
        if (System.currentTimeMillis() - startTime > 5000L) {
            setSessionCookies();
        }
        // This is set on every destroy, after the optional blanking.
        String cookieStr = String.format("sso_flag=%s; domain=.shop.example; path=/", "1");
        cookieManager.setCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"), cookieStr);
        CookieSyncManager.getInstance().sync();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        GaiaPlatform platform = PlatformLoader.getInstance();
        // The extra must both be present and be true.
        boolean isIaiFromPoita = intent.hasExtra("jp.co.velmetia.sci.iai.IAI_FROM_M00001") &&
                intent.getBooleanExtra("jp.co.velmetia.sci.iai.IAI_FROM_M00001", false);
        boolean isIaiFromMall = intent.hasExtra("jp.co.velmetia.sci.iai.IAI_FROM_APP10078") &&
                intent.getBooleanExtra("jp.co.velmetia.sci.iai.IAI_FROM_APP10078", false);
        if (isIaiFromPoita) {
            String packageName = getPackageName();
            String keyVector = KeyManager.getInstance().shopVector();

            byte[] encryption = intent.getByteArrayExtra("jp.co.velmetia.sci.iai.IAI_MTISESS");
            // A missing extra gives null, so no cookie is written, but the sequence still
            // advances.
            String ssoId = encryption == null ? null : AesDecryptor.decryptAes(encryption, keyVector, packageName);
            // The platform id is set from the intent even when no session id was recovered.
            platform.setPlatformId(intent.getStringExtra("jp.co.velmetia.sci.iai.PARTNER_SITE_ID"));
            if (ssoId != null) {
                String cookieStr = String.format("shop_session_id=%s; domain=.shop.example; path=/", ssoId);
                cookieManager.setCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"), cookieStr);
                CookieSyncManager.getInstance().sync();
            }
            launchNextCallback();
        } else if (isIaiFromMall) {
            String packageName = getPackageName();
            String keyVector = KeyManager.getInstance().mallVector();
            // The mall reply carries its session bytes under its own extra key and is decrypted
            // with the mall vector.
            byte[] encryption = intent.getByteArrayExtra("jp.logtomo.android.app10078.IAI_MTISESS");
            String mallSessionId = encryption == null ? null : AesDecryptor.decryptAes(encryption, keyVector, packageName);
            if (mallSessionId != null) {
                String cookieStr = String.format("mall_session_id=%s; domain=.shop.example; path=/", mallSessionId);
                cookieManager.setCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"), cookieStr);
                CookieSyncManager.getInstance().sync();
            }
            launchNextCallback();
        } else {
            // Any other intent ends the activity without running further steps.
            this.finish();
        }
    }
}
