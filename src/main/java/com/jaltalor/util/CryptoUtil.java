/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding. The key string's bytes in
 * the given charset form the AES key, so a byte length other than 16, 24 or 32 makes crypt throw.
 * Cipher text goes in and out as Base64 with no line wraps.
 */
package com.jaltalor.util;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES over the key's bytes in the given charset; the cipher text travels as Base64. */
public class CryptoUtil {
    public static String secretKey = StringDecoder.decode(new byte[]{}, "");

    public static String encrypt(String data, String key, String charset) throws UnsupportedEncodingException {
        // The key and the data use the same charset; an unknown charset name throws
        // UnsupportedEncodingException before any cipher work.
        byte[] out = crypt(Cipher.ENCRYPT_MODE, key.getBytes(charset), data.getBytes(charset));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key, String charset) throws UnsupportedEncodingException {
        byte[] keyBytes = key.getBytes(charset);
        // The result is decoded with the same charset, so decrypt(encrypt(s, k, cs), k, cs) gives
        // back s.
        return new String(crypt(Cipher.DECRYPT_MODE, keyBytes, Base64.decode(data, Base64.NO_WRAP)), charset);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] input) {
        try {
            // A new Cipher is made on each call, so no cipher state is shared between calls.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Checked security errors, such as a bad key length or bad padding on decrypt, become
            // an unchecked IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
