/*
 * Base class for the API controllers. It carries a class-level /api mapping and helpers that end a
 * request by throwing exceptions, which ExceptionHandlerAdvice turns into error responses.
 */
package com.bravivex.cloud.api.util;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping(path = "/api")
public class APIController {

    /**
     * Throws a 404 not_found error on null, so a subclass can wrap a manager call inline and
     * return its value directly.
     */
    protected <T> T expectNotNull(T obj) {
        if (obj == null) {
            throw ErrorException.notFound();
        }

        return obj;
    }

    /**
     * Throws when any field failed validation; the handler answers with a 400 holding the
     * per-field errors.
     */
    protected void ensureValidData(BindingResult binding) {
        if (binding.hasErrors()) {
            throw new InvalidDataException(binding);
        }
    }

    /**
     * Sets 204 and returns null, so a response-body handler writes no content.
     */
    protected Object respondWithNoContent(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        return null;
    }

    /**
     * The shorter overloads fill the missing parts with null and end in the four-argument form,
     * which always throws, so no code after a call runs.
     */
    protected void failWithError(HttpStatus status, String errorCode) {
        failWithError(status, errorCode, null);
    }

    protected void failWithError(HttpStatus status, String errorCode, String errorMessage) {
        failWithError(status, errorCode, errorMessage, null);
    }

    protected void failWithError(HttpStatus status, String errorCode, String errorMessage, Object errorDescription) {
        Error error = new Error(errorCode, errorMessage, errorDescription);

        throw new ErrorException(status, error);
    }

}
