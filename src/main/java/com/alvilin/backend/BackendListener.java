/*
 * Forwards a playback event of name, position and duration from one process to another over
 * Binder, as transaction FIRST_CALL_TRANSACTION. The Proxy writes a String and two ints through
 * BinderCall.run, and Stub.onTransact reads them in the same order before calling onRemoteEvent.
 * The reply carries only the exception header, so the caller gets no value back but waits until
 * the call has finished.
 */
package com.alvilin.backend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the backend service (AIDL-style) for a remote playback event: the video name and
 * its position and duration.
 */
public interface BackendListener extends IInterface {
    void onRemoteEvent(String videoName, int position, int duration) throws RemoteException;

    abstract class Stub extends Binder implements BackendListener {
        static final String DESCRIPTOR = "com.alvilin.backend.BackendListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BackendListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof BackendListener ? (BackendListener) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so these reads follow the proxy's write
            // order: string, then position, then duration.
            onRemoteEvent(data.readString(), data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements BackendListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRemoteEvent(String videoName, int position, int duration) throws RemoteException {
                // A null videoName is written as a null String and comes back as null from
                // readString.
                BinderCall.run(mRemote, DESCRIPTOR, 0, videoName, position, duration);
            }
        }
    }
}
