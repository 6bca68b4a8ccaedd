package com.tellelio.gaia.android.sdk.restful.core.update.task;

/**
 * リスナー<br>
 * タスクから呼び出すことが出来るアクティビティへのインターフェースです。
 *
 */
public abstract class TaskListener {

	/**
	 * 最新APP
	 */
	public static final int FLAG_NO_UPDATE = 0x0102;

	/**
	 * 更新APP
	 */
	public static final int FLAG_YES_UPDATE = 0x0101;

	/**
	 * APKファイル取得成功
	 */
	public static final int FLAG_SAVE_SUCCESS = 0x0001;

	/**
	 * APKファイル取得失敗
	 */
	public static final int FLAG_SAVE_ERROR = 0x0002;

	/**
	 * ネットワーク未接続
	 */
	public static final int FLAG_NEED_NETWORK = 0x0103;

	/**
	 * キャンセル可否
	 */
	private boolean cancelled;

	/**
	 * プログレスを表示<br>
	 * タスク開始前に実行されます。
	 */
	public void showProgress() {}

	/**
	 * 処理結果を表示します。
	 * @param flag	結果フラグ
	 */
	public void onResult(Integer flag) {}

	/**
	 * キャンセル判定を行います。
	 * @return　キャンセル
	 */
	protected final boolean isCancelled() {
		// This becomes true only through setCancelled, and nothing shown resets it. Each task is
		// given a new listener.
		return cancelled;
	}

	/**
	 * キャンセル状態を記憶します。
	 * @param cancelled	キャンセル可否
	 */
	protected void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
