/*
 * Base64-encodes a byte array into a US-ASCII string. The output buffer is sized up front from the
 * encoder's padding, breakLines and crlf flags, then a Base64Encoder fills it.
 */
package com.qualefen.crypto;

import java.io.UnsupportedEncodingException;

/**
 * base64 エンコード/デコード。
 */
public class Base64 {

    private Base64() {
    }

    /**
     * バイト配列のコンテンツ base64 エンコードする。
     * 
     * @param data
     *            入力コンテンツ
     * @return base64エンコードされたコンテンツ
     */
    public static String encode(final byte[] data) {

        String s;

        try {
            int len = data.length;
            Base64Encoder t = new Base64Encoder();
            int olen = len / 3 * 4;

            // 最終ブロックのパッド処理
            if (t.padding) {
                // Example with padding: 10 bytes give 10/3*4 = 12, plus 4 for the partial block,
                // so 16 chars. Without padding the remainder 1 adds 2, giving 14.
                olen += len % 3 > 0 ? 4 : 0;
            } else {
                switch (len % 3) {
                case 1: {
                    olen += 2;
                    break;
                }
                case 2: {
                    olen += 3;
                    break;
                }
                default:
                    break;
                }
            }

            // For 10 input bytes, (10-1)/57+1 = 1 break is counted, which is 2 bytes with crlf.
            // Empty input counts none.
            if (t.breakLines && len > 0) {
                // 入力57バイトごとの改行分を加算
                olen += ((len - 1) / 57 + 1) * ((t.crlf) ? 2 : 1);
            }

            t.output = new byte[olen];
            t.process(data, len);
            assert (t.outputLength == olen);

            byte[] ba = t.output;
            s = new String(ba, "US-ASCII");
        } catch (UnsupportedEncodingException uee) {
            throw new AssertionError(uee);
        }

        return s;
    }
}
