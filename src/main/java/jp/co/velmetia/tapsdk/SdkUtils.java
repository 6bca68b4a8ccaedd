/*
 * Static helpers behind EventReporter's parameters: the first usable network address, the app's
 * version code and a string from the tapsdk resource bundle. Each returns an empty string instead
 * of failing on the errors it catches.
 */
package jp.co.velmetia.tapsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * ユーティリティクラス.
 */

public final class SdkUtils {
	/**
	 * デフォルトコンストラクタ.
	 */
	public SdkUtils() {
	}

	/**
	 * IP取得.
	 * @return IP
	 */
	public static String getLocalIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> networkInterfaceEnum =
	              NetworkInterface.getNetworkInterfaces();
	              networkInterfaceEnum.hasMoreElements();) {

	            NetworkInterface netInterface =
	                networkInterfaceEnum.nextElement();

	              for (Enumeration<InetAddress> nifEnum =
	                  netInterface.getInetAddresses();
	                  nifEnum.hasMoreElements();) {

	                  InetAddress inetAddress = nifEnum.nextElement();
	                  String address = inetAddress.getHostAddress();
	                  // Skips loopback, link-local and wildcard addresses and returns the first
	                  // other address in enumeration order, as IPv4 or IPv6 text. If every address
	                  // is skipped, the result is empty.
	                  if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
	                                 && !inetAddress.isAnyLocalAddress()) {
	                      return address;
	                   }
	                }
	          }
	    } catch (IOException e) {
	    	// A SocketException from the interface lookup is an IOException, so a lookup failure
	    	// yields the empty string.
	    	return "";
	    }
	    return "";
	  }

	/**
	 * バージョンコード取得.
	 * @param context
	 *            コンテキスト
	 * @return バージョンコード
	 */
	public static String getVersionCode(final Context context) {
		PackageManager packageManager = context.getPackageManager();

		String versionCode = "";
		try {
			PackageInfo pi = packageManager.getPackageInfo(
					 context.getPackageName(), PackageManager.GET_META_DATA);
			// The integer version code as text, so 12 becomes "12"; an unknown package leaves the
			// result empty.
			versionCode = Integer.toString(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
	}

	/**
	 * リソース取得.
	 * @param eventName
	 *            リソースキー
	 * @return リソース
	 */
	public static String getResourceString(final String eventName) {
		String value = "";
		try {
			// A missing bundle or key throws MissingResourceException, which is printed and leaves
			// the empty string.
			ResourceBundle rb = ResourceBundle.getBundle("tapsdk");
			value = rb.getString(eventName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}
}
