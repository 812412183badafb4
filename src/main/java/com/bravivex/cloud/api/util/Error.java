package com.bravivex.cloud.api.util;

/**
 * The JSON body of an error answer: a code to tell errors apart, a message for people, and an
 * optional description such as the validation errors.
 */
public class Error {

    public final String code;
    public final String message;
    public final Object description;

    public Error(String code, String message, Object description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }
}
