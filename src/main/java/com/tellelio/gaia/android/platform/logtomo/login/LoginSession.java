/*
 * Sets up and starts a login session. The constructor prepares a spinner dialog that cannot be
 * cancelled, turns on WebView cookie sync, and gives a new Apache HTTP client and the WebView user
 * agent to the platform singleton. startLogin then asks the platform for a token URL, copies the
 * HTTP client's cookies into the WebView cookie store, and opens the URL in a WebDialog driven by
 * LoginWebViewClient. The fields are package-visible so that LoginWebViewClient can reach the
 * dialog, the client, the cookie manager and the listener.
 */
package com.tellelio.gaia.android.platform.logtomo.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.tellelio.gaia.android.error.SdkException;
import com.tellelio.gaia.android.sdk.CloseListener;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.GaiaLog;
import com.tellelio.gaia.android.sdk.util.WebDialog;

import java.util.List;

import jp.co.velmetia.android.app10116.R;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ログイン(ユーザー認証)画面のセッションクラス。
 */
public final class LoginSession {

	/**
	 * LoginWebViewClient shows this on each page start and dismisses it on each page finish.
	 */
	ProgressDialog progressDialog;
	WebDialog loginRequest;
	/**
	 * The same instance is handed to the platform, so cookies set during requestToken land in this
	 * client's store, and startLogin reads that store.
	 */
	DefaultHttpClient httpClient;
	CookieManager cookieManager;
	CloseListener listener;

	private Context context;

	/**
	 * ログインセッションインスタンスを生成する。
	 *
	 * @param context 対応コンテキスト
	 * @param listener クローズリスナ
	 */
	public LoginSession(Context context, CloseListener listener) {

		this.context = context;
		this.listener = listener;

		progressDialog = new ProgressDialog(this.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(this.context.getString(R.string.progress_dialog_loading));
		progressDialog.setCancelable(false);
		cookieManager = CookieManager.getInstance();

		// The sync manager must exist before startLogin and LoginWebViewClient call getInstance()
		// on it.
		CookieSyncManager.createInstance(this.context);
		CookieSyncManager.getInstance().startSync();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeExpiredCookie();


		httpClient =  new DefaultHttpClient();
		PlatformLoader.getInstance().setHttpClient(httpClient);
		// The platform's HTTP requests send the same user agent string as the WebView.
		PlatformLoader.getInstance().setUserAgent(new WebView(context).getSettings().getUserAgentString());

	}

	/**
	 * ログイン処理を開始する。
	 */
	public final void startLogin() {

		String url;

		try{
			// Example: a token URL U and the name "abc" give U + "&psid=abc". A null or empty name
			// appends nothing.
			url = PlatformLoader.getInstance().requestToken();
			url += PlatformLoader.getInstance().getName() != null && !PlatformLoader.getInstance().getName().equals("") ? "&psid=" + PlatformLoader.getInstance().getName() : "";
		}catch(SdkException e) {
			GaiaLog.logException(e);
			// On failure the listener gets 1 and no dialog is opened. LoginWebViewClient reports
			// its own failures with the same value.
			listener.onResult(1);
			return;
		}

		// Each cookie is copied only as name=value against the full-domain URL, so the WebView
		// page sends the session from the token request. The HTTP cookie's domain and path are not
		// carried over.
		List<Cookie> httpCookieList = httpClient.getCookieStore().getCookies();
		for (Cookie cookie : httpCookieList) {
		    String cookieStr = cookie.getName() + "=" + cookie.getValue();
		    cookieManager.setCookie(EndpointResolver.getInstance().lookupUrl(
					"gaia_cookie_full_domain"), cookieStr);
	    }
		CookieSyncManager.getInstance().sync();
		loginRequest = new WebDialog(context);
		loginRequest.setCloseListener(listener);
		// The start URL is passed along so the registration callback can reload it.
		loginRequest.setWebViewClient(new LoginWebViewClient(this, url));
		loginRequest.showUrl(url);
	}

}
