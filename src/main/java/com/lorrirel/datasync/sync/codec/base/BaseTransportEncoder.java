/*
 * Base transport encoder bound to one TransportSyncInfo class, given at construction. The final
 * encodeTransportSyncInfo maps null to null, rejects sync info of any other class, and passes the
 * checked value to the subclass's typed implementation.
 */
package com.lorrirel.datasync.sync.codec.base;

import com.lorrirel.datasync.peers.TransportSyncInfo;
import com.lorrirel.datasync.sync.codec.TransportEncoder;

public abstract class BaseTransportEncoder<T, S extends TransportSyncInfo> implements TransportEncoder<T> {

    private final Class<S> mTransportSyncInfoClass;

    public BaseTransportEncoder(Class<S> transportSyncInfoClass) {
        mTransportSyncInfoClass = transportSyncInfoClass;
    }

    @Override
    public final T encodeTransportSyncInfo(TransportSyncInfo syncInfo) {
        if (syncInfo == null) {
            return null;
        }
        // isInstance also accepts subclasses of the bound class, and this check is what lets the
        // unchecked cast to S below succeed.
        if (!mTransportSyncInfoClass.isInstance(syncInfo)) {
            throw new IllegalArgumentException("Incompatible TransportSyncInfo instance given. "
                    + "Expected instance of class " + mTransportSyncInfoClass + ", but given instance "
                    + "is of class " + syncInfo.getClass());
        }
        //noinspection unchecked
        return encodeTransportSyncInfoImpl((S)syncInfo);
    }

    protected abstract T encodeTransportSyncInfoImpl(S syncInfo);

}
