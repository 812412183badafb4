package com.bravivex.cloud.services;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Stores passwords as salted one-way BCrypt hashes. Passwords arrive already hashed by the client.
 */
@Service
public class PasswordEncoder {

    private final BCryptPasswordEncoder mEncoder = new BCryptPasswordEncoder();

    public String encode(String password) {
        return mEncoder.encode(password);
    }

    /**
     * False for a null password.
     */
    public boolean check(String password, String encodedPassword) {
        return password != null && encodedPassword != null && mEncoder.matches(password, encodedPassword);
    }
}
