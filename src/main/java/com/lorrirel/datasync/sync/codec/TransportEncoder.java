/*
 * Turns a transport's sync info into a value of type T.
 */
package com.lorrirel.datasync.sync.codec;

import com.lorrirel.datasync.peers.TransportSyncInfo;

public interface TransportEncoder<T> {

    T encodeTransportSyncInfo(TransportSyncInfo syncInfo);

}
