/*
 * Reads a transport's sync info back out of an encoded value of type T.
 */
package com.lorrirel.datasync.sync.codec;

import com.lorrirel.datasync.peers.TransportSyncInfo;

public interface TransportDecoder<T> {

    TransportSyncInfo decodeTransportSyncInfo(T data);

}
