/*
 * Callbacks an AdView listener receives for loaded, no ad, exception, and a finished expanded-ad
 * load.
 */
package jp.co.dorvalio.smarti.android;

public interface AdListener2 {

	/**
	 * このリスナと関連付けられているAdViewが広告を読み込み終えたときに呼び出されます。
	 */
	void onAdLoaded();

	/**
	 * 取得できる広告が無かったときに呼び出されます。
	 */
	void onAdNothing();

	/**
	 * 広告の取得や表示に失敗したときに呼び出されます。
	 * 
	 * @param e
	 *            発生した例外
	 */
	void onException(Exception e);

	/**
	 * 拡大広告の読み込みが終わったときに呼び出されます。
	 */
	void onInteractiveAdExpand();

}
