/*
 * Checks strings as hex. Input is lowercased and returned only if it contains nothing but hex
 * digits, and, for the MD5 and SHA-1 forms, is exactly 32 or 40 characters long; otherwise the
 * result is null.
 */
package com.bravivex.cloud.util;

public class Sanatizers {

    public static String stringMD5(String s) {
        return stringHex(s, 32);
    }

    public static String stringSHA1(String s) {
        return stringHex(s, 40);
    }

    public static String stringHex(String s, int length) {
        String res = stringHex(s);
        return (res != null && res.length() == length) ? res : null;
    }

    public static String stringHex(String s) {
        String res = s.toLowerCase();
        // The * quantifier lets an empty string match, and a null argument throws at toLowerCase.
        return (res.matches("^[a-f0-9]*$")) ? res : null;
    }
}
