/*
 * Encodes a call's arguments into a pooled Parcel in the order given, so each Stub.onTransact must
 * read them back in that same order. run and ask take the unread reply from call and recycle it
 * once they are done with it. call always recycles the request parcel, and recycles the reply only
 * when it fails.
 */
package com.alvilin.backend;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The client side of one AIDL-style call: writes the interface token and the arguments, makes the
 * transaction and hands back the reply (after its exception check) for the caller to read and
 * recycle.
 */
final class BinderCall {
    /** Stand for a null Parcelable and a null listener argument (a plain null is a null String). */
    static final Object NO_PARCELABLE = new Object();
    /**
     * Written as a null strong binder, which the receiving asInterface turns back into null.
     */
    static final Object NO_BINDER = new Object();

    private BinderCall() {
    }

    static Parcel call(IBinder remote, String descriptor, int index, Object... args)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (Object arg : args) {
                if (arg instanceof Integer) {
                    data.writeInt((Integer) arg);
                } else if (arg instanceof Long) {
                    data.writeLong((Long) arg);
                } else if (arg instanceof Boolean) {
                    // A Boolean travels as int 1 or 0, and the stubs read it back with readInt()
                    // != 0.
                    data.writeInt((Boolean) arg ? 1 : 0);
                } else if (arg == null || arg instanceof String) {
                    data.writeString((String) arg);
                } else if (arg instanceof IInterface) {
                    data.writeStrongBinder(((IInterface) arg).asBinder());
                } else if (arg instanceof Parcelable) {
                    // The flag 1 before the body tells the stub to call CREATOR.createFromParcel,
                    // while the 0 written for NO_PARCELABLE means null.
                    data.writeInt(1);
                    ((Parcelable) arg).writeToParcel(data, 0);
                } else if (arg == NO_PARCELABLE) {
                    data.writeInt(0);
                } else if (arg == NO_BINDER) {
                    data.writeStrongBinder(null);
                }
            }
            // The code is FIRST_CALL_TRANSACTION plus the method's index, the same offset each
            // stub subtracts; flags 0 makes the call wait for the reply.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
            // Rethrows an exception the stub recorded in the reply; after writeNoException there
            // is nothing to throw.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Makes the call and ignores the reply. */
    static void run(IBinder remote, String descriptor, int index, Object... args) throws RemoteException {
        Parcel reply = call(remote, descriptor, index, args);
        reply.recycle();
    }

    /** Makes the call and reads a boolean answer. */
    static boolean ask(IBinder remote, String descriptor, int index, Object... args) throws RemoteException {
        Parcel reply = call(remote, descriptor, index, args);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }
}
