/*
 * Encodes bytes as standard Base64 with padding, on a single line, through android.util.Base64.
 */
package com.tellelio.gaia.android.sdk.util;

import android.util.Base64;

/**
 * Base64 エンコーダ (標準アルファベット、パディングあり、改行なし).
 */
public final class Base64Encoder {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
