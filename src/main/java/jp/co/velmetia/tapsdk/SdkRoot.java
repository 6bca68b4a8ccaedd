package jp.co.velmetia.tapsdk;

/**
 * SdkRootクラス.
 */
public final class SdkRoot {
	/**
	 * デフォルトコンストラクタ.
	 */
	public SdkRoot() {
	}
}
