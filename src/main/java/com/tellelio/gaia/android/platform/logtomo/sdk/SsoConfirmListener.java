/*
 * Handles the Yes button of an SSO dialog: copies the chosen source's session cookie into
 * iai_mtisess for the portal domain, then starts LoginSession.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tellelio.gaia.android.platform.logtomo.login.LoginSession;
import com.tellelio.gaia.android.sdk.CloseListener;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;

/**
 * SSOダイアログの
 * 肯定処理
 */
final class SsoConfirmListener implements DialogInterface.OnClickListener {

  private GaiaLogtomo logtomo;
  private final String sessionType;
  private final Activity activity;
  private final CloseListener listener;

  SsoConfirmListener(GaiaLogtomo logtomo, String sessionType,
      Activity activity, CloseListener listener) {
    this.logtomo = logtomo;
    this.sessionType = sessionType;
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface myDialog, int which) {
    Context context = activity.getApplicationContext();
    CookieManager cookieManager = CookieManager.getInstance();
    CookieSyncManager.createInstance(context);
    // shop_session_id（もしくはmall_session_id）を読み込む
    String ssoCookie = logtomo.readCookieValue(context, this.sessionType + "_" + "session_id");
    String cookieParams = "";
    // A missing or empty session cookie leaves iai_mtisess untouched, and login still starts
    // below.
    if (ssoCookie != null && !"".equals(ssoCookie)) {
      // iai_mtisessに設定する
      cookieParams = String.format("iai_mtisess=%s; domain=.portal.example; path=/", ssoCookie);
      cookieManager.setCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"), cookieParams);
      // Synced so that the new cookie is persisted before LoginSession runs.
      CookieSyncManager.getInstance().sync();
    }

    // ロガーサービスへ
    LoginSession loginSession = new LoginSession(this.activity, this.listener);
    loginSession.startLogin();
  }
}
