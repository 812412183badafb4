/*
 * Unchecked exception that keeps the response object a caller did not expect, so a handler can
 * read it back through the getter.
 */
package com.lorrirel.datasync.sync.exceptions;

public class UnexpectedResponseException extends RuntimeException {
    private final Object mResponse;

    public UnexpectedResponseException(Object response) {
        super("Did receive an unexpected response.");
        mResponse = response;
    }

    public Object getResponse() {
        return mResponse;
    }
}
