package app.factory;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import app.accounts.ImageRequestManager;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/** Static helpers shared across the app. */
public final class pm1 {
    private pm1() {
    }

    /** A null list becomes an empty one; any other list a read-only view of it. */
    public static <T> List<T> a(List<T> list) {
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
    }

    /** Whether the text is null, empty or only white space. */
    public static boolean a(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /** The app's Glide requests (the generated module hands out ImageRequestManager). */
    public static ImageRequestManager c(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    /** Starts building a crop of the image at the Uri. */
    public static CropImage.ActivityBuilder a(Uri uri) {
        return CropImage.activity(uri);
    }

    /**
     * Whether the purchase data carries a valid SHA1withRSA signature made with the private half of
     * the base64 X.509 public key; anything missing or malformed fails.
     */
    public static boolean a(String base64PublicKey, String signedData, String signature) {
        if (a((CharSequence) base64PublicKey) || a((CharSequence) signedData) || a((CharSequence) signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
