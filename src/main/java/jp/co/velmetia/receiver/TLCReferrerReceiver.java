/*
 * Turns a referrer extra into a stored cookie and an install event. handleReferrer splits the
 * referrer on '&' and keeps the first pair whose key equals lsid, ignoring case. It writes that
 * pair as a cookie with domain, expiry and path attributes for the configured URL and syncs the
 * store. It then sends the install event with the lsid value as the referrer, and
 * EventReporter.send reads the same cookie back.
 */
package jp.co.velmetia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import jp.co.velmetia.tapsdk.ApplicationEventUrl;
import jp.co.velmetia.tapsdk.CookieConfig;
import jp.co.velmetia.tapsdk.CookieKey;
import jp.co.velmetia.tracking.EventReporter;

/**
 * プロモーション経由のリファラを受けとる.
 * イベントを送出する.
 * Cookieの発行.
 */
public abstract class TLCReferrerReceiver extends BroadcastReceiver {
	/**
	 * プロモーションコードなら.
	 * 1...Cookieにlsidを発行する.
	 * 2...イベントを送出する.
	 */
	public final void handleReferrer(final Context context,
							final Intent intent) {
		// referrerの取得 ex) lsid=hoge
		String referrer = intent.getExtras().getString("referrer");
		// Stays empty when no lsid pair exists. The cookie then starts with '; domain=', and the
		// referrer sent is empty.
		String lsidStr = "";

		String[] refVarArr = referrer.split("&");

		for (int cnt = 0; cnt < refVarArr.length; cnt++) {
				// Limit -1 keeps empty parts, so 'lsid=' gives an empty value and a bare 'lsid'
				// gives a one-element array.
				String[] refVar = refVarArr[cnt].split("=", -1);
				String refKey = refVar[0];
				if (refKey.equalsIgnoreCase(CookieKey.LSID_KEY.getValue())) {
						// Lower-cases the key and cuts the value at its first ';', so 'LSID=ab;x'
						// becomes 'lsid=ab'.
						lsidStr = refKey.toLowerCase() + "=";
						if (refVar.length >= 2) {
								lsidStr += cookieValue(refVar[1]);
						}
						break;
				}
		}

		String[] lsidParts = lsidStr.split("=", -1);

		// クッキーに入れる
		CookieSyncManager.createInstance(context);
		 StringBuilder sb = new StringBuilder();

		 sb.append(lsidStr);
		 sb.append("; ");
		 sb.append(CookieKey.DOMAIN_KEY.getValue());
		 sb.append("=");
		 sb.append(CookieKey.DOMAIN_VALUE.getValue());

		 // 有効期限の指定
		 sb.append("; ");
		 sb.append(CookieKey.EXPIRES_KEY.getValue());
		 sb.append("=");
		 sb.append(CookieConfig.COOKIE_EXPIRES.getValue());

		 // クッキーのpath
		 sb.append("; ");
		 sb.append(CookieKey.PATH_KEY.getValue());
		 sb.append("=");
		 sb.append(CookieKey.PATH_VALUE.getValue());
		 CookieManager.getInstance().setCookie(CookieKey.COOKIE_URL.
				 getValue(), sb.toString());
		 CookieSyncManager.getInstance().sync();
		 // Takes the last '='-separated part of lsidStr, so 'lsid=ab' gives 'ab' and an empty
		 // lsidStr gives ''.
		 String eventParam = lsidParts[lsidParts.length - 1];

		EventReporter eventReporter = new EventReporter(context);
		eventReporter.setEventPath(ApplicationEventUrl.APPLICATION_INSTALL_URL
				.getEventPath());
		eventReporter.setEventValue(ApplicationEventUrl.APPLICATION_INSTALL_URL
				.getEventCode());

		// リファラと、インストールイベントを投げる
		eventReporter.setReferrer(eventParam); // referrerを設定
		eventReporter.send();
	}

	/**
	 * Cookie値として使える部分(最初の区切り文字まで)を返す.
	 * @param value
	 *            値
	 * @return Cookie値
	 */
	private static String cookieValue(final String value) {
		int end = value.indexOf(';');
		return end < 0 ? value : value.substring(0, end);
	}
}
