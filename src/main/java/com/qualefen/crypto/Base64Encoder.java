package com.qualefen.crypto;

/**
 * base64エンコーダー (標準アルファベット)。
 * <p>
 * 出力先 {@link Base64Coder#output} は呼び出し側が必要な長さで用意する。
 * </p>
 */
class Base64Encoder extends Base64Coder {

    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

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
        int op = 0;
        for (int i = 0; i < len; i += 3) {
            int n = len - i;
            int b = (input[i] & 0xff) << 16;
            if (n > 1) {
                b |= (input[i + 1] & 0xff) << 8;
            }
            if (n > 2) {
                b |= input[i + 2] & 0xff;
            }
            output[op++] = ALPHABET[(b >> 18) & 0x3f];
            output[op++] = ALPHABET[(b >> 12) & 0x3f];
            if (n > 1) {
                output[op++] = ALPHABET[(b >> 6) & 0x3f];
            } else if (padding) {
                output[op++] = '=';
            }
            if (n > 2) {
                output[op++] = ALPHABET[b & 0x3f];
            } else if (padding) {
                output[op++] = '=';
            }
            // 57バイトの行の終わり、または最終行の終わりで改行
            if (breakLines && ((i + 3) % 57 == 0 || i + 3 >= len)) {
                if (crlf) {
                    output[op++] = '\r';
                }
                output[op++] = '\n';
            }
        }
        outputLength = op;
    }
}
