/*
 * Produces an RSA signature with SHA-1 over the UTF-8 bytes of a string, using a Base64-encoded
 * PKCS#8 private key, and returns the signature as Base64 text.
 */
package com.telralor.freelol.ui.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    private static final String RSA_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Any failure, such as bad Base64, a key that is not PKCS#8 RSA or null content, prints the
     * stack trace and returns null, so callers must check for null.
     */
    public static String sign(String content, String privateKey) {
        PrivateKey privateKeyObj = null;
        String base64Result = null;
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            privateKeyObj = KeyFactory.getInstance(RSA_ALGORITHM).generatePrivate(keySpec);
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initSign(privateKeyObj);
            sig.update(content.getBytes(CHARSET_NAME));
            // Base64.DEFAULT wraps long output and ends it with a newline, so the returned text
            // contains line breaks.
            base64Result = new String(Base64.encode(sig.sign(), Base64.DEFAULT), CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return base64Result;
    }
}
