/*
 * Declares how sync messages are turned into values of type T. There is one method per message
 * type, plus generic entry points that dispatch by type. Files and binaries produced while
 * encoding are gathered separately and read through getAttachments once encoding is done.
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

public interface MessageEncoder<T> {

    /**
     * Associates an encoder for transport sync info with a transport name.
     */
    void registerTransportEncoder(String transport, TransportEncoder<T> encoder);

    T encodeMessage(Message msg);

    T encodeRequest(Request req);

    T encodeResponse(Response resp);

    T encodeTimeRequest(TimeRequest req);

    T encodeTimeResponse(TimeResponse resp);

    T encodeInfoRequest(InfoRequest req);

    T encodeInfoResponse(InfoResponse resp);

    T encodePullRequest(PullRequest req);

    T encodePullResponse(PullResponse resp);

    T encodePushQueryRequest(PushQueryRequest req);

    T encodePushQueryResponse(PushQueryResponse resp);

    T encodePushRequest(PushRequest req);

    T encodePushResponse(PushResponse resp);

    T encodeErrorResponse(ErrorResponse resp);

    /**
     * Returns the files and binaries collected while encoding, which are meant to be sent
     * alongside the encoded value.
     */
    Attachments getAttachments();

    /**
     * Drops the attachments gathered so far, so the next message starts with none.
     */
    void clean();

}
