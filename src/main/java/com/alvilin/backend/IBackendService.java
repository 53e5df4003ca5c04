/*
 * Defines the fourteen calls a client makes on the backend and carries them over Binder, each as
 * transaction FIRST_CALL_TRANSACTION plus its position, 0 to 13, in declaration order. The Proxy
 * encodes the arguments through BinderCall, and Stub.onTransact decodes them in the same order,
 * runs the method and writes an answer only for the two boolean calls. Listener arguments travel
 * as strong binders and come back as proxies of their own Stub classes. An AppItemInfo travels as
 * a presence flag followed by its parceled body.
 */
package com.alvilin.backend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvilin.common.entity.livevideo.AppItemInfo;

/**
 * The interface of BackendService (AIDL-style): the service implements Stub, a client gets it with
 * Stub.asInterface(binder) (a Proxy when the service runs in the ":backend" process).
 */
public interface IBackendService extends IInterface {
    void notifyAppStart() throws RemoteException;

    /**
     * Makes the service listen, so waiting apps are offered to the registered AppBindListeners;
     * stopListening clears this again.
     */
    void attachClient() throws RemoteException;

    void registerAppBindListener(AppBindListener listener) throws RemoteException;

    void unregisterAppBindListener(AppBindListener listener) throws RemoteException;

    void registerEyeProtectListener(EyeProtectListener listener) throws RemoteException;

    void unregisterEyeProtectListener(EyeProtectListener listener) throws RemoteException;

    boolean isEyeProtectOn() throws RemoteException;

    void setEyeProtectOn(boolean on) throws RemoteException;

    void stopListening() throws RemoteException;

    void unbindService() throws RemoteException;

    /**
     * Stops the service and, when it runs in the backend process, ends that process.
     */
    void shutdownProcess() throws RemoteException;

    void setJDCallback(BackendListener listener) throws RemoteException;

    void cancelNotification(String action) throws RemoteException;

    /**
     * Answers true only when the service kept the app and no app is left waiting for a listener; a
     * null or invalid app gets false.
     */
    boolean bindApp(AppItemInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IBackendService {
        static final String DESCRIPTOR = "com.alvilin.backend.IBackendService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBackendService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBackendService ? (IBackendService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - FIRST_CALL_TRANSACTION;
            // The upper bound 13 is the index of bindApp, the last method, which is handled by the
            // default branch below.
            if (index < 0 || index > 13) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // -1 marks a void method, so nothing follows the exception header; the boolean calls
            // set 0 or 1 here, which BinderCall.ask then reads.
            int answer = -1;
            switch (index) {
                case 0:
                    notifyAppStart();
                    break;
                case 1:
                    attachClient();
                    break;
                case 2:
                    // readStrongBinder gives back the binder the proxy wrote, or null for
                    // NO_BINDER; asInterface keeps null as null, and the service ignores a null
                    // listener.
                    registerAppBindListener(AppBindListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    // RemoteCallbackList matches entries by their binder, so a fresh proxy for the
                    // same client still finds the registered entry.
                    unregisterAppBindListener(AppBindListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 4:
                    registerEyeProtectListener(EyeProtectListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 5:
                    unregisterEyeProtectListener(EyeProtectListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 6:
                    answer = isEyeProtectOn() ? 1 : 0;
                    break;
                case 7:
                    // A boolean arrives as int 1 or 0, and any nonzero value counts as on.
                    setEyeProtectOn(data.readInt() != 0);
                    break;
                case 8:
                    stopListening();
                    break;
                case 9:
                    unbindService();
                    break;
                case 10:
                    shutdownProcess();
                    break;
                case 11:
                    setJDCallback(BackendListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 12:
                    cancelNotification(data.readString());
                    break;
                default:
                    // The presence flag decides between parsing an AppItemInfo and passing null,
                    // and bindApp answers false for null.
                    answer = bindApp(data.readInt() != 0 ? AppItemInfo.CREATOR.createFromParcel(data) : null) ? 1 : 0;
                    break;
            }
            reply.writeNoException();
            if (answer >= 0) {
                reply.writeInt(answer);
            }
            return true;
        }

        private static class Proxy implements IBackendService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Maps a null listener to NO_BINDER, since BinderCall writes a plain null as a String
             * rather than as a binder.
             */
            private static Object binder(IInterface listener) {
                return listener == null ? BinderCall.NO_BINDER : listener;
            }

            @Override
            public void notifyAppStart() throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 0);
            }

            @Override
            public void attachClient() throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 1);
            }

            @Override
            public void registerAppBindListener(AppBindListener listener) throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 2, binder(listener));
            }

            @Override
            public void unregisterAppBindListener(AppBindListener listener) throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 3, binder(listener));
            }

            @Override
            public void registerEyeProtectListener(EyeProtectListener listener) throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 4, binder(listener));
            }

            @Override
            public void unregisterEyeProtectListener(EyeProtectListener listener) throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 5, binder(listener));
            }

            @Override
            public boolean isEyeProtectOn() throws RemoteException {
                // Reads the 1 or 0 that the stub writes for index 6.
                return BinderCall.ask(mRemote, DESCRIPTOR, 6);
            }

            @Override
            public void setEyeProtectOn(boolean on) throws RemoteException {
                // The boolean is boxed and sent as int 1 or 0.
                BinderCall.run(mRemote, DESCRIPTOR, 7, on);
            }

            @Override
            public void stopListening() throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 8);
            }

            @Override
            public void unbindService() throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 9);
            }

            @Override
            public void shutdownProcess() throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 10);
            }

            @Override
            public void setJDCallback(BackendListener listener) throws RemoteException {
                BinderCall.run(mRemote, DESCRIPTOR, 11, binder(listener));
            }

            @Override
            public void cancelNotification(String action) throws RemoteException {
                // A null action is written as a null String and comes back as null from
                // readString.
                BinderCall.run(mRemote, DESCRIPTOR, 12, action);
            }

            @Override
            public boolean bindApp(AppItemInfo info) throws RemoteException {
                // A null app is sent as the single flag 0, so the stub passes null on and bindApp
                // answers false.
                return BinderCall.ask(mRemote, DESCRIPTOR, 13, info == null ? BinderCall.NO_PARCELABLE : (Object) info);
            }
        }
    }
}
