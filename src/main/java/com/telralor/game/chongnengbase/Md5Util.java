/*
 * Computes MD5 digests of byte arrays and strings, with hex output of 32 lowercase characters.
 * toHex digests its input before formatting it, so md5Hex returns the MD5 of the string's UTF-8
 * bytes.
 */
package com.telralor.game.chongnengbase;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(String data) {
        byte[] bytes = null;
        try {
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return toHex(bytes);
    }

    public static byte[] md5(byte[] data) {
        return md5Range(data, 0, data.length);
    }

    public static byte[] md5Range(byte[] data, int off, int len) {
        MessageDigest digestInst = null;
        try {
            digestInst = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is raised as an unchecked exception rather than returned as
            // null.
            throw new RuntimeException("Can not get MD5 message digest!!!", e);
        }
        // A whole-array range uses the simpler update overload; both overloads give the same
        // digest.
        if (off == 0 && len == data.length) {
            digestInst.update(data);
        } else {
            digestInst.update(data, off, len);
        }
        byte[] digest = digestInst.digest();
        return digest;
    }

    public static String toHex(byte[] data) {
        byte[] result = md5(data);
        String md5_32 = "";
        if (result == null) {
            return md5_32;
        }

        StringBuilder md5String = new StringBuilder(2 * result.length);
        for (int i = 0; i < result.length; i++) {
            // Pads single-digit bytes, e.g. 0x0a becomes 0a rather than a, so each byte takes two
            // characters.
            if ((0xff & result[i]) < 0x10) {
                md5String.append("0");
            }
            md5String.append(Integer.toHexString(0xFF & result[i]));
        }

        md5_32 = md5String.toString();
        return md5_32;
    }
}
