/*
 * Marker for the results of registerWithCode: RegistrationDone or InvalidCode.
 */
package com.bravivex.cloud.services.account.registration;

public interface Register4Result extends RegisterResult {
}
