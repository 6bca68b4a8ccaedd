/*
 * Tap kinds for IGPBaseView, which sets DOUBLE and NONE to pair its double-tap callbacks.
 */
package jp.co.taldelix.igp;

/**
 * 押下種類
 */
enum TapStyle {
    TAP_STYLE_NONE, TAP_STYLE_SINGLE, TAP_STYLE_DOUBLE;

    /**
     * コンストラクタ
     */
    private TapStyle() {
    }

}
