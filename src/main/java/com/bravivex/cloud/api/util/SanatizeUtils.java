package com.bravivex.cloud.api.util;

import com.bravivex.cloud.util.Sanatizers;

public class SanatizeUtils {

    /**
     * Null for null, else the password hash in lower-case hex; null too when it is not a SHA-1 hex
     * string, which @HashedPassword rejects beforehand.
     */
    public static String hashedPassword(String password) {
        return password != null ? Sanatizers.stringSHA1(password) : null;
    }
}
