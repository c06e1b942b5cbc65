package com.telralor.game.chongnengbase;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for the fields the app sends encrypted: AES/ECB/PKCS5Padding keyed with the first 16 bytes of
 * the key text, the cipher text written as lowercase hex. decrypt(key, encrypt(key, s)) gives s back.
 */
public class StringCipher {

    public static String encrypt(String key, String src) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                // Masking each nibble with 0xf keeps negative bytes in range. The byte -1 (0xff)
                // gives "ff", so each byte is always two hex digits.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text or key, gives "".
            return "";
        }
    }

    public static String decrypt(String key, String src) {
        try {
            // An odd final hex digit is dropped. Bad hex or a wrong key makes doFinal throw, which
            // gives "".
            byte[] in = new byte[src.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = new byte[16];
        byte[] keyBytes = key.getBytes("UTF-8");
        // A key of fewer than 16 bytes is padded with zero bytes. A longer one is cut at 16 bytes,
        // so keys that differ only after byte 16 act the same.
        System.arraycopy(keyBytes, 0, raw, 0, Math.min(16, keyBytes.length));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(raw, "AES"));
        return c;
    }
}
