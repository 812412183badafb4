/*
 * Checks that the debug endpoint for adding records is served only under the debug profile.
 * Enclosed runs the two nested classes as separate tests, so each boots a context with its own set
 * of active profiles. With the profile on, the test clears a realm, calls the endpoint and pulls
 * that realm through the sync endpoint to see what was added.
 */
package com.bravivex.cloud.api;

import com.bravivex.cloud.ApplicationTest;
import com.eclipsesource.json.Json;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.json.JsonMessageDecoder;
import com.lorrirel.datasync.sync.codec.json.JsonMessageEncoder;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync_springboot.DataSyncService;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ActiveProfiles;

import static org.junit.Assert.assertEquals;

@RunWith(Enclosed.class)
public class DebugApiTest {

    public static class WithoutDebugProfile extends ApplicationTest {

        @Test
        public void addRecordsIsNotServed() {
            // Without the debug profile the same path answers 404.
            assertEquals(404, rest.getForEntity("/api/debug/addrecords", String.class).getStatusCodeValue());
        }
    }

    @ActiveProfiles("debug")
    public static class WithDebugProfile extends ApplicationTest {

        @Autowired
        private DataSyncService dataSyncService;

        @Test
        public void addedRecordsArePulled() {
            // The realm is cleared first, so the pull finds only the records this call of the
            // endpoint adds, even if the endpoint ran earlier on the same database.
            dataSyncService.getDataSync().write(Realm.withName("foobar/123")).clear();
            assertEquals("OK", rest.getForObject("/api/debug/addrecords", String.class));

            // An empty pull request is encoded as JSON and posted to the sync endpoint, which is
            // served outside /api.
            String request = new JsonMessageEncoder().encodePullRequest(PullRequest.builder().build()).toString();
            String json = rest.postForObject("/datasync/pull?realm=foobar/123", request, String.class);
            PullResponse pulled = new JsonMessageDecoder().decodePullResponse(Json.parse(json).asObject(), Attachments.none());
            Set<String> data = new TreeSet<>();
            // Every payload's string data goes into a sorted set, so the check ignores the order
            // of records and payloads and collapses repeats.
            pulled.getRecords().forEach(r -> r.getPayloads().forEach(p -> data.add(p.asStringPayload().getData())));
            assertEquals("[A, B, C]", data.toString());
        }
    }
}
