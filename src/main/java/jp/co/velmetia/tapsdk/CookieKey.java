package jp.co.velmetia.tapsdk;

/**
 * CookieKeyクラス.
 */
public enum CookieKey {
		/**Cookie URL.*/
		COOKIE_URL("cookie.tracking.example"),
		/**キー.*/
		LSID_KEY("lsid"),
		/**ドメインキー.*/
		DOMAIN_KEY("domain"),
		/**パスキー.*/
		PATH_KEY("path"),
		/**マックスエイジキー.*/
		MAX_AGE_KEY("max-age"),
		/**エクスピアーキー.*/
		EXPIRES_KEY("expires"),
		/**ドメインバリュー.*/
		DOMAIN_VALUE(".tracking.example"),
		/**パスバリュー.*/
		PATH_VALUE("/");

		/**バリュー.*/
		private String value;

		/**
		 * コンストラクタ.
		 * @param value
		 *            バリュー
		 */
		private CookieKey(final String value) {
			// Names and values used to build the lsid cookie in TLCReferrerReceiver, which
			// EventReporter reads back from COOKIE_URL.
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
