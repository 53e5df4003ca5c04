/*
 * Carries one call, onAppBind, across processes in the Binder pattern: a client subclasses Stub
 * and passes it as a binder, and the caller wraps that binder with asInterface. A Proxy turns the
 * call into transaction FIRST_CALL_TRANSACTION through BinderCall.ask, writing a presence flag and
 * then the AppItemInfo. Stub.onTransact reads them back in that order, runs onAppBind and replies
 * with 1 or 0.
 */
package com.alvilin.backend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvilin.common.entity.livevideo.AppItemInfo;

/**
 * Callback of the backend service (AIDL-style): an app was bound; true when the client placed it.
 */
public interface AppBindListener extends IInterface {
    boolean onAppBind(AppItemInfo info) throws RemoteException;

    abstract class Stub extends Binder implements AppBindListener {
        static final String DESCRIPTOR = "com.alvilin.backend.AppBindListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AppBindListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Within one process the binder is the Stub itself, so calls go straight to it with no
            // parceling; any other binder is wrapped in a Proxy.
            return local instanceof AppBindListener ? (AppBindListener) local : new Proxy(obj);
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
            // A leading 0 means the caller sent null, since BinderCall writes 0 for NO_PARCELABLE,
            // so no body is read.
            AppItemInfo info = data.readInt() != 0 ? AppItemInfo.CREATOR.createFromParcel(data) : null;
            boolean placed = onAppBind(info);
            reply.writeNoException();
            reply.writeInt(placed ? 1 : 0);
            return true;
        }

        private static class Proxy implements AppBindListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean onAppBind(AppItemInfo info) throws RemoteException {
                return BinderCall.ask(mRemote, DESCRIPTOR, 0, info == null ? BinderCall.NO_PARCELABLE : (Object) info);
            }
        }
    }
}
