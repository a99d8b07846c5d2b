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
     * Parses an RSA private key given as Base64 (PEM armour and line breaks allowed), in PKCS#8
     * form or in the older PKCS#1 "RSA PRIVATE KEY" form. Throws when it is not such a key.
     */
    public static PrivateKey makePrivateKeyFromString(String key) throws Exception {
        boolean pkcs1 = key.contains("BEGIN RSA PRIVATE KEY");
        byte[] der = decode(key);
        if (pkcs1) {
            der = wrapPkcs1(der);
        }
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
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

    /**
     * PKCS#8 PrivateKeyInfo around a PKCS#1 key: version 0, the rsaEncryption algorithm, and the
     * key as an OCTET STRING.
     */
    private static byte[] wrapPkcs1(byte[] pkcs1) {
        byte[] algorithm = {0x02, 0x01, 0x00, 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
                (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};
        byte[] octet = concat(new byte[]{0x04}, length(pkcs1.length), pkcs1);
        byte[] content = concat(algorithm, octet);
        return concat(new byte[]{0x30}, length(content.length), content);
    }

    private static byte[] length(int length) {
        if (length < 0x80) {
            return new byte[]{(byte) length};
        } else if (length < 0x100) {
            return new byte[]{(byte) 0x81, (byte) length};
        } else if (length < 0x10000) {
            return new byte[]{(byte) 0x82, (byte) (length >> 8), (byte) length};
        }
        return new byte[]{(byte) 0x83, (byte) (length >> 16), (byte) (length >> 8), (byte) length};
    }

    private static byte[] concat(byte[]... parts) {
        int size = 0;
        for (byte[] part : parts) {
            size += part.length;
        }
        byte[] result = new byte[size];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }
}
