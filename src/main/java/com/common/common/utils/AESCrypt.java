/*
 * Encrypts text to Base64 and back with AES, building a fresh Cipher on every call from the string
 * key and the optional iv. Both directions must use the same key and iv, because getCipher fits
 * each of them to length in the same way. A null iv selects ECB, so the two sides must also agree
 * on whether an iv is passed at all.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密。密文为 Base64 文本。
 * 有 iv 时为 AES/CBC/PKCS5Padding，iv 为 null 时为 AES/ECB/PKCS5Padding。
 * 密钥取 key 的 UTF-8 字节；长度不是 16/24/32 时补 0 到下一个合法长度（超过 32 截断）。iv 同样补齐或截断到 16 字节。
 * 失败时返回 null，不抛异常。
 */
public class AESCrypt {
    private static final String TAG = "COM-AESCrypt";

    public static String encrypt(String data, String key, String iv) {
        if (data == null || key == null) {
            return null;
        }
        try {
            // The plaintext is encoded as UTF-8 before encryption, and decrypt decodes its output
            // as UTF-8.
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key, iv);
            return base64Encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.LogE(TAG, "encrypt failed: " + e);
            return null;
        }
    }

    public static String decrypt(String data, String key, String iv) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key, iv);
            // Trimming lets surrounding whitespace or a trailing newline pass the Base64 decode.
            return new String(cipher.doFinal(base64Decode(data.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.LogE(TAG, "decrypt failed: " + e);
            return null;
        }
    }

    public static byte[] base64Decode(String data) {
        // DEFAULT decoding accepts line-wrapped input, while base64Encode uses NO_WRAP and
        // produces a single line.
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static Cipher getCipher(int mode, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(fitKey(key.getBytes(StandardCharsets.UTF_8)), "AES");
        Cipher cipher;
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The iv's UTF-8 bytes are padded with zeros or cut to 16; for example, a 3-byte iv
            // gains 13 zero bytes.
            cipher.init(mode, keySpec, new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        }
        return cipher;
    }

    private static byte[] fitKey(byte[] key) {
        // For example, a 5-byte key becomes 16 bytes, 20 becomes 24, 30 becomes 32, and 40 is cut
        // to 32.
        int len = key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32;
        return key.length == len ? key : Arrays.copyOf(key, len);
    }
}
