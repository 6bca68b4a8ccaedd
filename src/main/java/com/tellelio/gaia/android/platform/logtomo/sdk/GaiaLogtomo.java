/*
 * Implements the platform's login, page routing, user-agent and setup hooks on top of cookie-based
 * single sign-on. authorize first sends the WebView's iai_mtisess cookie to the server; a valid
 * session goes straight to LoginSession. Otherwise, when a shop or mall app can supply a session,
 * it shows a spinner, resets sso_flag to "0", starts SsoActivity and hands off to an SsoPollTask
 * thread. The poll, complete, confirm and retry helpers call back into readCookieValue,
 * checkSessionValid and showSsoDialog, and share one flags map that records which SSO dialog has
 * been offered.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.tellelio.gaia.android.config.GaiaConfig;
import com.tellelio.gaia.android.error.SdkException;
import com.tellelio.gaia.android.platform.logtomo.login.LoginSession;
import com.tellelio.gaia.android.platform.logtomo.login.SsoActivity;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.App10078VersionChecker;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.GaiaSubWebViewer;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.GaiaWebViewer;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.QualefenVersionChecker;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.UrlChecker;
import com.tellelio.gaia.android.sdk.CloseListener;
import com.tellelio.gaia.android.sdk.KeyManager;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.Checks;
import com.tellelio.gaia.android.sdk.util.DebugChecker;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.GaiaLog;
import com.tellelio.gaia.android.sdk.util.ResourceIds;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.velmetia.android.app10116.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 各リソース、エンドポイントへの個々のアクセス実装
 *
 */
public class GaiaLogtomo extends GaiaLogtomoBase {

  /**
   * ユーザ識別情報
   */
  private String userId;

  /**
   * Cookie値を取得する
   *
   * @param context コンテキスト
   * @param key Cookie名
   * @return 取得できた場合はCookie値、取得できなかった場合はnull
   */
  String readCookieValue(Context context, String key) {
    // With a cookie string such as "a=1; sso_flag=1", splitting on ";" and then "=" and trimming
    // each name finds key "sso_flag" with value "1". A pair whose value itself holds "=" splits
    // into three parts and is skipped, so that key reads as absent (null).
    CookieManager cookieManager = CookieManager.getInstance();
    CookieSyncManager.createInstance(context);
    String cookie = cookieManager.getCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"));
    if (cookie != null) {
      String[] cookies = cookie.split(";");
      for (String pair : cookies) {
        String[] cookiesResult = pair.split("=");
        if (cookiesResult.length == 2 && key.equals(cookiesResult[0].trim())) {
          return cookiesResult[1].trim();
        }
      }
    }
    return null;
  }

  /**
   * SSOダイアログを表示する
   *
   * @param type ダイアログタイプ
   * @param title ダイアログタイトル
   * @param message ダイアログメッセージ
   * @param activity 呼び出し元Activity
   * @param listener ログインを完了させるリスナーインスタンス
   * @param flags フラグ(ショップチェック済み,無料ゲームチェック済)
   */
  final void showSsoDialog(final String type, String title, String message, Activity activity,
      CloseListener listener, final Map flags) {
    // Yes goes to SsoConfirmListener, which copies this type's session cookie into iai_mtisess and
    // logs in; No goes to SsoRetryListener, which offers the other source still unflagged in flags
    // or falls back to normal login.
    AlertDialog.Builder ssoDialog = new AlertDialog.Builder(activity);
    ssoDialog.setTitle(title);
    ssoDialog.setMessage(message);
    // 「はい」ボタン押下リスナー
    ssoDialog.setPositiveButton(
        activity.getString(R.string.btn_positive),
        new SsoConfirmListener(this, type, activity, listener));
    // 「いいえ」ボタン押下リスナー
    ssoDialog.setNegativeButton(
        activity.getString(R.string.btn_negative),
        new SsoRetryListener(this, activity, listener, flags));
    // Not cancelable, so the user must pick a button and one of the two listeners always continues
    // the login.
    ssoDialog.setCancelable(false);
    ssoDialog.create().show();
  }

  /**
   * セッションIDが有効かサーバに問い合わせる
   */
  boolean checkSessionValid(Context context, String ssoCookie) {
    // A null or empty cookie returns false without any request.
    boolean returnValue = false;
    if (ssoCookie != null && !"".equals(ssoCookie)) {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      // The session value travels as an iai_mtisess cookie scoped to the base cookie domain and
      // path "/", so the client sends it with the check_uid request.
      BasicClientCookie clientCookie =
          new BasicClientCookie("iai_mtisess", ssoCookie);
      clientCookie.setDomain(EndpointResolver.getInstance().lookupUrl("gaia_cookie_domain"));
      clientCookie.setPath("/");
      httpClient.getCookieStore().addCookie(clientCookie);
      HttpGet request = new HttpGet(EndpointResolver.getInstance().lookupUrl("check_uid"));

      try {
        HttpParams params = new BasicHttpParams();
        // The WebView is created only to read the device's default user agent, which is stored on
        // the platform before buildUserAgent appends the app suffix.
        WebView webView = new WebView(context);
        PlatformLoader.getInstance().setUserAgent(webView.getSettings().getUserAgentString());
        params.setParameter(CoreProtocolPNames.USER_AGENT, PlatformLoader.getInstance().buildUserAgent());
        httpClient.setParams(params);

        HttpResponse response = httpClient.execute(request);

        // ボディをまとめて取得
        String body = EntityUtils.toString(response.getEntity(), "UTF-8");
        // Only a body of exactly "OK" counts as valid; any other body, or an error caught below,
        // leaves the result false.
        if (body != null && !"".equals(body) && "OK".equals(body)) {
          returnValue = true;
        }
      } catch (ClientProtocolException e) {
        GaiaLog.describeException(new SdkException("E", 1, 301, e));
      } catch (IOException e) {
        GaiaLog.describeException(new SdkException("E", 1, 90001, e));
      } finally {
        // Runs on success and on failure, releasing the connections of the client built for this
        // call.
        httpClient.getConnectionManager().shutdown();
      }
    }
    return returnValue;
  }

  @Override
  public final String getName() {
    return this.userId;
  }

  @Override
  public final void authorize(final Activity host, final CloseListener listener) {
    // iai_mtisessを読み込む
    Context context = host.getApplicationContext();
    String sessionValue = this.readCookieValue(context, "iai_mtisess");

    // セッションチェック
    if (this.checkSessionValid(context, sessionValue)) {
      // A server-confirmed session skips SSO entirely and logs in directly.
      LoginSession loginSession = new LoginSession(host, listener);
      loginSession.startLogin();
    } else {
      // SSO可否の判定
      boolean ssoAvailable = false;

      // The own app ID is compared below with the game mall's application ID; when they are equal,
      // the mall route is not offered.
      String mallAppId = context.getString(ResourceIds.forCurrentPlatform().getAppIdResId());
      String shopAppId = "";
      // A shop app ID resource of 0 means no shop app ID is configured, so shopAppId stays empty and the
      // shop check below fails.
      if (ResourceIds.forCurrentPlatform().getShopAppIdResId() != 0) {
        shopAppId = context.getString(ResourceIds.forCurrentPlatform().getShopAppIdResId());
      }

      // ショップ判定
      if (QualefenVersionChecker.isQualefenVersionSupported(context) && !Checks.isNullOrEmpty(shopAppId)) {
        ssoAvailable = true;
      }
      // 10078判定
      if (!ssoAvailable && App10078VersionChecker.isApp10078VersionSupported(context)
          && !EndpointResolver.getInstance().lookupUrl("gameMall_applicationId").equals(mallAppId)) {
        ssoAvailable = true;
      }

      // SSO is offered if the shop version check passes with a configured shop app ID, or the mall
      // version check passes and this app is not the game mall itself; otherwise normal login
      // starts.
      if (ssoAvailable) {
        // ダイアログを表示
        final ProgressDialog loadingDlg = new ProgressDialog(host);
        loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(host.getString(R.string.progress_dialog_loading));
        // Not cancelable, so the spinner stays until LoginFallbackTask or SsoCompleteTask
        // dismisses it.
        loadingDlg.setCancelable(false);
        loadingDlg.show();

        // Cookieにフラグを設定する(sso_flag)
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager.createInstance(host.getApplicationContext());
        // 追加するCookieを作る
        String cookieParams = String.format("sso_flag=%s; domain=.portal.example; path=/", "0");
        cookieManager.setCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"), cookieParams);
        CookieSyncManager.getInstance().sync();

        // SsoActivity起動
        Intent intent = new Intent(host.getApplicationContext(), SsoActivity.class);
        host.startActivity(intent);

        // Created on the thread calling authorize, so the tasks the poll thread posts run on this
        // thread's looper, not on the poll thread.
        Handler handler = new Handler();
        // Every shop keyword starts false; SsoCompleteTask and SsoRetryListener unbox the "shop"
        // and "mall" entries, so those keys must be among the keywords.
        Map checkedMap = new HashMap();

        for (String shopPkg : GaiaConfig.shopKeywords) {
          checkedMap.put(shopPkg, false);
        }
        // SsoActivityでCookieが設定されるまでポーリングする非同期処理を実行する
        Thread pollThread = new Thread(new SsoPollTask(this, host, handler, listener, checkedMap, loadingDlg));
        pollThread.start();

      } else {
        // 通常のログインを開始
        LoginSession loginSession = new LoginSession(host, listener);
        loginSession.startLogin();
      }
    }
  }

  /**
   * Internal URLs go to showPage and open in GaiaSubWebViewer; all other URLs open in
   * GaiaWebViewer, passed as the "url" extra.
   */
  @Override
  public final void postMessage(final Activity host, final String url) {

    // 内部URLかどうかで処理を分岐
    if (UrlChecker.isInternalUrl(url)) {
      this.showPage(host, url);
    } else {
      Intent intent = new Intent(host, GaiaWebViewer.class);
      intent.putExtra("url", url);
      host.startActivity(intent);
    }
  }

  /**
   * Fills the per-platform ResourceIds with the three passed IDs and the image IDs, then reads
   * those IDs with getString for environment, app ID and client tag. It then loads the OAuth keys
   * and leaves the platform disabled.
   */
  @Override
  public final void initialize(
      final Context context, final Integer resPlatform, final Integer resAppId, final Integer appTag) {

    // 開発モードの可否を設定
    DebugChecker.checkDebuggable(context);

    // 各種リソースIDを設定
    ResourceIds config = ResourceIds.forCurrentPlatform();
    config.setEnvironmentResId(resPlatform);
    config.setAppIdResId(resAppId);
    config.setClientTagResId(appTag);
    config.setLogoId();
    config.setLogoSmallId();
    config.setGameId();
    config.setGameDimId();
    config.setMenuId();
    config.setMenuDimId();
    config.setMypageId();
    config.setMypageSmallId();
    config.setBarId();
    config.setCloseId();
    config.setCloseDimId();
    config.setHeaderId();
    config.setBackId();
    config.setCloseMenuId();
    config.setMygameId();
    config.setMypageMenuId();
    config.setRefreshId();
    super.setResources(context.getResources());

    // エンドポイントURLの環境を設定
    super.setEnvironment(context.getString(resPlatform));

    // 各種IDを設定
    super.setAppId(context.getString(resAppId));
    super.setClientTag(context.getString(appTag));

    // 鍵情報を取得
    KeyManager keystore = KeyManager.getInstance();
    keystore.loadKeys();
    super.configureOAuth(keystore.consumerKey(), keystore.secretKey());

    super.setEnabled(false);

  }

  /**
   * Stores the value getName returns; getName gives null until this is called.
   */
  @Override
  public final void setPlatformId(final String userId) {
    this.userId = userId;
  }

  /**
   * With base agent "Mozilla/5.0 (Linux)", appId "123" and suffix "X", the result is "Mozilla/5.0
   * (Linux) gaia_appid(123) X".
   */
  @Override
  public final String buildUserAgent() {
    String userAgentAdd = EndpointResolver.getInstance().lookupUrl("user_agent_add");
    String ret = "gaia_appid(" + super.appId + ") " + userAgentAdd;
    // 開発環境の場合はUAの"sdk"を端末名に置き換える
    if (DebugChecker.getDebuggable()) {
      // In debug mode every "sdk" in the base agent is replaced by a fixed model name before the
      // suffix is added.
      return super.userAgent.replace("sdk", "HTCX06HT") + " " + ret;
    }
    return super.userAgent + " " + ret;
  }

  /**
   * External URLs are handed to postMessage; the rest open in GaiaSubWebViewer with the URL in the
   * "url" extra.
   */
  @Override
  public final void showPage(final Activity host, final String url) {

    // 遷移先URLが外部URLか否かで処理振り分け
    if (UrlChecker.isExternalUrl(url)) {
      this.postMessage(host, url);
    } else {
      Intent intent = new Intent(host, GaiaSubWebViewer.class);
      intent.putExtra("url", url);
      host.startActivity(intent);
    }
  }
}
