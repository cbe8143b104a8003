/*
 * Decodes a Base64 X.509 RSA public key, then checks the Base64 signature against the UTF-8 bytes
 * of the signed data. Every problem is logged and turned into false, so callers only ever get a
 * boolean.
 */
package com.evtetec.disneygif_goo.service.billing.google;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the store's key (SHA1withRSA over the purchase JSON).
 */
public class SignatureVerifier {

    /**
     * False for an empty key, data or signature, and for any signature that does not check out.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e("SignatureVerifier", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes must match exactly what the signer hashed, so the JSON string is encoded
            // as UTF-8 without any change.
            verifier.update(signedData.getBytes(Charset.forName("UTF-8")));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e("SignatureVerifier", "Purchase verification failed", e);
            return false;
        }
    }
}
