package jp.co.taldelix.igp;

enum TapStyle {
    TAP_STYLE_NONE, TAP_STYLE_SINGLE, TAP_STYLE_DOUBLE;

    /**
     * コンストラクタ
     */
    private TapStyle() {
    }

}
