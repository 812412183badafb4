/*
 * Marker for validateSession outcomes: authenticated, unknown token or expired token.
 */
package com.bravivex.cloud.services.account.auth;

public interface Auth2Result extends AuthResult {
}
