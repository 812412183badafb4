package com.bravivex.cloud.model.managers;

/**
 * Has no annotation and no members, so Spring does not register it.
 */
public class SessionManager {
}
