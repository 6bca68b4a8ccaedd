/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text, or null when the cipher step fails. encryptToBase64 turns all three strings into bytes,
 * passes them to encrypt, and Base64-encodes the result only when it is not null.
 */
package com.qualefen.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 暗号化。
 * 
 */
public final class Aes {

    /**
     * 与えられたデータをAES暗号化し、base64エンコードする。
     * 
     * @param clearText
     *            暗号化される情報
     * @param secretKey
     *            暗号化キー
     * @param initVector
     *            初期化ベクトル
     * @return 暗号化されたデータ。失敗時は{@code null}
     */
    public static String encryptToBase64(
            final String clearText, final String secretKey, final String initVector) {

        // getBytes() uses the platform default charset. AES needs a 16, 24 or 32 byte key and CBC
        // a 16 byte IV, so strings of other byte lengths fail in init and end as null.
        byte[] enc = encrypt(
                initVector.getBytes(), secretKey.getBytes(), clearText.getBytes());

        // Null here means encrypt caught one of its listed exceptions.
        if (enc == null) {
            return null;
        }

        return Base64.encode(enc);
    }

    private static byte[] encrypt(
            final byte[] iv, final byte[] secret, final byte[] clearData) {

        byte[] enc = null;

        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(secret, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            enc = cipher.doFinal(clearData);

        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (BadPaddingException e) {
        }
        // enc is assigned only by doFinal, so it is still null if any caught exception was thrown
        // before that.
        return enc;
    }
}
