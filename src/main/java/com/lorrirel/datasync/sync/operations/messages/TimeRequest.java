package com.lorrirel.datasync.sync.operations.messages;

/**
 * Request for a sample of the remote's clock. It carries nothing.
 */
public class TimeRequest implements Request {

	private TimeRequest(){
	}

	public static Builder builder(){
		return new Builder();
	}

	/**
	 * Builder class for TimeRequest.
	 */
	public static class Builder {
		public TimeRequest build(){
			return new TimeRequest();
		}
	}
}
