package com.bravivex.cloud.api.util;

import org.springframework.validation.BindingResult;

/**
 * Thrown when a request body fails validation; ExceptionHandlerAdvice answers it with 400.
 */
public class InvalidDataException extends RuntimeException {

    private final BindingResult binding;

    public InvalidDataException(BindingResult binding) {
        this.binding = binding;
    }

    public BindingResult getBinding() {
        return binding;
    }
}
