package com.qualefen.tracker.exception;

/**
 * ParamException.
 * <p>
 * </p>
 */
public final class ParamException extends TrackerException {
    /**
     * コンストラクタ。
     * <p>
     * </p>
     */
    public ParamException() {
        // A TrackerException subtype, so existing TrackerException handlers catch it too.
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
    public ParamException(final String detailMessage) {
        super(detailMessage);
    }
}
