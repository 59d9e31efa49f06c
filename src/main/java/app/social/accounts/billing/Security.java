/*
 * Holds one static check, used when owned purchases are read; the class cannot be instantiated.
 */
package app.social.accounts.billing;

import android.util.Base64;

import app.util.AppUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks the signatures of purchase data. */
public final class Security {
    private Security() {
    }

    /**
     * Whether the purchase data carries a valid SHA1withRSA signature made with the private half of
     * the base64 X.509 public key; anything missing or malformed fails.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (AppUtils.isBlank(base64PublicKey) || AppUtils.isBlank(signedData) || AppUtils.isBlank(signature)) {
            return false;
        }
        try {
            // The key is base64-decoded and parsed as an X.509 key spec. A malformed key string
            // makes a step throw, and the exception ends in false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is verified as its UTF-8 bytes, so the exact text the service returned must
            // be passed unchanged.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
