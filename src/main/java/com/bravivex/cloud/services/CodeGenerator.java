package com.bravivex.cloud.services;

import org.springframework.stereotype.Service;

/**
 * Random codes of digits, for people to type in.
 */
@Service
public class CodeGenerator {

    private final TokenGenerator mTokenGenerator = new TokenGenerator();

    public String generate(int length) {
        return mTokenGenerator.generate(length, "0123456789");
    }
}
