/*
 * Base codec that remembers transport codecs by name. Each time it makes an encoder or decoder, it
 * gives it a transport encoder or decoder for every registered transport. Subclasses supply only
 * the bare encoder and decoder through the two abstract factory methods. Transports registered
 * after an encoder or decoder was created never reach it.
 */
package com.lorrirel.datasync.sync.codec.base;

import com.lorrirel.datasync.sync.codec.MessageCodec;
import com.lorrirel.datasync.sync.codec.MessageDecoder;
import com.lorrirel.datasync.sync.codec.MessageEncoder;
import com.lorrirel.datasync.sync.codec.TransportCodec;
import com.lorrirel.datasync.sync.codec.TransportDecoder;
import com.lorrirel.datasync.sync.codec.TransportEncoder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMessageCodec<T, E extends MessageEncoder<T>, D extends MessageDecoder<T>> implements MessageCodec<T> {

    private final Map<String, TransportCodec<T>> mTransportCodecs = new HashMap<>();

    @Override
    public void registerTransport(String transport, TransportCodec<T> codec) {
        Object current = mTransportCodecs.get(transport);
        // The same codec object re-registered is accepted. A different codec under an existing
        // name throws IllegalStateException.
        if (current != null && current != codec) {
            throw new IllegalStateException("Duplicate transport codec registered: " + transport);
        }
        mTransportCodecs.put(transport, codec);
    }

    @Override
    public E createEncoder() {
        E encoder = createEncoderImpl();
        for (Map.Entry<String, TransportCodec<T>> e : mTransportCodecs.entrySet()) {
            String transport = e.getKey();
            // Asks the transport codec for an encoder on every call instead of caching one per
            // transport.
            TransportEncoder<T> transportEncoder = e.getValue().createTransportEncoder();
            encoder.registerTransportEncoder(transport, transportEncoder);
        }
        return encoder;
    }

    @Override
    public D createDecoder() {
        D decoder = createDecoderImpl();
        for (Map.Entry<String, TransportCodec<T>> e : mTransportCodecs.entrySet()) {
            String transport = e.getKey();
            TransportDecoder<T> transportDecoder = e.getValue().createTransportDecoder();
            decoder.registerTransportDecoder(transport, transportDecoder);
        }
        return decoder;
    }

    /**
     * Returns an encoder with no transports registered; createEncoder adds them afterwards.
     */
    protected abstract E createEncoderImpl();

    protected abstract D createDecoderImpl();

}
