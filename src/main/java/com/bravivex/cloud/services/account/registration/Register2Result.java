/*
 * Marker for the results of the two-argument register: AlreadyRegistered, RegistrationDone or
 * VerificationPending.
 */
package com.bravivex.cloud.services.account.registration;

public interface Register2Result extends RegisterResult {
}
