/*
 * Marker for the results of the one-argument register: AlreadyRegistered or VerificationPending.
 */
package com.bravivex.cloud.services.account.registration;

public interface Register1Result extends RegisterResult {
}
