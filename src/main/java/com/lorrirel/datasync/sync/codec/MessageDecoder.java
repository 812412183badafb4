/*
 * Declares how an encoded value of type T is turned back into a typed sync message. The generic
 * decode, decodeRequest and decodeResponse entry points choose among the per-type methods.
 * Attachments carries the files and binaries that arrived with the message, and transport decoders
 * registered by name handle transport-specific sync info.
 */
package com.lorrirel.datasync.sync.codec;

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

public interface MessageDecoder<T> {

    /**
     * Associates a decoder for transport sync info with a transport name.
     */
    void registerTransportDecoder(String transport, TransportDecoder<T> decoder);

    <M extends Message> M decode(Class<M> messageClass, T message, Attachments attachments);

    <R extends Request> R decodeRequest(Class<R> requestClass, T request, Attachments attachments);

    <R extends Response> R decodeResponse(Class<R> responseClass, T response, Attachments attachments);

    TimeRequest decodeTimeRequest(T message);

    TimeResponse decodeTimeResponse(T message);

    InfoRequest decodeInfoRequest(T message);

    InfoResponse decodeInfoResponse(T message);

    PullRequest decodePullRequest(T message);

    /**
     * Pull responses and push requests are the only per-type methods that receive the attachments
     * that came with the message.
     */
    PullResponse decodePullResponse(T message, Attachments attachments);

    PushQueryRequest decodePushQueryRequest(T message);

    PushQueryResponse decodePushQueryResponse(T message);

    PushRequest decodePushRequest(T message, Attachments attachments);

    PushResponse decodePushResponse(T message);

    ErrorResponse decodeErrorResponse(T message);

    /**
     * Resets decoder state between uses. What gets reset is left to the implementation.
     */
    void clear();

}
