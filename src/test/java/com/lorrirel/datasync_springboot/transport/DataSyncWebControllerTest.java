/*
 * Tests the data sync HTTP endpoints under /datasync by posting encoded protocol messages to the
 * running application and decoding the replies with the library's JSON codec. The sync helpers
 * pick the content type from the body: a multi-value map goes out as multipart form data, anything
 * else as JSON. A Request is first encoded to a JSON string. The json helper checks for status 200
 * before parsing, so a failed call fails the test at that point. node gives access to the
 * application's own DataSync, to set up or check state behind the endpoints.
 */
package com.lorrirel.datasync_springboot.transport;

import com.bravivex.cloud.ApplicationTest;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.lorrirel.datasync.DataSync;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.peers.LocalPeer;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.json.JsonMessageDecoder;
import com.lorrirel.datasync.sync.codec.json.JsonMessageEncoder;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.InfoResponse;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.Request;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.sync.operations.messages.TimeResponse;
import com.lorrirel.datasync.util.CollectionUtils;
import com.lorrirel.datasync_springboot.DataSyncService;
import com.sun.istack.ByteArrayDataSource;
import com.sun.xml.messaging.saaj.packaging.mime.internet.ContentType;
import com.sun.xml.messaging.saaj.packaging.mime.internet.MimeBodyPart;
import com.sun.xml.messaging.saaj.packaging.mime.internet.MimeMultipart;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class DataSyncWebControllerTest extends ApplicationTest {

    @Autowired
    private DataSyncService dataSyncService;

    /**
     * Root directory for stored files, used to check that pushed files end up under it.
     */
    @Value("${datasync.fileStorage.rootDir}")
    private String fileRoot;

    /**
     * A random realm per test instance, so a pull sees only records written by that test.
     */
    private final Realm mRealm = Realm.withName("web/" + UUID.randomUUID());

    private ResponseEntity<byte[]> sync(String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(body instanceof MultiValueMap ? MediaType.MULTIPART_FORM_DATA : MediaType.APPLICATION_JSON);
        return rest.postForEntity("/datasync" + path, new HttpEntity<>(body, headers), byte[].class);
    }

    /**
     * A Request argument binds to this overload. The encoded JSON text then goes out through the
     * Object overload with a JSON content type.
     */
    private ResponseEntity<byte[]> sync(String path, Request request) {
        return sync(path, new JsonMessageEncoder().encodeRequest(request).toString());
    }

    private static JsonObject json(ResponseEntity<byte[]> response) {
        assertEquals(200, response.getStatusCodeValue());
        return Json.parse(new String(response.getBody())).asObject();
    }

    private DataSync node() {
        return dataSyncService.getDataSync();
    }

    @Test
    public void timeAnswersASample() {
        TimeResponse resp = new JsonMessageDecoder().decodeTimeResponse(json(sync("/time", TimeRequest.builder().build())));
        // The server's time sample must lie within a minute of the local clock.
        assertTrue(Math.abs(resp.getTimeSample().getTime() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void infoExchangesPeers() {
        PeerId ship = PeerId.random();
        // Announces a peer with a random id as the caller.
        InfoRequest req = InfoRequest.builder().setSelf(LocalPeer.create(ship, Metadata.with("name", "ship"), 1, null)).build();
        InfoResponse resp = new JsonMessageDecoder().decodeInfoResponse(json(sync("/info", req)));
        // The reply names the node's own peer, and the node now lists the caller among its remote
        // peers.
        assertEquals(node().getMyPeerId(), resp.getSelf().getId());
        assertTrue(node().peers().getRemotes().stream().anyMatch(p -> p.getId().equals(ship)));
    }

    @Test
    public void pullAnswersTheRealmsRecordsAndNeedsARealm() {
        // Writes one LOW string record into the fresh realm through the node's own write API,
        // bypassing the endpoints.
        node().write(mRealm).newRecord(CollectionUtils.asSet(), 7L, Metadata.none(),
                PayloadsByQuality.one(Payload.string(Quality.LOW, "hi", null)), FileStorageOption.MOVE);
        PullResponse resp = new JsonMessageDecoder().decodePullResponse(
                json(sync("/pull?realm=" + mRealm.getName(), PullRequest.builder().build())), Attachments.none());
        assertEquals(1, resp.getRecords().size());
        assertEquals("hi", resp.getRecords().iterator().next().getPayloads().get(Quality.LOW).asStringPayload().getData());

        // Without the realm query parameter the pull must not succeed.
        assertNotEquals(200, sync("/pull", PullRequest.builder().build()).getStatusCodeValue());
    }

    @Test
    public void pushQueryAnswersWhatIsDesired() {
        // The creator is random, so the node holds nothing of record 3 and is expected to desire
        // exactly what is offered.
        RecordId offered = new RecordId(PeerId.random(), 3);
        PushQueryRequest req = PushQueryRequest.builder().setCanProvide(RecordKnowledge.none().add(offered, Quality.HIGH)).build();
        PushQueryResponse resp = new JsonMessageDecoder().decodePushQueryResponse(json(sync("/push-query?realm=" + mRealm.getName(), req)));
        assertEquals(RecordKnowledge.none().add(offered, Quality.HIGH), resp.getDesired());
    }

    @Test
    public void pushStoresFilesAndBinariesAndPullSendsThemBack() throws Exception {
        File file = File.createTempFile("push", ".dat");
        Files.write(file.toPath(), "file data".getBytes());
        // A record with a HIGH file payload and a LOW binary payload.
        Record record = Record.create(1, PeerId.random(), 1L, 2L, CollectionUtils.asSet(), Metadata.none());
        PushRequest req = PushRequest.builder().setRecords(Collections.singletonList(RecordWithPayloads.withRecord(record,
                PayloadsByQuality.one(Payload.file(Quality.HIGH, file, null)).add(Payload.binary(Quality.LOW, new byte[]{9, 8}, null))))).build();
        // Encoding the request fills the encoder's attachments. Those attachments supply the
        // file-0 and binary-0 parts below, which sit next to the JSON message part.
        JsonMessageEncoder encoder = new JsonMessageEncoder();
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        HttpHeaders jsonHeaders = new HttpHeaders();
        jsonHeaders.setContentType(MediaType.APPLICATION_JSON_UTF8);
        parts.add("message", new HttpEntity<>(encoder.encodeRequest(req).toString(), jsonHeaders));
        // Overriding getFilename gives this part a filename, which a plain ByteArrayResource
        // lacks, so the part is sent like an uploaded file.
        parts.add("file-0", new ByteArrayResource(Files.readAllBytes(encoder.getAttachments().getFile(0).toPath())) {
            @Override
            public String getFilename() {
                return "file-0";
            }
        });
        parts.add("binary-0", new ByteArrayResource(encoder.getAttachments().getBinary(0)));
        assertEquals(200, sync("/push?realm=" + mRealm.getName(), parts).getStatusCodeValue());

        RecordWithPayloads stored = node().read(mRealm).findRecords(RecordFilter.acceptAll(), null).getRecords().iterator().next();
        assertEquals(record, stored.getRecord());
        File storedFile = stored.getPayloads().get(Quality.HIGH).asFilePayload().getData();
        // The server keeps the pushed file under its configured storage root rather than at the
        // temporary path, with its contents unchanged.
        assertTrue(storedFile.getAbsolutePath().startsWith(new File(fileRoot).getAbsolutePath()));
        assertEquals("file data", new String(Files.readAllBytes(storedFile.toPath())));

        ResponseEntity<byte[]> pulled = sync("/pull?realm=" + mRealm.getName(), PullRequest.builder().build());
        String contentType = pulled.getHeaders().getContentType().toString();
        // A pull that includes file or binary payloads is answered as multipart form data, not
        // plain JSON.
        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        // The data source and the parsed content type both come from the response header, so the
        // parser uses the boundary that header names.
        MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(pulled.getBody(), contentType), new ContentType(contentType));
        // Expected parts: the message, the file and the binary.
        assertEquals(3, multipart.getCount());
        Attachments attachments = Attachments.mutable();
        JsonObject message = null;
        for (int i = 0; i < multipart.getCount(); i++) {
            MimeBodyPart part = multipart.getBodyPart(i);
            byte[] data = readAll(part);
            String disposition = part.getHeader("Content-Disposition", null);
            // Parts are told apart by the quoted name in Content-Disposition. Any part that is
            // neither the message nor file-0 is taken as a binary.
            if (disposition.contains("\"message\"")) {
                message = Json.parse(new String(data, "UTF-8")).asObject();
            } else if (disposition.contains("\"file-0\"")) {
                // File attachments are handed to the decoder as files, so the received bytes are
                // written to a temp file first.
                File received = File.createTempFile("pulled", ".dat");
                Files.write(received.toPath(), data);
                attachments.getFiles().add(received);
            } else {
                attachments.getBinaries().add(data);
            }
        }
        // Decodes the message together with the collected attachments, then checks that both
        // payloads match what was pushed.
        PullResponse resp = new JsonMessageDecoder().decodePullResponse(message, attachments);
        RecordWithPayloads back = resp.getRecords().iterator().next();
        assertEquals("file data", new String(Files.readAllBytes(back.getPayloads().get(Quality.HIGH).asFilePayload().getData().toPath())));
        assertArrayEquals(new byte[]{9, 8}, back.getPayloads().get(Quality.LOW).asBinaryPayload().getData());
    }

    /**
     * Copies a body part's content into a byte array through its data handler.
     */
    private static byte[] readAll(MimeBodyPart part) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        part.getDataHandler().writeTo(out);
        return out.toByteArray();
    }
}
