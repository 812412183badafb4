/*
 * Holds an error code and message set through its Builder; neither value is checked, so either
 * getter returns null when its setter was never called.
 */
package com.lorrirel.datasync.sync.operations.messages;

/**
 * Represents an error response.
 */
public class ErrorResponse implements Response {
	private final String mCode;
	private final String mMessage;

	private ErrorResponse(String code, String message){
		mCode = code;
		mMessage = message;
	}

	public static Builder builder(){
		return new Builder();
	}

	public String getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public static class Builder {
		private String mCode;
		private String mMessage;

		/**
		 * Builds from whatever was set so far; the builder can be reused, and each build returns a
		 * new ErrorResponse.
		 */
		public ErrorResponse build() {
			return new ErrorResponse(mCode, mMessage);
		}

		public Builder setCode(String code) {
			mCode = code;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}
	}
}
