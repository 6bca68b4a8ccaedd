package com.qualefen.itembox.sdk.commons.logging;

/**
 * ログレベルを示す列挙値です。
 * 
 */
enum LogLevel {

	/**
	 * エラーレベルを示します。
	 */
	ERROR(1),

	/**
	 * 警告レベルを示します。
	 */
	WARN(2),

	/**
	 * 情報的なレベルを示します。
	 */
	INFO(3),

	/**
	 * デバッグレベルを示します。
	 */
	DEBUG(4),

	/**
	 * 詳細表示レベルを示します。
	 */
	VERBOSE(5);

	/**
	 * 優先度です。
	 */
	private int priority;

	/**
	 * 優先度を指定してログレベルを作成します。
	 * 
	 * @param priority
	 *            優先度
	 */
	LogLevel(final int priority) {
		// A lower number is more severe: ERROR is 1 and VERBOSE is 5.
		this.priority = priority;
	}

}
