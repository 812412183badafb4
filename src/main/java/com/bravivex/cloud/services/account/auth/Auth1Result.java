/*
 * Marker for newSession outcomes: authenticated, unknown email or wrong password.
 */
package com.bravivex.cloud.services.account.auth;

public interface Auth1Result extends AuthResult {
}
