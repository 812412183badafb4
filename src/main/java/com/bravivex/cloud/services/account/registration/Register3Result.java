/*
 * Marker for the results of registerWithToken: RegistrationDone or InvalidToken.
 */
package com.bravivex.cloud.services.account.registration;

public interface Register3Result extends RegisterResult {
}
