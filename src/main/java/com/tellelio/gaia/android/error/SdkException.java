package com.tellelio.gaia.android.error;

/**
 * GAIA SDK例外
 */
public final class SdkException extends Exception {

	private int group, subCode, code;
	private String prefix;

	@SuppressWarnings("unused")
	private SdkException() {
	}

	/**
	 * 例外を作成する。
	 *
	 * @param prefix
	 *            プレフィックス
	 * @param group
	 *            グループ
	 * @param code
	 *            コード
	 * @param cause
	 *            原因
	 */
	public SdkException(String prefix, int group, int code, Throwable cause) {
		super(cause);
		this.prefix = prefix;
		this.group = group;
		this.subCode = 0;
		this.code = code;
	}

	/**
	 * 例外を作成する。
	 *
	 * @param prefix
	 *            プレフィックス
	 * @param detailMessage
	 *            エラーメッセージ
	 */
	public SdkException(String prefix, String detailMessage) {
		super(detailMessage);
		this.prefix = prefix;
		this.group = 0;
		this.subCode = 0;
		this.code = 90002;
	}

	/**
	 * Pads group to 2, subCode to 3 and code to 5 digits after the prefix. For example, "E", 0, 0,
	 * 101 gives "E0000000101". Wider values are not cut, so the code gets longer.
	 */
	public final String getErrorCode() {
		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		sb.append(String.format("%1$02d%2$03d%3$05d", group, subCode, code));
		return sb.toString();
	}

}
