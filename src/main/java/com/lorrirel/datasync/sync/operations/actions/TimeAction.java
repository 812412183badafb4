/*
 * Samples a remote peer's clock: it stamps local time before and after one time request and hands
 * both stamps and the remote time sample to the local clock as a sync sample. The request carries
 * no data and uses Realm.none().
 */
package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.clock.SyncSample;
import com.lorrirel.datasync.clock.TimeSample;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.sync.operations.messages.TimeResponse;

import java.util.logging.Logger;

public class TimeAction extends BaseAction<TimeResponse> {
    private static final Logger logger = Logger.getLogger(TimeAction.class.getName());

    private final Clock mClock;


    public TimeAction(Clock clock) {
        mClock = clock;
    }


    @Override
    public <T> TimeResponse execute(RequestDispatcher<T> dispatcher, T transport) throws Exception {
        Realm realm = Realm.none();
        TimeRequest req = createRequest();
        // Taken after the request is built, so only the dispatch and the wait fall between the two
        // stamps.
        long time1 = mClock.localTime();

        TimeResponse resp = dispatcher.request(
                realm,
                req,
                transport,
                TimeResponse.class
        ).get();

        // Example: time1 = 1000 and time2 = 1040 give a 40-unit round trip around the remote's
        // sample.
        long time2 = mClock.localTime();

        handleResponse(resp, time1, time2);
        return resp;
    }


    private TimeRequest createRequest() {
        return TimeRequest.builder()
                .build();
    }


    private void handleResponse(TimeResponse resp, long time1, long time2) {
        // Equal stamps still form a sample; if the local clock went backwards the reply is dropped
        // with a warning and the clock gains no sample, yet the response is still returned.
        if (time1 <= time2) {
            TimeSample remoteTimeSample = resp.getTimeSample();
            SyncSample syncSample = new SyncSample(time1, time2, remoteTimeSample );
            mClock.addSyncSample(syncSample);
        } else {
            logger.warning("Unable to generate SyncSample from received remote TimeSample, measured roundtrip duration is negative! t1=" + time1 + " > t2=" + time2);
        }
    }

}
