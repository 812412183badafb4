/*
 * Maps the API's exceptions to HTTP responses. Validation failures and ErrorException each get
 * their own handler that sets the status and returns an Error as the body.
 */
package com.bravivex.cloud.api.util;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class ExceptionHandlerAdvice {

    @ExceptionHandler(InvalidDataException.class)
    @ResponseBody
    public Object handleException(InvalidDataException e, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);

        ValidationErrors errors = ValidationErrors.fromBinding(e.getBinding());

        return new Error("bad_request", "failed to validate given data", errors);
    }

    @ExceptionHandler(ErrorException.class)
    @ResponseBody
    public Object handleException(ErrorException e, HttpServletResponse response) {
        response.setStatus(e.getStatus().value());

        return e.getError();
    }

}
