/*
 * Converts between standard and URL-safe Base64 by swapping two pairs of characters, leaving
 * letters, digits, '=' and everything else as they are.
 */
package cn.uc.gamesdk.lib.util.crypto;

public class Coder {

    private Coder() {
    }

    /**
     * Swaps the standard and the URL-safe Base64 alphabets ('+' with '-', '/' with '_'), so that
     * applying it twice gives the text back.
     */
    public static String transcode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // For example, "a+b/" becomes "a-b_" and back; mixed text such as "+-" has each
            // character flipped, giving "-+".
            switch (chars[i]) {
            case '+':
                chars[i] = '-';
                break;
            case '-':
                chars[i] = '+';
                break;
            case '/':
                chars[i] = '_';
                break;
            case '_':
                chars[i] = '/';
                break;
            default:
                break;
            }
        }
        return new String(chars);
    }
}
