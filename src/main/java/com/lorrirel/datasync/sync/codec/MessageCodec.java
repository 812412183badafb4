/*
 * Contract for a codec that accepts named transport codecs and produces message encoders and
 * decoders for values of type T.
 */
package com.lorrirel.datasync.sync.codec;

@SuppressWarnings("unused")
public interface MessageCodec<T> {

    void registerTransport(String transport, TransportCodec<T> transportCodec);

    MessageEncoder<? extends T> createEncoder();

    MessageDecoder<? extends T> createDecoder();

}
