/*
 * Delivers five callbacks across processes over Binder, each as transaction FIRST_CALL_TRANSACTION
 * plus its index: 0 enable, 1 disable, 2 ready, 3 user count and 4 config time. BackendService
 * keeps the proxies in a RemoteCallbackList and fires enable or disable when the eye-protect
 * setting changes. The Proxy encodes each call through BinderCall.run and the Stub decodes it in
 * onTransact, so the indices and the argument order on both sides must stay in step.
 */
package com.alvilin.backend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the backend service (AIDL-style) for the eye-protect state. The client extends
 * Stub; the service reaches it through Stub.asInterface.
 */
public interface EyeProtectListener extends IInterface {
    void onEyeProtectEnable() throws RemoteException;

    void onEyeProtectDisable() throws RemoteException;

    void onReady() throws RemoteException;

    void onUserCount(int total, long eyeProtectTime) throws RemoteException;

    void onConfigTime(int total, long eyeProtectTime) throws RemoteException;

    abstract class Stub extends Binder implements EyeProtectListener {
        static final String DESCRIPTOR = "com.alvilin.backend.EyeProtectListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EyeProtectListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof EyeProtectListener ? (EyeProtectListener) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - FIRST_CALL_TRANSACTION;
            // Codes outside 0 to 4 go to Binder's default handling, which also answers the
            // system's own transactions such as interface queries.
            if (index < 0 || index > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (index) {
                case 0:
                    onEyeProtectEnable();
                    break;
                case 1:
                    onEyeProtectDisable();
                    break;
                case 2:
                    onReady();
                    break;
                case 3:
                    // Reads an int and then a long, the order in which BinderCall writes the
                    // Integer and Long passed as total and eyeProtectTime.
                    onUserCount(data.readInt(), data.readLong());
                    break;
                // Only index 4 can reach this branch, because the range check above has already
                // sent every other code elsewhere.
                default:
                    onConfigTime(data.readInt(), data.readLong());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements EyeProtectListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEyeProtectEnable() throws RemoteException {
                // With no arguments the parcel holds only the interface token, which
                // enforceInterface checks on the other side.
                BinderCall.run(mRemote, DESCRIPTOR, 0);
            }

            @Override
            public void onEyeProtectDisable() throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 1);
            }

            @Override
            public void onReady() throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 2);
            }

            @Override
            public void onUserCount(int total, long eyeProtectTime) throws RemoteException {
                // total is boxed to Integer and eyeProtectTime to Long, which makes BinderCall
                // choose writeInt and writeLong.
                BinderCall.run(mRemote, DESCRIPTOR, 3, total, eyeProtectTime);
            }

            @Override
            public void onConfigTime(int total, long eyeProtectTime) throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 4, total, eyeProtectTime);
            }
        }
    }
}
