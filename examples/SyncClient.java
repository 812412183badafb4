/*
 * Runs a local in-memory DataSync node against a remote server over HTTP. HttpDispatcher turns
 * each library request into a JSON POST and decodes the JSON answer into the response class the
 * caller expects. main builds the node with a fresh temp directory for file storage and no
 * transports of its own, then drives the library's Actions through the dispatcher in order: time,
 * info, a pull of realm "foobar/123", and then three kinds of push of two string records written
 * into a realm named after this node's peer id. Each response is printed re-encoded as JSON, and
 * the records are written before any push so the realm has something to send.
 */
import com.eclipsesource.json.Json;
import com.lorrirel.datasync.DataSync;
import com.lorrirel.datasync.DataSyncFactory;
import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.clock.DefaultClock;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.in_memory.InMemoryDatabase;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.processing.DataProcessor;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.DataType;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.sync.Transport;
import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.json.JsonMessageDecoder;
import com.lorrirel.datasync.sync.codec.json.JsonMessageEncoder;
import com.lorrirel.datasync.sync.operations.DataOperations;
import com.lorrirel.datasync.sync.operations.actions.Actions;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;
import com.lorrirel.datasync.sync.operations.messages.Request;
import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;
import com.lorrirel.datasync.sync.operations.messages.Response;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.util.CollectionUtils;
import com.lorrirel.datasync_springboot.transport.Constants;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Future;

import org.javatuples.Pair;

/**
 * Example client of the server's DataSync endpoints: an in-memory DataSync node that runs the
 * library's actions against the server through an HTTP RequestDispatcher. The only argument is
 * the server's address (http://localhost:8080 when none is given); README.md shows how to run it.
 */
public class SyncClient {

    /**
     * POSTs each request as a JSON body to the server's /datasync path for it, the transport being
     * the server's address. Payloads that travel as attachments (binary and file) are refused.
     */
    static class HttpDispatcher implements RequestDispatcher<String> {
        /**
         * One client, shared by every request this dispatcher sends.
         */
        private final HttpClient mClient = HttpClient.newHttpClient();

        @Override
        public <R extends Response> Future<R> request(Realm realm, Request request, String server, Class<R> responseClass) {
            JsonMessageEncoder encoder = new JsonMessageEncoder();
            String body = encoder.encodeRequest(request).toString();
            // The encoder collects binary and file payloads as attachments while encoding, so a
            // non-empty set means the JSON body alone would not carry the whole request.
            if (!encoder.getAttachments().isEmpty()) {
                throw new UnsupportedOperationException("This example sends JSON bodies only, no binary or file payloads.");
            }
            // The none realm sends no query parameter; other names are URL-encoded, so the slash
            // in "foobar/123" travels as %2F.
            String query = realm.isNone() ? ""
                    : "?" + Constants.QUERY_REALM + "=" + URLEncoder.encode(realm.getName(), StandardCharsets.UTF_8);
            HttpRequest http = HttpRequest.newBuilder(URI.create(server + "/datasync" + path(request) + query))
                    .header("Content-Type", Constants.HEADER_CONTENT_TYPE_MESSAGE)
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            // decode runs once the body has arrived; anything it throws completes the returned
            // future exceptionally instead of reaching the caller here.
            return mClient.sendAsync(http, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> decode(response, responseClass));
        }

        /**
         * Any request that is not one of the first four types falls through to PATH_PUSH, so a new
         * request type would be posted there.
         */
        private static String path(Request request) {
            if (request instanceof TimeRequest) return Constants.PATH_TIME;
            if (request instanceof InfoRequest) return Constants.PATH_INFO;
            if (request instanceof PullRequest) return Constants.PATH_PULL;
            if (request instanceof PushQueryRequest) return Constants.PATH_PUSH_QUERY;
            return Constants.PATH_PUSH;
        }

        /**
         * The status is checked before the content type, so an error answer is reported with its
         * body whatever its type; Attachments.none() fits because only JSON bodies get past the
         * type check.
         */
        private static <R extends Response> R decode(HttpResponse<String> response, Class<R> responseClass) {
            String type = response.headers().firstValue("Content-Type").orElse("");
            if (response.statusCode() != 200) {
                throw new IllegalStateException("The server answered " + response.statusCode() + ": " + response.body());
            }
            if (!type.startsWith("application/json")) {
                throw new UnsupportedOperationException("This example reads JSON bodies only, the server answered " + type);
            }
            return new JsonMessageDecoder().decode(responseClass, Json.parse(response.body()).asObject(), Attachments.none());
        }
    }

    public static void main(String[] args) throws Exception {
        // The first argument is the server base URL, with no trailing slash, since paths are
        // appended directly.
        String server = args.length > 0 ? args[0] : "http://localhost:8080";
        // A new temporary directory on each run serves as the node's file storage root.
        File fileRoot = Files.createTempDirectory("datasync-example").toFile();
        // With an empty list of transport names, this node syncs only through the actions run
        // below with the HTTP dispatcher.
        DataSync node = DataSync.create(new DataSyncFactory() {
            public Clock clock() { return new DefaultClock(); }
            public Database database() { return new InMemoryDatabase(); }
            public DataProcessor dataProcessor() { return null; }
            public Collection<String> syncTransportNames() { return Collections.emptyList(); }
            public Transport syncTransport(String name, DataOperations ops) { return null; }
            public File fileStorageRootDir() { return fileRoot; }
        });
        HttpDispatcher dispatcher = new HttpDispatcher();
        // The actions come from this node's own DataOperations, which is why pulled records can be
        // read back from the node afterwards.
        Actions actions = node.sync().getDataOperations().actions();

        show("time", actions.createTime().execute(dispatcher, server));
        show("info", actions.createInfo().execute(dispatcher, server));

        Realm foobar = Realm.withName("foobar/123");
        PullResponse pulled = actions.createPull(foobar, null, null).execute(dispatcher, server);
        System.out.println("pull " + foobar.getName() + ": " + pulled.getRecords().size() + " records, now in the local node:");
        // Reads every record of the pulled realm back from the local node, using a filter that
        // accepts all.
        for (RecordWithPayloads rwps : node.read(foobar).findRecords(RecordFilter.acceptAll(), null).getRecords()) {
            for (Payload payload : rwps.getPayloads()) {
                // String payloads print their text; any other payload prints as the payload object
                // itself.
                Object data = payload.getDataType() == DataType.STRING ? payload.asStringPayload().getData() : payload;
                System.out.println("  " + rwps.getRecordId() + " " + payload.getQuality() + ": " + data);
            }
        }

        // The realm name carries this node's peer id, as in "example/" followed by that id.
        Realm mine = Realm.withName("example/" + node.getMyPeerId());
        for (String text : new String[] {"hello", "world"}) {
            // Each pass creates a new record in channel "example", stamped with the node's synced
            // clock time and holding one LOW-quality string payload, so the loop leaves two
            // records.
            node.write(mine).newRecord(CollectionUtils.asSet(Channel.withName("example")), node.getClock().syncedTime(),
                    Metadata.none(), PayloadsByQuality.one(Payload.string(Quality.LOW, text, Metadata.none())), FileStorageOption.COPY);
        }
        show("push " + mine.getName(), actions.createPush(mine, null, null).execute(dispatcher, server));
        show("push query", actions.createPushQuery(mine).execute(dispatcher, server));
        // The pair's first value is the push-query response and its second is the push response,
        // in the order of the type parameters.
        Pair<PushQueryResponse, PushResponse> twoStep = actions.createTwoStepPush(mine, null, null).execute(dispatcher, server);
        show("two-step push, query", twoStep.getValue0());
        show("two-step push, push", twoStep.getValue1());
        // Shuts the node down only after every action above has returned its response.
        node.shutdown();
    }

    /**
     * Prints the step label followed by the response re-encoded as JSON.
     */
    private static void show(String step, Response response) {
        System.out.println(step + ": " + new JsonMessageEncoder().encodeResponse(response));
    }
}
