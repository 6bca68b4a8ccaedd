/*
 * Handles the No button of an SSO dialog by offering the other SSO source, if any, repeating
 * SsoCompleteTask's checks on the shared flags map. The source just declined was flagged true
 * before its dialog was shown, so it is skipped, and only a not-yet-offered source with a valid
 * session can raise a new dialog. When no source qualifies, normal login starts.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk;

import android.app.Activity;
import android.content.DialogInterface;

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
 * SSOダイアログの
 * 否定処理
 */
final class SsoRetryListener implements DialogInterface.OnClickListener {

  private GaiaLogtomo logtomo;
  private final Activity activity;
  private final CloseListener listener;
  private final Map flags;

  SsoRetryListener(GaiaLogtomo logtomo, Activity activity, CloseListener listener, Map flags) {
    this.logtomo = logtomo;
    this.activity = activity;
    this.listener = listener;
    this.flags = flags;
  }

  @Override
  public final void onClick(DialogInterface myDialog, int which) {


    // SSO可否の判定
    String mallAppId = this.activity.getString(ResourceIds.forCurrentPlatform().getAppIdResId());
    // A shop app ID resource of 0 means no shop app is configured, so the shop branch is skipped.
    String shopAppId = "";
    if (ResourceIds.forCurrentPlatform().getShopAppIdResId() != 0) {
      shopAppId = this.activity.getString(ResourceIds.forCurrentPlatform().getShopAppIdResId());
    }

    // ショップセッション判定
    if (!(Boolean) flags.get("shop") && QualefenVersionChecker.isQualefenVersionSupported(activity)
        && !Checks.isNullOrEmpty(shopAppId)
        && logtomo.checkSessionValid(activity.getApplicationContext(),
            logtomo.readCookieValue(activity.getApplicationContext(), "shop_session_id"))) {
      // フラグトゥルー
      flags.put("shop", true);
      // ダイアログを表示
      logtomo.showSsoDialog("shop",
          activity.getString(R.string.sso_shop_tilte),
          activity.getString(R.string.sso_shop_message), activity,
          listener, flags);
      // Returns early because the new dialog's buttons continue the flow; falling through would
      // also start a login.
      return;
      // 10078セッション判定
    } else if (!(Boolean) flags.get("mall")
        && App10078VersionChecker.isApp10078VersionSupported(activity)
        && !EndpointResolver.getInstance().lookupUrl("gameMall_applicationId").equals(mallAppId)
        && logtomo.checkSessionValid(activity.getApplicationContext(),
            logtomo.readCookieValue(activity.getApplicationContext(), "mall_session_id"))) {
      // フラグトゥルー
      flags.put("mall", true);
      // ダイアログを表示
      logtomo.showSsoDialog("mall",
          activity.getString(R.string.sso_mall_tilte),
          activity.getString(R.string.sso_mall_message), activity,
          listener, flags);
      // For the same reason, the mall dialog now owns the rest of the flow.
      return;
    }

    // ロガーサービスへ
    LoginSession loginSession = new LoginSession(activity, listener);
    // Reached when both sources are flagged or neither has a valid session; for example, after
    // declining shop with no valid mall session, login starts here.
    loginSession.startLogin();
  }
}
