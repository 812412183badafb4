/*
 * Backs the HashedPassword constraint: a value passes when it is null or when
 * Sanatizers.stringSHA1 returns a non-null result for it.
 */
package com.bravivex.cloud.util.validators;

import com.bravivex.cloud.util.Sanatizers;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class HashedPasswordValidator implements ConstraintValidator<HashedPassword, String> {

    @Override
    public void initialize(HashedPassword constraint) {
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        return value == null || Sanatizers.stringSHA1(value) != null;
    }
}
