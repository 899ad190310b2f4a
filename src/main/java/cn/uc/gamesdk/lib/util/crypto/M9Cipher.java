/*
 * encrypt puts the marker in front of the Aes output, and decrypt checks for the marker, strips it
 * and decrypts the rest. Stored passwords are kept transcoded, so readers run Coder.transcode on
 * them before decrypt, as the tests do.
 */
package cn.uc.gamesdk.lib.util.crypto;

import java.security.GeneralSecurityException;

/**
 * The cipher of the stored login passwords: a marker, then Base64 of the AES-encrypted UTF-8
 * text. The marker's ':' is in neither Base64 alphabet, so it survives Coder.transcode and no
 * plain Base64 text is taken for M9.
 */
public class M9Cipher {
    private static final String MARKER = "m9:";
    private static final Aes AES = new Aes("m9-cipher-key-16");

    private M9Cipher() {
    }

    public static String encrypt(String text) {
        try {
            return MARKER + AES.encrypt(text);
        } catch (GeneralSecurityException e) {
            // AES with a 16-byte key is on every platform
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) throws CryptoException {
        // Null or unmarked text throws CryptoException here, instead of failing later inside the
        // cipher.
        if (!isEncrypted(text)) {
            throw new CryptoException("not M9 encrypted", null);
        }
        try {
            return AES.decrypt(text.substring(MARKER.length()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException("M9 decrypt failed", e);
        }
    }

    public static boolean isEncrypted(String text) {
        // Null gives false; "m9:abc" gives true and "abc" gives false.
        return text != null && text.startsWith(MARKER);
    }
}
