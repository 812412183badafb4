/*
 * Checked exception for a request whose type cannot be handled; its message names the request's
 * runtime class and the request itself is kept for the catcher.
 */
package com.lorrirel.datasync.sync.exceptions;

import com.lorrirel.datasync.sync.operations.messages.Request;

public class UnsupportedRequestException extends Exception {
    private final Request mRequest;

    public UnsupportedRequestException(Request request) {
        super("Unsupported request type: " + request.getClass());
        mRequest = request;
    }

    public Request getRequest() {
        return mRequest;
    }
}
