package jp.co.velmetia.tapsdk;

/**
 * CookieConfigクラス.
 */
public enum CookieConfig {
	/**Cookieエクスピアー.*/
	COOKIE_EXPIRES("Tue, 31 Dec 2030 00:00:00 GMT");

	/**バリュー.*/
	private String value;

	/**
	 * コンストラクタ.
	 * @param value
	 */
	private CookieConfig(final String value) {
		// Fixed expiry written as the cookie expires attribute in HTTP date format.
		this.value = value;
	}

	/**
	 * バリュー取得.
	 * @return バリュー
	 */
	public final String getValue() {
		return value;
	}
}
