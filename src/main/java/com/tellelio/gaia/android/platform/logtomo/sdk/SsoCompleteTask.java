/*
 * Runs on the handler's thread once SsoPollTask sees sso_flag become "1", and picks the first SSO
 * source with a live session, trying shop before mall. A source qualifies only if it is not yet
 * flagged in the shared map, its version check passes, its app-ID rule holds and the server
 * accepts its session cookie. A match sets that flag and shows the matching SSO dialog; if neither
 * source matches, normal login starts, and the loading spinner is closed in every case.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tellelio.gaia.android.platform.logtomo.login.LoginSession;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.App10078VersionChecker;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.QualefenVersionChecker;
import com.tellelio.gaia.android.sdk.CloseListener;
import com.tellelio.gaia.android.sdk.util.Checks;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.ResourceIds;

import java.util.Map;

import jp.co.velmetia.android.app10116.R;

/**
 * sso_flagが1になった後の
 * SSOセッション判定を行う
 */
final class SsoCompleteTask implements Runnable {

  private SsoPollTask poller;
  private final Activity activity;
  private final CloseListener listener;
  private final Map checkedFlags;
  private final ProgressDialog progressDialog;

  SsoCompleteTask(SsoPollTask poller, Activity activity, CloseListener listener, Map checkedFlags, ProgressDialog progressDialog) {
    this.poller = poller;
    this.activity = activity;
    this.listener = listener;
    this.checkedFlags = checkedFlags;
    this.progressDialog = progressDialog;
  }

  @Override
  public final void run() {

    // The poller carries the GaiaLogtomo that owns the cookie helpers and the dialog builder.
    GaiaLogtomo logtomo = this.poller.logtomo;

    String mallAppId = activity.getString(ResourceIds.forCurrentPlatform().getAppIdResId());
    String shopAppId = "";
    // As in authorize, a zero shop resource ID leaves shopAppId empty, which fails the shop check.
    if (ResourceIds.forCurrentPlatform().getShopAppIdResId() != 0) {
      shopAppId = activity.getString(ResourceIds.forCurrentPlatform().getShopAppIdResId());
    }

    // ショップセッション判定
    if (!(Boolean) checkedFlags.get("shop") && QualefenVersionChecker.isQualefenVersionSupported(activity)
        && !Checks.isNullOrEmpty(shopAppId)
        && logtomo.checkSessionValid(activity.getApplicationContext(),
            logtomo.readCookieValue(activity.getApplicationContext(), "shop_session_id"))) {
      // フラグトゥルー
      checkedFlags.put("shop", true);
      // ダイアログを表示
      logtomo.showSsoDialog("shop",
          activity.getString(R.string.sso_shop_tilte),
          activity.getString(R.string.sso_shop_message), activity,
          listener, checkedFlags);
      // 10078セッション判定
    } else if (!(Boolean) checkedFlags.get("mall")
        && App10078VersionChecker.isApp10078VersionSupported(activity)
        && !EndpointResolver.getInstance().lookupUrl("gameMall_applicationId").equals(mallAppId)
        && logtomo.checkSessionValid(activity.getApplicationContext(),
            logtomo.readCookieValue(activity.getApplicationContext(), "mall_session_id"))) {
      // フラグトゥルー
      checkedFlags.put("mall", true);
      // ダイアログを表示
      logtomo.showSsoDialog("mall",
          activity.getString(R.string.sso_mall_tilte),
          activity.getString(R.string.sso_mall_message), activity,
          listener, checkedFlags);
      // ロガーサービスへ
    } else {
      LoginSession loginSession = new LoginSession(activity, listener);
      loginSession.startLogin();
    }

    // Dismissed only after the dialog or login has been started, so the spinner covers the whole
    // decision, including the server checks.
    if (this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
  }
}
