package jp.co.velmetia.tapsdk;

/**
 * ApplicationEventUrlクラス.
 */
public enum ApplicationEventUrl {
		/**アプリインストール時.*/
		APPLICATION_INSTALL_URL("0"  , "TapSdk/ApplicationInstallEvent"),
		/**アプリ起動時.*/
		APPLICATION_START_URL("1", "TapSdk/ApplicationStartEvent"),
		/**アプリアップデート時.*/
		APPLICATION_UPDATE_URL("2" , "TapSdk/ApplicationReplacedEvent");

		/**イベント コード.*/
		private String eventCode;
		/**イベント パス.*/
		private String eventPath;

		/**
		 * コンストラクタ.
		 * @param eventCode
		 *            イベントコード
		 * @param eventPath
		 *            イベントパス
		 */
		private ApplicationEventUrl(final String eventCode,
										final String eventPath) {
			// The code is sent as the EVENT parameter, and the path is passed to setEventPath.
			this.eventCode = eventCode;
			this.eventPath = eventPath;
		}

		/**
		 * イベントコード取得.
		 * @return コード
		 */
		public final String getEventCode() {
			return eventCode;
		}

		/**
		 * イベントパス取得.
		 * @return パス
		 */
		public final String getEventPath() {
			return eventPath;
		}
	}
