/*
 * Sends one call without arguments, onProcessExit, from one process to another over Binder as
 * transaction FIRST_CALL_TRANSACTION. The Proxy writes only the interface token through
 * BinderCall.run. Stub.onTransact checks that token with enforceInterface, runs onProcessExit and
 * writes an empty exception header, so a remote caller waits until the handler returns.
 */
package com.alvilin.backend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the backend service (AIDL-style): told before the backend process exits.
 */
public interface ProcessExitListener extends IInterface {
    void onProcessExit() throws RemoteException;

    abstract class Stub extends Binder implements ProcessExitListener {
        static final String DESCRIPTOR = "com.alvilin.backend.ProcessExitListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ProcessExitListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the Stub itself when it lives in this process, so the call skips parceling;
            // a binder from elsewhere gets a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ProcessExitListener ? (ProcessExitListener) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code, including the system's interface and dump transactions, goes to
            // Binder's default handling.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onProcessExit();
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ProcessExitListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onProcessExit() throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 0);
            }
        }
    }
}
