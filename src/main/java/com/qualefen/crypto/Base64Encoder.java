package com.qualefen.crypto;

/**
 * base64エンコーダー (標準アルファベット)。
 * <p>
 * 出力先 {@link Base64Coder#output} は呼び出し側が必要な長さで用意する。
 * </p>
 */
class Base64Encoder extends Base64Coder {

    /**
     * 最終ブロックを '=' で4文字に揃えるかどうか。
     */
    public boolean padding = true;

    /**
     * 入力57バイト (出力76文字) ごとに改行するかどうか。
     */
    public boolean breakLines = false;

    /**
     * 改行を CRLF にするかどうか (false なら LF)。
     */
    public boolean crlf = false;

    /**
     * 入力の先頭 len バイトをエンコードして output に書き込む。
     */
    public void process(final byte[] input, final int len) {
        // Android's Base64 pads and wraps lines by default, so padding and breakLines only clear
        // the matching NO_ flag. CRLF matters only when lines break.
        int flags = (padding ? 0 : android.util.Base64.NO_PADDING)
                | (breakLines ? 0 : android.util.Base64.NO_WRAP)
                | (crlf ? android.util.Base64.CRLF : 0);
        byte[] encoded = android.util.Base64.encode(input, 0, len, flags);
        // output must hold encoded.length bytes or arraycopy throws. For example, 10 input bytes
        // with padding need 16.
        System.arraycopy(encoded, 0, output, 0, encoded.length);
        outputLength = encoded.length;
    }
}
