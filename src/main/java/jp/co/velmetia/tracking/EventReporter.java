/*
 * Builds one tracker request per event. The constructor makes the tracker, setEventPath passes the
 * path to its setUid, and setEventValue stores the code. send then adds the parameters and calls
 * dispatch. send reads the lsid value from the cookie that TLCReferrerReceiver stores, then adds
 * subscriber id, local IP, OS release, version code, application kind and SDK version. The setters
 * must run before send.
 */
package jp.co.velmetia.tracking;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qualefen.tracker.Sdk4aTracker;

import jp.co.velmetia.tapsdk.CookieKey;
import jp.co.velmetia.tapsdk.SdkUtils;
import jp.co.velmetia.tapsdk.SdkVersion;

/**
 * SDK経由のイベントを送信する.
 */
public final class EventReporter {

	/** イベントコード. 0(install),1(start),2(replace) */
	private String eventValue = null;
	/** リファラ. */
	private String referrer = null;

	/** コンテキスト.*/
	private Context context = null;

	private Sdk4aTracker reporter = null;

	/**
	 * コンストラクタ.
	 * @param context
	 *             コンテキスト
	 */
	public EventReporter(final Context context) {
		this.context = context;

		// 送信管理クラスを生成
		reporter = new Sdk4aTracker(this.context);
	}

	/**
	 * 送信.
	 */
	public void send() {
		// ヘッダ部を設定
		if (eventValue != null) {
			// EVENT is left out when no code was set; the codes are 0 for install, 1 for start and
			// 2 for update.
			reporter.addParam("EVENT", eventValue); // "0"(install),"1"(start),"2"(replace)
		}

		 // createInstance must come before getInstance on CookieSyncManager.
		 CookieSyncManager.createInstance(context);
		 CookieSyncManager manager = CookieSyncManager.getInstance();
		 manager.startSync();
		 String cookie = CookieManager.getInstance().getCookie(
				 CookieKey.COOKIE_URL.getValue());

		 // Cookie内にLSIDがない場合は空文字
		 String lsidValue = "";
		 if (cookie != null) {
				 // Cookies come back as name=value pairs joined by ';'. Names are trimmed and
				 // matched ignoring case, and the first lsid wins: 'a=1; lsid=ab' gives ab, and a
				 // bare lsid gives an empty value.
				 String[] cookArr = cookie.split(";");

				 for (int cnd = 0; cnd < cookArr.length; cnd++) {
						String[] splitCooks = cookArr[cnd].split("=", -1);
						String splitCookKey = splitCooks[0].trim();
						if (splitCookKey
								 .equalsIgnoreCase(CookieKey.LSID_KEY.getValue())) {
								if (splitCooks.length >= 2) {
										lsidValue = splitCooks[1];
								}
								break;
						}
				 }

		 }
		 // lsid is always sent, and is empty when the cookie or the key is absent.
		 reporter.addParam(CookieKey.LSID_KEY.getValue(), lsidValue);

		 TelephonyManager phoneMgr = (TelephonyManager) context.
				 getSystemService(Context.TELEPHONY_SERVICE);

		 String imsi = null;
		 try {
			 // Without the phone permission, the call throws SecurityException and IMSI is sent as
			 // null.
			 imsi = phoneMgr.getSubscriberId();
		 } catch (SecurityException e) {
		 }
		 reporter.addParam("IMSI", imsi);
		 reporter.addParam("IP-ADDRESS", SdkUtils.getLocalIpAddress());
		 reporter.addParam("OS-RELEASE-NUMBER", Build.VERSION.RELEASE);
		 reporter.addParam("APPLI-VERSION-CODE", SdkUtils.getVersionCode(context));
		 // An empty string means the key or the tapsdk bundle was not found, so the kind falls
		 // back to 01.
		 String appliKind = SdkUtils.getResourceString("tapsdk.application.kind");
		 if (appliKind.equals("")) {
				appliKind = "01";
		 }
		 reporter.addParam("APPLI-KIND", appliKind);
		 reporter.addParam("TLCSDK_VER", SdkVersion.VERSION.getValue());
		 reporter.dispatch();
	}

	/**
	 * イベントコード設定.
	 * 0(install),1(start),2(replace)
	 *
	 * @param eventValue
	 *            イベントバリュー
	 */
	public void setEventValue(final String eventValue) {
		this.eventValue = eventValue;
	}

	/**
	 * プロモーションから渡されるリファラ.
	 * @param referrer
	 *            リファラ
	 */
	public void setReferrer(final String referrer) {
		this.referrer = referrer;
	}

	/**
	 * イベントパス設定.
	 * @param eventPath
	 *            イベントパス
	 */
	public void setEventPath(final String eventPath) {
		// 送信対象URLをset
		reporter.setUid(eventPath);
	}
}
