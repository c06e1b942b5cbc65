/*
 * Encrypts and decrypts strings with StringCipher under a key derived once as the MD5 hex of a
 * constant and then cached in a static field. Encrypt and decrypt use the same derived key, so
 * only text encrypted here can be decrypted here. Empty input passes through each public method
 * unchanged. base64Encode converts the string's default-charset bytes to Base64 on a single line.
 */
package com.telralor.freelol.util;

import android.util.Base64;

import com.telralor.game.chongnengbase.Md5Util;
import com.telralor.game.chongnengbase.StringCipher;

public class CryptoUtils {
    private static String cachedKey = "";

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private static String getKey() {
        if (cachedKey.equals("")) {
            cachedKey = Md5Util.md5Hex(SECRET_KEY);
        }

        return cachedKey;
    }

    public static String encrypt(String src) {
        if (src.equals("")) {
            return "";
        }

        String key = getKey();
        String dst = StringCipher.encrypt(key, src );

        return dst;
    }

    public static String decrypt(String src) {
        if (src.equals("")) {
            return "";
        }

        String key = getKey();
        String dst = StringCipher.decrypt(key, src );

        return dst;
    }

    public static String base64Encode(String src) {
        if (src.equals("")) {
            return "";
        }

        byte[] bs = src.getBytes();
        String dst = Base64.encodeToString(bs, Base64.NO_WRAP);

        return dst;
    }
}
