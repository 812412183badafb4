package com.bravivex.cloud.services;

import org.springframework.stereotype.Service;

/**
 * The time the services work with, in milliseconds since the epoch.
 */
@Service
public class Clock {

    public long time() {
        return System.currentTimeMillis();
    }
}
