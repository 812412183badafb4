/*
 * Base decoder that routes decoding by the requested message class down to type-specific methods
 * that subclasses implement. decode first separates requests from responses, then decodeRequest or
 * decodeResponse picks the concrete type. Only push requests and pull responses are handed the
 * attachments. Subclasses look up transport decoders registered by name to read transport sync
 * info, and clear does nothing at this level.
 */
package com.lorrirel.datasync.sync.codec.base;

import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.MessageDecoder;
import com.lorrirel.datasync.sync.codec.TransportDecoder;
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

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMessageDecoder<T> implements MessageDecoder<T> {

    /**
     * Maps transport names to decoders. It is filled through registerTransportDecoder and read by
     * subclasses through getTransportDecoder.
     */
    private final Map<String, TransportDecoder<T>> mTransportDecoders = new HashMap<>();

    protected BaseMessageDecoder() {
    }

    @Override
    public void registerTransportDecoder(String transport, TransportDecoder<T> decoder) {
        Object current = mTransportDecoders.get(transport);
        // Registering the same decoder again has no effect. A different decoder under a name
        // already taken throws IllegalStateException.
        if (current != null && current != decoder) {
            throw new IllegalStateException("Duplicate transport decoder registered: " + transport);
        }
        mTransportDecoders.put(transport, decoder);
    }

    /**
     * Returns null for a transport name that was never registered.
     */
    protected TransportDecoder<T> getTransportDecoder(String transport) {
        return mTransportDecoders.get(transport);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <M extends Message> M decode(Class<M> messageClass, T message, Attachments attachments) {
        // isAssignableFrom works on the class token, so any subtype of Request is routed to
        // decodeRequest. Request is checked first, so a type assignable to both Request and
        // Response would go there.
        if (Request.class.isAssignableFrom(messageClass)) {
            return (M) decodeRequest((Class<? extends Request>)messageClass, message, attachments);
        } else if (Response.class.isAssignableFrom(messageClass)) {
            return (M) decodeResponse((Class<? extends Response>)messageClass, message, attachments);
        }
        // Reached for any class that is neither a Request type nor a Response type.
        throw new IllegalArgumentException("Given message class is not supported.: " + messageClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R extends Request> R decodeRequest(Class<R> requestClass, T request, Attachments attachments) {
        // The first matching branch wins, so the order of checks matters only for a class that
        // extends more than one of these types. A subclass of, say, PullRequest is decoded by
        // decodePullRequest.
        if (TimeRequest.class.isAssignableFrom(requestClass)) {
            return (R)decodeTimeRequest(request);
        } else if (InfoRequest.class.isAssignableFrom(requestClass)) {
            return (R)decodeInfoRequest(request);
        } else if (PullRequest.class.isAssignableFrom(requestClass)) {
            return (R)decodePullRequest(request);
        } else if (PushQueryRequest.class.isAssignableFrom(requestClass)) {
            return (R)decodePushQueryRequest(request);
        } else if (PushRequest.class.isAssignableFrom(requestClass)) {
            return (R)decodePushRequest(request, attachments);
        }
        // Request itself, or a Request subtype outside these five, ends up here.
        throw new IllegalArgumentException("Given request class is not supported.: " + requestClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R extends Response> R decodeResponse(Class<R> responseClass, T response, Attachments attachments) {
        // Uses the same first-match chain as for requests, with ErrorResponse as a sixth case.
        // PullResponse is the only one given the attachments.
        if (TimeResponse.class.isAssignableFrom(responseClass)) {
            return (R)decodeTimeResponse(response);
        } else if (InfoResponse.class.isAssignableFrom(responseClass)) {
            return (R)decodeInfoResponse(response);
        } else if (PullResponse.class.isAssignableFrom(responseClass)) {
            return (R)decodePullResponse(response, attachments);
        } else if (PushQueryResponse.class.isAssignableFrom(responseClass)) {
            return (R)decodePushQueryResponse(response);
        } else if (PushResponse.class.isAssignableFrom(responseClass)) {
            return (R)decodePushResponse(response);
        } else if (ErrorResponse.class.isAssignableFrom(responseClass)) {
            return (R)decodeErrorResponse(response);
        }
        // Response itself, or any unlisted Response subtype, ends up here.
        throw new IllegalArgumentException("Given response class is not supported: " + responseClass);
    }

    /**
     * Holds no per-message state at this level. Subclasses that keep such state can override this.
     */
    @Override
    public void clear() {
    }

}
