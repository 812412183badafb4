/*
 * Pairs a factory for transport sync info encoders with a factory for the matching decoders.
 */
package com.lorrirel.datasync.sync.codec;

public interface TransportCodec<T> {
    TransportEncoder<T> createTransportEncoder();

    TransportDecoder<T> createTransportDecoder();
}
