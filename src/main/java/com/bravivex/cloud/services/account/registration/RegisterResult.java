/*
 * Common supertype of the four registration result markers; it declares no methods.
 */
package com.bravivex.cloud.services.account.registration;

public interface RegisterResult {
}
