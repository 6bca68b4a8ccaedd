package jp.co.velmetia.tapsdk;

/**
 * SDKバージョンクラス.
 */
public enum SdkVersion {
		/** SDKバージョン.*/
		VERSION("1.6.0");

		/**バージョン値.*/
		private String value;

		/**
		 * コンストラクタ.
		 * @param value
		 *            バージョン
		 */
		private SdkVersion(final String value) {
			// Sent as TLCSDK_VER with every event.
			this.value = value;
		}

		/**
		 * バージョン取得.
		 * @return バージョン
		 */
		public final String getValue() {
			return this.value;
		}
	}
