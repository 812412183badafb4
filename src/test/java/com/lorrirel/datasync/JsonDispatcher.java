/*
 * Carries a sync request from one in-process node to another node's handlers as if over a wire.
 * request() logs the original request and pushes it through transfer(). It then picks the remote
 * handler by the decoded request's type and pushes the handler's response back through transfer()
 * into an already completed future. transfer() encodes to JSON, parses the printed text again and
 * decodes it, so the far side sees only what survives the text form. Files cross as temporary
 * copies, while binaries are passed along as they are.
 */
package com.lorrirel.datasync;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.json.JsonMessageDecoder;
import com.lorrirel.datasync.sync.codec.json.JsonMessageEncoder;
import com.lorrirel.datasync.sync.operations.handlers.Handlers;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.Request;
import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;
import com.lorrirel.datasync.sync.operations.messages.Response;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Hands each request to the handlers of the remote node given as transport, passing request and
 * response through the JSON codec as text, and file attachments as copies, as a wire would.
 */
public class JsonDispatcher implements RequestDispatcher<DataSync> {
    /**
     * Requests exactly as callers passed them, before encoding, in call order; tests read them
     * back by index. Nothing clears the list, so it grows for the dispatcher's whole life.
     */
    public final List<Request> sent = new ArrayList<>();

    @Override
    public <R extends Response> Future<R> request(Realm realm, Request request, DataSync remote, Class<R> responseClass) {
        // The request is logged before transfer, so it stays in the list even if encoding or
        // handling throws.
        sent.add(request);
        // A fresh encoder per message, so the attachments that transfer() reads from it belong to
        // this message alone.
        Request received = transfer(request.getClass(), new JsonMessageEncoder(), request);
        // The remote node's own handlers answer, so its database and clock are the ones read and
        // changed.
        Handlers handlers = remote.sync().getDataOperations().handlers();
        Response response;
        // The TimeRequest and InfoRequest handlers take no realm, while the others run in the
        // caller's realm. A request type not matched earlier reaches the last branch, where the
        // PushRequest cast throws ClassCastException.
        if (received instanceof TimeRequest) {
            response = handlers.handle((TimeRequest) received);
        } else if (received instanceof InfoRequest) {
            response = handlers.handle((InfoRequest) received);
        } else if (received instanceof PullRequest) {
            response = handlers.handle(realm, (PullRequest) received);
        } else if (received instanceof PushQueryRequest) {
            response = handlers.handle(realm, (PushQueryRequest) received);
        } else {
            response = handlers.handle(realm, (PushRequest) received);
        }
        // The response is decoded as the class the caller asked for, not as the handler's runtime
        // class.
        return CompletableFuture.completedFuture(transfer(responseClass, new JsonMessageEncoder(), response));
    }

    @SuppressWarnings("unchecked")
    private static <M> M transfer(Class<?> messageClass, JsonMessageEncoder encoder, Object message) {
        // The encode call is chosen by instanceof Request; anything else is cast to Response and
        // throws ClassCastException if it is not one.
        JsonObject json = message instanceof Request ? encoder.encodeRequest((Request) message)
                : encoder.encodeResponse((Response) message);
        Attachments attachments = Attachments.mutable();
        // Binary attachments are added to the new set as the same array objects, not copied.
        attachments.getBinaries().addAll(encoder.getAttachments().getBinaries());
        try {
            for (File file : encoder.getAttachments().getFiles()) {
                // createTempFile already creates an empty file, so the copy needs
                // REPLACE_EXISTING; without it, Files.copy would throw FileAlreadyExistsException.
                File copy = File.createTempFile("wire", ".dat");
                Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                attachments.getFiles().add(copy);
            }
        } catch (IOException e) {
            // request() declares no checked exceptions, so a failed copy surfaces as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        // The parse of the printed text is what simulates the wire; decoding the encoder's
        // JsonObject directly would skip serialization.
        JsonObject wire = Json.parse(json.toString()).asObject();
        // The raw Class cast gets an arbitrary Class<?> past decode's type parameter, and the
        // unchecked cast to M matches the caller only when messageClass does.
        return (M) new JsonMessageDecoder().decode((Class) messageClass, wire, attachments);
    }
}
