/*
 * Replies to a time request with one sample from the repositories' clock; the request's content is
 * only logged and plays no other part in the result.
 */
package com.lorrirel.datasync.sync.operations.handlers;

import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.clock.TimeSample;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.sync.operations.messages.TimeResponse;

import java.util.logging.Logger;

public class TimeHandler implements Handler<TimeRequest, TimeResponse> {
	private static final Logger logger = Logger.getLogger(TimeHandler.class.getName());

	private Clock mClock;
	public TimeHandler(Clock clock){
		mClock = clock;
	}

	@Override
	public TimeResponse handle(TimeRequest req) {
		logger.info("handle TimeRequest: "+req);
		// A new sample is taken on each call, so each reply reflects the clock at handling time.
		TimeSample timeSample = mClock.sample();
		return TimeResponse.builder()
				.setTimeSample(timeSample)
				.build();
	}
}
