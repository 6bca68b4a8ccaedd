/*
 * Provides static helpers for hex encoding, message digests, password-based encryption and Java
 * serialization. encrypt derives a key from a password with PBEWithMD5AndDES and the shared static
 * parameter spec, encrypts the platform-default bytes of the text, and hex-encodes the result
 * through byteToString. decrypt reverses this through stringToByte, so a string comes back only
 * with the same key and the same parameter spec. md5 and digest hash text and hex-encode it in the
 * same two-lowercase-digits-per-byte format. byteToObject and objectToByte convert between objects
 * and Java serialization bytes.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;

/**
 * 暗号関係ユーティリティクラス.
 * 
 * 
 */
public class CryptUtil {

    /** サルト */
    private static final byte[] salt = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };
    /** イテレーションカウント(暗号化・復号の強度) */
    private static final int iterCount = 128;
    /** パラメータ */
    private static final PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterCount);

    /**
     * byte配列を、Objectに変換する.
     * 
     * @param bytes byte配列
     * @return Object
     */
    public static Object byteToObject(final byte[] bytes) {

        Object obj = null;
        try {
            // The input is copied through a ByteArrayOutputStream and read back with toByteArray
            // before deserializing.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                bos.write(bytes);
            } finally {
                bos.close();
            }

            // The ObjectInputStream constructor reads the stream header right away, so bytes that
            // are not serialization data fail here with an IOException that the outer catch
            // rethrows, rather than yielding null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
                    bos.toByteArray()));
            try {
                try {
                    // Failures while reading the object, including a class missing from the class
                    // path, are swallowed, and obj stays null.
                    obj = ois.readObject();
                } catch (IOException e) {
                    // 読み込めない場合はnullを返す
                } catch (ClassNotFoundException e) {
                    // 読み込めない場合はnullを返す
                }
            } finally {
                ois.close();
            }
        } catch (IOException e) {
            // Only the exception's text is kept in the RuntimeException; the original cause object
            // is not attached.
            throw new RuntimeException(e.toString());
        }

        return obj;
    }

    /**
     * byte配列を、Stringに変換する.
     * 
     * @param value byte配列
     * @return byte 文字列
     */
    public static String byteToString(final byte[] value) {
        // Each byte becomes two lowercase hex digits via toHexString, so the output is twice the
        // input length; for example {0x0F, (byte) 0xA0} gives "0fa0".
        StringBuffer sbResult = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            sbResult.append(toHexString(value[i]));
        }
        return sbResult.toString();
    }

    /**
     * 文字列を復号する.
     * 
     * @param crypted 暗号文字列
     * @param key キーとなる文字列
     * @return 復号された文字列
     * @throws InvalidAlgorithmParameterException InvalidAlgorithmParameterException
     * @throws InvalidKeyException InvalidKeyException
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     * @throws InvalidKeySpecException InvalidKeySpecException
     * @throws BadPaddingException BadPaddingException
     * @throws IllegalBlockSizeException IllegalBlockSizeException
     * @throws NoSuchPaddingException NoSuchPaddingException
     */
    public static String decrypt(final String crypted, final String key)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Expects the even-length lowercase or uppercase hex form that encrypt produces.
        byte[] cryptedString = CryptUtil.stringToByte(crypted);

        // The key is derived from the password characters, exactly as in encrypt; a different
        // password gives a different key.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray());
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey secretKey = keyFac.generateSecret(pbeKeySpec);

        // 暗号化・復号暗号器の生成と初期化
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        // Must use the same pbeParamSpec as encrypt, or the derived key and IV will not match.
        pbeCipher.init(Cipher.DECRYPT_MODE, secretKey, pbeParamSpec);

        // A wrong key or corrupted text can fail here with BadPaddingException, or with
        // IllegalBlockSizeException when the byte count is not a multiple of the 8-byte DES block.
        byte[] resultString = pbeCipher.doFinal(cryptedString);

        // Decodes with the platform default charset, matching plain.getBytes() in encrypt, so a
        // round trip assumes both sides use the same default charset.
        return new String(resultString);
    }

    /**
     * ダイジェスト値を取得する.
     * 
     * @param strSrc 文字列
     * @param algorithm アルゴリズム
     * @return ダイジェスト値
     */
    public static String digest(final String strSrc, final String algorithm) {
        // Stays null when the algorithm name is unknown, unlike md5, which returns "" on failure.
        String strResult = null;

        try {
            // The algorithm name goes straight to MessageDigest.getInstance, for example "SHA-1"
            // for 20 bytes and 40 hex characters; the text is hashed in the platform default
            // charset.
            strResult = CryptUtil.byteToString(MessageDigest.getInstance(algorithm).digest(
                    strSrc.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return strResult;
    }

    /**
     * 文字列を暗号化する.
     * 
     * @param plain 平文文字列
     * @param key キーとなる文字列
     * @return 暗号化された文字列
     * @throws InvalidAlgorithmParameterException InvalidAlgorithmParameterException
     * @throws InvalidKeyException InvalidKeyException
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     * @throws InvalidKeySpecException InvalidKeySpecException
     * @throws BadPaddingException BadPaddingException
     * @throws IllegalBlockSizeException IllegalBlockSizeException
     * @throws NoSuchPaddingException NoSuchPaddingException
     */
    public static String encrypt(final String plain, final String key)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // 平文文字列からバイト配列
        byte[] plainString = plain.getBytes();

        // The padding adds 1 to 8 bytes up to the next 8-byte block, so 5 plaintext bytes become 8
        // cipher bytes and 16 hex characters.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray());
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey secretKey = keyFac.generateSecret(pbeKeySpec);

        // 暗号化・復号暗号器の生成と初期化
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        // Encrypt mode with the same static parameter spec that decrypt relies on.
        pbeCipher.init(Cipher.ENCRYPT_MODE, secretKey, pbeParamSpec);

        // 暗号化
        byte[] cryptedString = pbeCipher.doFinal(plainString);

        // バイト配列から文字列へ
        return byteToString(cryptedString);
    }

    /**
     * StringをMD5ダイジェストし、16進数をStringへ変換.
     * 
     * @param stringValue String
     * @return MD5
     */
    public static String md5(final String stringValue) {

        // When StringUtil reports the input empty, "" is returned without hashing.
        if (StringUtil.isEmpty(stringValue)) {
            return "";
        }

        try {
            // MD5 yields 16 bytes, which byteToString turns into 32 hex characters.
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 変換する文字列をMessageDigestオブジェクトに渡した後、
            md.update(stringValue.getBytes());
            // ダイジェストを計算させる
            byte[] digest = md.digest();
            // 計算結果を16進数

            return byteToString(digest);
        } catch (NoSuchAlgorithmException e) {
            // Failure is logged and reported as "", the same value as for empty input.
            MLog.e("暗号化に失敗しました", e);
            return "";
        }
    }

    /**
     * Objectを、byte配列に変換する.
     * 
     * @param object Object
     * @return byte配列
     */
    public static byte[] objectToByte(final Object object) {

        // On any IOException, including an object that is not serializable, the exception is
        // ignored and null is returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            try {
                oos.writeObject(object);
                // Both streams are flushed so all buffered serialization data reaches bos before
                // its bytes are taken.
                oos.flush();
                bos.flush();
            } finally {
                oos.close();
            }

            // Reading bos after oos is closed is fine, because closing a ByteArrayOutputStream has
            // no effect on its contents.
            bytes = bos.toByteArray();
        } catch (IOException e) {
            // ignore
        }

        return bytes;
    }

    /**
     * String(文字列)を、byte配列に変換する.
     * 
     * @param value String(文字列)
     * @return byte配列
     */
    public static byte[] stringToByte(final String value) {
        // Parses two hex characters per byte; for example "0fa0" gives {0x0F, (byte) 0xA0}, since
        // write keeps only the low 8 bits of 160.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            try {
                int length = value.length();
                for (int i = 0; i < length; i += 2) {
                    // An odd-length string makes substring run past the end and throw
                    // StringIndexOutOfBoundsException; non-hex characters throw
                    // NumberFormatException. Neither is caught here.
                    bos.write(Integer.parseInt(value.substring(i, i + 2), 16));
                }
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        return bos.toByteArray();
    }

    /**
     * 2桁の16進数に変換する.
     * 
     * @param b Byte
     * @return 16進数String
     */
    private static String toHexString(final byte b) {
        // The mask removes sign extension from negative bytes: (byte) 0xA0 is -96, and -96 >> 4 is
        // -6, which & 15 gives 10 ('a'), while -96 & 15 gives 0 ('0'), so the result is "a0".
        char[] buf = {
                "0123456789abcdef".charAt((b >> 4) & 15), "0123456789abcdef".charAt(b & 15)
        };
        return new String(buf);
    }

}
