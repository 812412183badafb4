/*
 * Common marker shared by both result families; it declares no methods.
 */
package com.bravivex.cloud.services.account.auth;

public interface AuthResult {
}
