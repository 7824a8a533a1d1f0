// Stand-in for com.android.volley.EncryptTool of the SDK's modified Volley (not served by any registry).
// The fork's URL cipher and its server-side key handling are not available, so no cipher is
// invented here: the feedback pages get their URL readable, and the random key still travels to
// the page as its "csrf-token" header, tying the page to this one call.
package com.android.volley;

import java.security.SecureRandom;

public class EncryptTool {
    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int KEY_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A fresh random key of 16 letters and digits. */
    public static String getRandomKey() {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /** The URL to open for originUrl under key; without a configured cipher this is originUrl itself. */
    public static String getEncryptUrlPathFromOrigin(String originUrl, String key) {
        return originUrl;
    }
}
