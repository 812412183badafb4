/*
 * Base transport decoder that turns null input into a null result and passes anything else to the
 * subclass's typed decodeTransportSyncInfoImpl. The entry method is final, so subclasses cannot
 * skip the null check.
 */
package com.lorrirel.datasync.sync.codec.base;

import com.lorrirel.datasync.peers.TransportSyncInfo;
import com.lorrirel.datasync.sync.codec.TransportDecoder;

public abstract class BaseTransportDecoder<T, S extends TransportSyncInfo> implements TransportDecoder<T> {

    @Override
    public final S decodeTransportSyncInfo(T data) {
        if (data == null) {
            return null;
        }
        return decodeTransportSyncInfoImpl(data);
    }

    protected abstract S decodeTransportSyncInfoImpl(T data);

}
