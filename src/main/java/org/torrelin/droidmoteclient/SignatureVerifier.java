/*
 * Checks that a string was signed with SHA1withRSA by a fixed RSA public key. verifyPurchase
 * rejects empty arguments, turns the built-in Base64 X.509 key into a PublicKey through
 * decodePublicKey, then hands the content and signature to verifySignature. verifySignature
 * returns false for bad Base64, a wrong signature or an unusable key. A missing RSA or SHA1withRSA
 * provider escapes as RuntimeException, and a malformed key becomes IOException.
 */
package org.torrelin.droidmoteclient;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    public static PublicKey decodePublicKey(String base64PublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA must be available on every Java platform, so its absence is treated as
            // unrecoverable rather than reported to the caller.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String errorString = "Invalid key specification: " + e;
            // A malformed key surfaces as a checked IOException, which callers of verifyPurchase
            // must handle.
            throw new IOException(errorString);
        }
    }

    public static boolean verifySignature(PublicKey key, String content, String
            base64Signature) {
        byte[] signature;
        try {
            // Base64.decode throws IllegalArgumentException on bad input, and this counts as a
            // failed check so the method only ever answers true or false.
            signature = Base64.decode(base64Signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }


        try {
            Signature signatureGenerator = Signature.getInstance("SHA1withRSA");
            signatureGenerator.initVerify(key);
            // getBytes uses the platform default charset, so the signed bytes must match that
            // encoding of the content.
            signatureGenerator.update(content.getBytes());
            if (!signatureGenerator.verify(signature)) {
                return false;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // An unsuitable key or a malformed signature blob counts as a failed verification.
            return false;
        }

        return true;
    }

    // The given key is only checked for presence; verification uses the built-in key.
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String
            signature) throws IOException {
        // For example, an empty signature returns false before the key is decoded.
        if ((TextUtils.isEmpty(signedData)) || (TextUtils.isEmpty(base64PublicKey))
                || (TextUtils.isEmpty(signature))) {
            return false;
        }

        // The constant key is decoded again on every call.
        PublicKey key = decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr3iX88s0RMUmbnwbaoiUuzEAa5yEtEFQOGA467ZxLloXxpbkQMtLz4a6Q0npHR+ydXSDqMdTGR1Xo1D/w4s3jUep1mKRcWw8r5ATEF3xmDGqFLiuWy5Jr4qMmt1g35D63luqgznUh62irTpYIsW68RVI69osW9SWloIXHeRgs2ivI5/RU9j+82vJxY4L74rnVQk/VAyhbdyeAa7drEDIbOOBqXZdxioulSYh+Hm1A71PBUMiPNNFZ6CXhj3ImWAzYtqCTIq5wnxj7rNJmRDGbYHwfr0/CAdeN8itCd6vCgdxwhDaPEcBOIjt8XQ7qJ0a1+H9DMQ90P3dTTDki5i5aQIDAQAB");
        return verifySignature(key, signedData, signature);
    }
}
