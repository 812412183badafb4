package com.bravivex.cloud.util.validators;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A password hashed by the client: a hex string as long as a SHA-1. Null is accepted.
 */
@Documented
@Constraint(validatedBy = HashedPasswordValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface HashedPassword {

    String message() default "must be a SHA-1 hash in hex";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
