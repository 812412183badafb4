/*
 * Builds random strings by drawing each character on its own, uniformly, from an alphabet using
 * SecureRandom. The public method draws from 62 letters and digits, and the package-private
 * overload lets CodeGenerator pass digits only.
 */
package com.bravivex.cloud.services;

import java.security.SecureRandom;

import org.springframework.stereotype.Service;

/**
 * Random tokens of letters and digits, from SecureRandom.
 */
@Service
public class TokenGenerator {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom mRandom = new SecureRandom();

    public String generate(int length) {
        return generate(length, CHARACTERS);
    }

    String generate(int length, String characters) {
        StringBuilder token = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            token.append(characters.charAt(mRandom.nextInt(characters.length())));
        }
        return token.toString();
    }
}
