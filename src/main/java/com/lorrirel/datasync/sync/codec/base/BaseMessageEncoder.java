/*
 * Base encoder that routes a message by its runtime type to a type-specific encode method and
 * gathers the attachments produced along the way. encodeMessage separates requests from responses,
 * then encodeRequest or encodeResponse picks the concrete type with instanceof. Subclass encode
 * methods call addFileAttachment or addBinaryAttachment, which append to this encoder's
 * attachments and return the index to write into the encoded message. clean resets to the shared
 * empty set between messages.
 */
package com.lorrirel.datasync.sync.codec.base;

import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.MessageEncoder;
import com.lorrirel.datasync.sync.codec.TransportEncoder;
import com.lorrirel.datasync.sync.operations.messages.ErrorResponse;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.InfoResponse;
import com.lorrirel.datasync.sync.operations.messages.Message;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;
import com.lorrirel.datasync.sync.operations.messages.Request;
import com.lorrirel.datasync.sync.operations.messages.Response;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.sync.operations.messages.TimeResponse;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @param <T> Type to which the messages are encoded. What type to use depends on your implementation.
 */
public abstract class BaseMessageEncoder<T> implements MessageEncoder<T> {

    /**
     * Maps transport names to encoders. It is filled by the owning codec and read by subclasses
     * through getTransportEncoder.
     */
    private final Map<String, TransportEncoder<T>> mTransportEncoders = new HashMap<>();

    protected BaseMessageEncoder() {
    }

    @Override
    public void registerTransportEncoder(String transport, TransportEncoder<T> encoder) {
        Object current = mTransportEncoders.get(transport);
        // Registering the same encoder again is accepted. A different encoder under the same name
        // throws IllegalStateException.
        if (current != null && current != encoder) {
            throw new IllegalStateException("Duplicate transport encoder registered: " + transport);
        }
        mTransportEncoders.put(transport, encoder);
    }

    /**
     * Returns null for a transport with no registered encoder.
     */
    protected TransportEncoder<T> getTransportEncoder(String transport) {
        return mTransportEncoders.get(transport);
    }

    @Override
    public T encodeMessage(Message msg) {
        // instanceof is false for null, so a null message falls through to the exception, which
        // then reports a null class.
        if (msg instanceof Request) {
            return encodeRequest((Request) msg);
        } else if (msg instanceof Response) {
            return encodeResponse((Response) msg);
        }
        throw new IllegalArgumentException("Given message instance's class is not supported: " + (msg != null ? msg.getClass() : null));
    }

    @Override
    public T encodeRequest(Request req) {
        // Checks run in the order listed and the first match wins, so a subclass of one of these
        // types is encoded by its supertype's method.
        if (req instanceof TimeRequest) {
            return encodeTimeRequest((TimeRequest) req);
        } else if (req instanceof InfoRequest) {
            return encodeInfoRequest((InfoRequest) req);
        } else if (req instanceof PullRequest) {
            return encodePullRequest((PullRequest) req);
        } else if (req instanceof PushQueryRequest) {
            return encodePushQueryRequest((PushQueryRequest) req);
        } else if (req instanceof PushRequest) {
            return encodePushRequest((PushRequest) req);
        }
        throw new IllegalArgumentException("Given request instance's class is not supported: " + (req != null ? req.getClass() : null));
    }

    @Override
    public T encodeResponse(Response resp) {
        // Uses the same first-match chain as for requests, with ErrorResponse as an extra case.
        if (resp instanceof TimeResponse) {
            return encodeTimeResponse((TimeResponse) resp);
        } else if (resp instanceof InfoResponse) {
            return encodeInfoResponse((InfoResponse) resp);
        } else if (resp instanceof PullResponse) {
            return encodePullResponse((PullResponse) resp);
        } else if (resp instanceof PushQueryResponse) {
            return encodePushQueryResponse((PushQueryResponse) resp);
        } else if (resp instanceof PushResponse) {
            return encodePushResponse((PushResponse) resp);
        } else if (resp instanceof ErrorResponse) {
            return encodeErrorResponse((ErrorResponse) resp);
        }
        throw new IllegalArgumentException("Given response instance's class is not supported: " + (resp != null ? resp.getClass() : null));
    }

    /**
     * immutable with two empty lists returns Attachments.none(), so this field is that shared
     * instance and identity checks against it also match none().
     */
    private static final Attachments EMPTY_ATTACHMENTS =
            Attachments.immutable(Collections.<File>emptyList(), Collections.<byte[]>emptyList());

    /**
     * Either the shared empty instance or a mutable instance created on the first add. It holds
     * the attachments for the message currently being encoded.
     */
    private Attachments mAttachments;

    @Override
    public Attachments getAttachments() {
        return mAttachments;
    }

    @Override
    public void clean() {
        // Points back to the shared empty instance rather than clearing lists. A mutable instance
        // already handed out by getAttachments therefore keeps its contents.
        mAttachments = EMPTY_ATTACHMENTS;
    }

    protected int addFileAttachment(File file) {
        // The shared empty instance cannot be added to, so it is swapped for a new mutable one
        // before the first file goes in.
        if (mAttachments == EMPTY_ATTACHMENTS) {
            mAttachments = Attachments.mutable();
        }
        // The index is read before the add, so it is the new file's position. With two files
        // already attached, this returns 2.
        int index = mAttachments.getFiles().size();
        mAttachments.getFiles().add(file);
        return index;
    }

    protected int addBinaryAttachment(byte[] binary) {
        // Works the same way as for files. File and binary indices count separately, so the first
        // binary gets index 0 even after files were added.
        if (mAttachments == EMPTY_ATTACHMENTS) {
            mAttachments = Attachments.mutable();
        }
        int index = mAttachments.getBinaries().size();
        mAttachments.getBinaries().add(binary);
        return index;
    }

}
