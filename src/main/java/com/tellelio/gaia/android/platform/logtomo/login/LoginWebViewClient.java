/*
 * Drives the login WebDialog. It shows the owner's spinner while a page loads and intercepts two
 * callback URL prefixes. On the OAuth callback it merges the WebView cookies back into the HTTP
 * client and lets the platform finish OAuth and load the current user. It then closes both dialogs
 * and reports 2 on success or 1 on failure. On the registration callback it reloads the original
 * login URL; any other URL is left for the WebView to load.
 */
package com.tellelio.gaia.android.platform.logtomo.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellelio.gaia.android.error.SdkException;
import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.GaiaLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * ログイン画面のWebViewClient
 *
 */
final class LoginWebViewClient extends WebViewClient {

	private LoginSession owner;
	/**
	 * This is the URL that startLogin opened.
	 */
	private final String startUrl;

	LoginWebViewClient(LoginSession owner, String startUrl) {
		super();
		this.owner = owner;
		this.startUrl = startUrl;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		owner.progressDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		owner.progressDialog.show();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Both prefixes are looked up again on every URL load.
		final String callbackUrl = EndpointResolver.getInstance().lookupUrl("oauth_callback_url");
		final String registCallbackUrl = EndpointResolver.getInstance().lookupUrl("regist_callback_url");
		if (url.startsWith(callbackUrl)) {
			// HTTPクライアントとWebViewのCookieを統合してHTTPクライアントへ設定し直す
			Map httpCookieMap = new HashMap();
			List<Cookie> httpCookieList = owner.httpClient.getCookieStore().getCookies();
			for (Cookie cookie : httpCookieList) {
				httpCookieMap.put(cookie.getName(), cookie.getValue());
			}
			String cookie = owner.cookieManager.getCookie(EndpointResolver.getInstance().lookupUrl(
					"gaia_cookie_full_domain"));
			if (cookie != null) {
				for (String token : cookie.split(";")) {
					// The limit of 2 keeps any "=" inside a value intact. Tokens with no "=" are
					// skipped.
					String[] values = token.trim().split("=", 2);
					if (values.length == 2) {
						httpCookieMap.put(values[0], values[1]);
					}
				}
			}
			// The store is cleared and rebuilt, so every cookie ends up with the
			// gaia_cookie_domain domain and path "/".
			owner.httpClient.getCookieStore().clear();
			for (Object key : httpCookieMap.keySet()) {
				String value = (String) httpCookieMap.get(key);
				BasicClientCookie httpCookie = new BasicClientCookie((String) key, value);
				httpCookie.setDomain(EndpointResolver.getInstance().lookupUrl("gaia_cookie_domain"));
				httpCookie.setPath("/");
				owner.httpClient.getCookieStore().addCookie(httpCookie);
			}

			try {
				GaiaPlatform platform = PlatformLoader.getInstance();
				try {
					// The platform is enabled only if the callback succeeds. Each OAuth failure
					// disables it and becomes an SdkException. For example, code 104 formats as
					// "E" + "00" + "000" + "00104" = "E0000000104".
					platform.handleOAuthCallback(url);
					platform.setEnabled(true);
				} catch (OAuthMessageSignerException e) {
					platform.setEnabled(false);
					throw new SdkException("E", 0, 101, e);
				} catch (OAuthNotAuthorizedException e) {
					platform.setEnabled(false);
					throw new SdkException("E", 0, 104, e);
				} catch (OAuthExpectationFailedException e) {
					platform.setEnabled(false);
					throw new SdkException("E", 0, 101, e);
				} catch (OAuthCommunicationException e) {
					platform.setEnabled(false);
					throw new SdkException("E", 0, 103, e);
				}
				// An SdkException from here, like those thrown above, goes to the outer catch.
				platform.loadCurrentUser();
			} catch (SdkException e) {
				GaiaLog.logException(e);
				owner.progressDialog.dismiss();
				owner.loginRequest.dismiss();
				owner.listener.onResult(1);
				// Returning true keeps the WebView from loading the callback URL itself.
				return true;
			}

			owner.progressDialog.dismiss();
			owner.loginRequest.dismiss();
			owner.listener.onResult(2);
			return true;
		} else if (url.startsWith(registCallbackUrl)) {
			// The original login page is loaded again in the same dialog instead of the
			// registration callback URL.
			owner.loginRequest.showUrl(startUrl);
			return true;
		}

		// Returning false lets the WebView load the URL normally.
		return false;
	}
}
