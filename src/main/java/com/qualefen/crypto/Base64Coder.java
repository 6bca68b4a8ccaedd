package com.qualefen.crypto;

/**
 * base64コーダーを抽象化したクラス。
 */
abstract class Base64Coder {

    /**
     * パディング部分を含むエンコード時の出力結果。
     */
    public byte[] output;

    /**
     * 出力済みのバイト数。
     */
    public int outputLength;
}
