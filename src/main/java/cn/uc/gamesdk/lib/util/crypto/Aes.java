/*
 * Wraps one AES key so callers can encrypt and decrypt strings. Text goes to UTF-8 bytes, through
 * the cipher, then to Base64 with no line breaks, and decrypt runs the same steps backward.
 */
package cn.uc.gamesdk.lib.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a fixed key, as Base64 text: what M9Cipher and EncryptUtil both do under keys of their
 * own.
 */
class Aes {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final SecretKeySpec key;

    Aes(String key) {
        // The key bytes are the UTF-8 of the string; AES takes only 16, 24 or 32 bytes, and any
        // other length makes Cipher.init throw.
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    String encrypt(String text) throws GeneralSecurityException {
        // A fresh Cipher on every call means concurrent calls on one Aes share no cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // ECB with no IV gives the same output for the same text and key, which the tests rely on
        // when they compare against EncryptUtil.encrypt.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    String decrypt(String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Bad Base64 makes Base64.decode throw IllegalArgumentException, not
        // GeneralSecurityException, so callers catch both.
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
