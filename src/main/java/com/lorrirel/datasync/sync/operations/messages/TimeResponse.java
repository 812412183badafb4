package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.clock.TimeSample;

/**
 * Response to a time request: one sample of the remote's clock.
 */
public class TimeResponse implements Response {
	private final TimeSample mTimeSample;

	private TimeResponse(TimeSample timeSample){
		mTimeSample = timeSample;
	}

	public static Builder builder(){
		return new Builder();
	}

	public TimeSample getTimeSample() {
		return mTimeSample;
	}

	/**
	 * Builder class for TimeResponse.
	 */
	public static class Builder {
		private TimeSample mTimeSample;

		public TimeResponse build(){
			return new TimeResponse(mTimeSample);
		}

		public Builder setTimeSample(TimeSample timeSample) {
			mTimeSample = timeSample;
			return this;
		}
	}
}
