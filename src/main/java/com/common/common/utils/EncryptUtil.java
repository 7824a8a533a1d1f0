/*
 * Encodes request parameters into URL-safe text and computes MD5 digests, and hands config
 * decryption to AESCrypt. Both encoders share the same Base64 flags. DynamicEncrypt's random key
 * makes each call's output differ.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

/**
 * 请求参数的编码与摘要。编码结果只含 URL 安全字符（[0-9a-zA-Z_-]），可直接拼在 URL 参数里。
 * <ul>
 * <li>EasyEncrypt：UTF-8 字节做 URL 安全 Base64（无填充）后整体反转。</li>
 * <li>DynamicEncrypt：每次随机取 k（1~255），第 i 个字节异或 (k + i) & 0xFF，
 * 结果为 k 的两位十六进制 + 异或后字节的 URL 安全 Base64（无填充）；同一内容每次结果不同。</li>
 * </ul>
 */
public class EncryptUtil {
    /**
     * No wrapping and no padding keep the output on one line with no '=', so it can go into a URL
     * parameter as it is.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final Random RANDOM = new Random();

    public static String EasyEncrypt(String content) {
        if (content == null) {
            return null;
        }
        String base64 = Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
        // The reversal is applied to the Base64 text, not to the original bytes.
        return CommonUtil.getReverseString(base64);
    }

    public static String DynamicEncrypt(String content) {
        if (content == null) {
            return null;
        }
        // nextInt(255) + 1 gives 1..255, so k is never 0 and always fits in two hex digits.
        int k = RANDOM.nextInt(255) + 1;
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // Example: with k=0x10, the bytes 'a','b' (0x61, 0x62) become 0x61^0x10=0x71 and
            // 0x62^0x11=0x73. The & 0xFF wraps the key past 0xFF back to 0x00.
            bytes[i] = (byte) (bytes[i] ^ ((k + i) & 0xFF));
        }
        // The fixed two-character hex prefix lets a decoder read k from the first two characters
        // and Base64-decode the rest.
        return String.format(Locale.ENGLISH, "%02x", k) + Base64.encodeToString(bytes, BASE64_FLAGS);
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String getMD5String(String content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xFF turns the signed byte into 0..255, so each byte prints as exactly two hex
                // digits and the result is always 32 characters.
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Failure is rethrown unchecked, so non-null input never yields null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密加密的配置文件内容（AES，无 iv），失败时返回 ""
     */
    public static String getGeneralDecryptConfig(String key, String content) {
        String result = AESCrypt.decrypt(content, key, null);
        // A null decryption result, for example on failure, is normalized to "".
        return result == null ? "" : result;
    }
}
