/*
 * Decrypts AES/CBC/PKCS5 ciphertext into a UTF-8 string, building the key from the last 16
 * characters of the key string in reverse order after prefixing a fixed 16-character string to
 * keys shorter than 16; any failure yields null.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {

    /**
     * 暗号文を復号化.
     * @param cipher 暗号文
     * @param iv 初期化ベクトル
     * @param key 鍵文字列
     * @return 復号文
     */
    public static String decryptAes(final byte[] cipher, final String iv, final String key) {
        String plain = null;
        try {
            byte[] ivByte = iv.getBytes("UTF-8");

            String keyStr = key;
            if (key.length() < 16) {
                keyStr = "1234567890123456" + key;
            }
            // リバース
            char[] keyByte = new char[16];
            // Copies the last 16 characters in reverse, so a key "abc" becomes "cba" followed by
            // 13 reversed prefix characters.
            for (int i = 0; i < 16; i++) {
                keyByte[i] = keyStr.charAt(keyStr.length() - 1 - i);
            }

            byte[] generatedKey = new String(keyByte).getBytes("UTF-8");
            final SecretKeySpec key2 = new SecretKeySpec(generatedKey, "AES");
            final IvParameterSpec iv2 = new IvParameterSpec(ivByte);

            final Cipher c2 = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Throws, and so yields null, unless the IV and the derived key each encode to 16
            // UTF-8 bytes.
            c2.init(Cipher.DECRYPT_MODE, key2, iv2);
            plain = new String(c2.doFinal(cipher), "UTF-8");
        } catch (Exception e) {
        }
        return plain;
    }

}
