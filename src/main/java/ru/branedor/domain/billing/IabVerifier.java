/*
 * Checks that a signed purchase payload verifies under a given RSA public key. It returns false,
 * never throwing, when any input is null or empty, when Base64 or the key cannot be decoded, or
 * when the signature does not match.
 */
package ru.branedor.domain.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import app.log.AppLog;

public class IabVerifier {

    /**
     * Returns true only when the SHA1withRSA signature verifies over the UTF-8 bytes of
     * signedData. The key string must be Base64 of an X.509-encoded public key, and the signature
     * string must be Base64 too.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (base64PublicKey == null || base64PublicKey.isEmpty()
                || signedData == null || signedData.isEmpty()
                || signature == null || signature.isEmpty()) {
            AppLog.debug("IabHelper", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(signatureBytes)) {
                AppLog.debug("IabHelper", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            AppLog.debug("IabHelper", "Purchase verification failed: " + e);
            return false;
        }
    }
}
