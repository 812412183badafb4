/*
 * Keeps transport codecs for each message codec class and builds codec instances that already have
 * those transports registered. Registration must come before create, since create copies into the
 * new instance only the transport codecs present at that moment.
 */
package com.lorrirel.datasync.sync.codec;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("unused")
public class MessageCodecFactory {

    private static final Logger logger = Logger.getLogger(MessageCodecFactory.class.getName());

    /**
     * The outer key is the codec class and the inner key is the transport name. Each inner map is
     * created lazily on the first registration for its class.
     */
    private final Map<Class<? extends MessageCodec<?>>, Map<String, TransportCodec<?>>> mTransportCodecs =
            new HashMap<>();

    @SuppressWarnings("UnusedReturnValue")
    public <T> MessageCodecFactory registerTransportCodec(Class<? extends MessageCodec<T>> messageCodecClass,
                                                          String transport,
                                                          TransportCodec<T> transportCodec) {
        Map<String, TransportCodec<?>> transportEncodings = mTransportCodecs.get(messageCodecClass);
        if (transportEncodings == null) {
            transportEncodings = new HashMap<>();
            mTransportCodecs.put(messageCodecClass, transportEncodings);
        }
        // Registering the same codec object again under a name is accepted. A different object
        // under a name already taken throws IllegalStateException.
        Object current = transportEncodings.get(transport);
        if (current != null && current != transportCodec) {
            throw new IllegalStateException("Duplicate transport codec registered for message codec class "
                    + messageCodecClass + ": " + transport);
        }
        transportEncodings.put(transport, transportCodec);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <C extends MessageCodec<?>> C create(Class<C> codecClass) {
        try {
            // Needs a public no-argument constructor. Any failure inside the try is logged and
            // rethrown as IllegalStateException, including a clash raised by registerTransport.
            MessageCodec messageCodec = codecClass.newInstance();
            Map<String, TransportCodec<?>> transportCodecs = mTransportCodecs.get(codecClass);
            if (transportCodecs != null) {
                for (Map.Entry<String, TransportCodec<?>> e : transportCodecs.entrySet()) {
                    messageCodec.registerTransport(e.getKey(), e.getValue());
                }
            }
            return (C) messageCodec;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while trying to create message codec via factory.", e);
            throw new IllegalStateException("Could not create message codec " + codecClass, e);
        }
    }

}
