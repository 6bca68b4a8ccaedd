package com.qualefen.tracker.exception;

/**
 * TrackerException.
 * <p>
 * すべての計測例外の基底例外。
 * </p>
 */
public class TrackerException extends Exception {

    /**
     * コンストラクタ。
     * <p>
     * </p>
     */
    public TrackerException() {
        // Base of all tracker exceptions, so catching it also catches ParamException.
        super();
    }

    /**
     * コンストラクタ。
     * <p>
     * </p>
     * 
     * @param detailMessage
     *            詳細メッセージ
     */
    public TrackerException(final String detailMessage) {
        super(detailMessage);
    }
}
