package com.lorrirel.datasync.sync.operations.messages;

/**
 * Represents an exception that carries an error response.
 */
public class ErrorResponseException extends RuntimeException {
	/**
	 * Unchecked, so it can leave Handler.handle, which declares no checked exceptions; the carried
	 * response may be null.
	 */
	private final ErrorResponse mErrorResponse;

	/**
	 * Creates a exception with the given error response.
	 * @param errorResponse error response to provide to client
	 */
	public ErrorResponseException(ErrorResponse errorResponse){
		mErrorResponse = errorResponse;
	}

	/**
	 * Returns the error response to provide to client
	 * @return error response
	 */
	public ErrorResponse getErrorResponse() {
		return mErrorResponse;
	}
}
