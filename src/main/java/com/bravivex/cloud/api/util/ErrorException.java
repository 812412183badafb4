/*
 * Unchecked exception that carries an HTTP status and an Error body. Its factories build the
 * common cases with a fixed lowercase code and no description. ExceptionHandlerAdvice copies the
 * status and body into the response.
 */
package com.bravivex.cloud.api.util;

import org.springframework.http.HttpStatus;

public class ErrorException extends RuntimeException {

    private final HttpStatus status;
    private final Error error;

    /**
     * No message is passed to RuntimeException, so getMessage is null; all the detail lives in
     * error.
     */
    public ErrorException(HttpStatus status, Error error) {
        this.status = status;
        this.error = error;
    }

    public static ErrorException notFound() {
        return new ErrorException(HttpStatus.NOT_FOUND, new Error("not_found", null, null));
    }

    public static ErrorException badRequest() {
        return new ErrorException(HttpStatus.BAD_REQUEST, new Error("bad_request", null, null));
    }

    public static ErrorException forbidden() {
        return new ErrorException(HttpStatus.FORBIDDEN, new Error("forbidden", null, null));
    }

    /**
     * internalError is the only factory that sets a message; the others leave it null.
     */
    public static ErrorException internalError(String msg) {
        return new ErrorException(HttpStatus.INTERNAL_SERVER_ERROR, new Error("internal_error", msg, null));
    }

    public HttpStatus getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

}
