package com.lorrirel.datasync.peers;

/**
 * What a transport needs to reach a peer, such as an address. Each transport has its own
 * implementation and codec; implementations compare by value.
 */
public interface TransportSyncInfo {
}
