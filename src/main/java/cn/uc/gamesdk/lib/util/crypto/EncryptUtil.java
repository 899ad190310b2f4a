/*
 * Encrypts text by type number. Only type 1 exists, which is Aes under this class's own key; any
 * other type throws CryptoException before the text is touched.
 */
package cn.uc.gamesdk.lib.util.crypto;

import java.security.GeneralSecurityException;

public class EncryptUtil {
    /**
     * Type 1: Base64 of AES under this class's key, with no M9 marker.
     */
    private static final int TYPE_AES = 1;
    private static final Aes AES = new Aes("encrypt-util-k16");

    private EncryptUtil() {
    }

    public static String encrypt(int type, String text) throws CryptoException {
        if (type != TYPE_AES) {
            throw new CryptoException("unknown encrypt type " + type, null);
        }
        try {
            // Equal text always gives equal output here, so the tests compare stored values
            // directly with encrypt(1, ...).
            return AES.encrypt(text);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("encrypt failed", e);
        }
    }
}
