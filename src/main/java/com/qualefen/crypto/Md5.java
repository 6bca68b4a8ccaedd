/*
 * Computes the MD5 digest of a byte array and returns it as lowercase hex, two digits per byte, so
 * 32 characters for the 16-byte digest. It returns an empty string when MD5 is unavailable.
 */
package com.qualefen.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * MD5ハッシュ。
 */
public final class Md5 {

    /**
     * 与えられたコンテンツからmd5ハッシュ値を16進数文字列で計算する。
     * 
     * @param content
     *            入力コンテンツ
     * @return 入力されたコンテンツに基づき16進数で計算されたハッシュ値
     */
    public static String md5Hex(final byte[] content) {

        String md5hex = "";
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return md5hex;
        }

        md.update(content);

        byte[] digestBytes = md.digest();
        StringBuffer hexStringBuffer = new StringBuffer();

        for (int i = 0; i < digestBytes.length; i++) {
            // Bytes below 0x10 get a leading zero so each byte stays two digits: 0x0a becomes
            // "0a", not "a".
            if ((digestBytes[i] & 0xff) < 0x10) {
                hexStringBuffer.append("0" + Integer.toHexString(digestBytes[i] & 0xff));
            } else {
                hexStringBuffer.append(Integer.toHexString(digestBytes[i] & 0xff));
            }
        }

        md5hex = hexStringBuffer.toString();
        return md5hex;
    }
}
