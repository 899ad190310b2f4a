/*
 * Checked exception thrown by the crypto helpers; it wraps the underlying failure as its cause, or
 * null.
 */
package cn.uc.gamesdk.lib.util.crypto;

public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
