package ir.zenvadex.library;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSALibrary {

    /**
     * Parses an RSA private key given as Base64 of its PKCS#8 form (PEM armour and line breaks
     * allowed). Throws when it is not such a key.
     */
    public static PrivateKey makePrivateKeyFromString(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decode(key)));
    }

    /**
     * Parses an RSA public key given as Base64 of its X.509 form (PEM armour allowed).
     */
    public static PublicKey makePublicKeyFromString(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decode(key)));
    }

    /**
     * SHA256withRSA signature of the UTF-8 bytes of data, as Base64 without line breaks.
     */
    public static String sign(String data, PrivateKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static boolean verify(String data, String base64Signature, PublicKey key) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(data.getBytes("UTF-8"));
            return signature.verify(Base64.decode(base64Signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] decode(String key) {
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.decode(body, Base64.DEFAULT);
    }
}
