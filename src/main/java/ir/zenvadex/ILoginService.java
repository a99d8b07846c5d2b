/*
 * Binder interface for four login calls made across processes, in the usual Stub/Proxy shape. The
 * serving side extends Stub: onTransact checks the interface token, reads arguments in the order
 * the Proxy wrote them, calls the abstract method, then writes a no-exception header followed by
 * the result. Callers get an object from asInterface: the local Stub itself when in the same
 * process, otherwise a Proxy that packs arguments into a Parcel, sends the matching transaction
 * code, and unpacks the reply. Every call starts with a login count and a package name, and both
 * sides must agree on codes, argument order and reply encoding.
 */
package ir.zenvadex;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ILoginService extends IInterface {

    public static abstract class Stub extends Binder implements ILoginService {
        /**
         * Written by the Proxy as the interface token and checked by enforceInterface; it must be
         * the same string on both sides.
         */
        private static final String DESCRIPTOR = "ir.zenvadex.ILoginService";
        /**
         * Transaction codes are part of the cross-process contract; renumbering them makes a peer
         * built with the old numbers call the wrong method.
         */
        static final int TRANSACTION_isLoginSupported = 1;
        static final int TRANSACTION_isLogin = 2;
        static final int TRANSACTION_logout = 3;
        static final int TRANSACTION_loginWithToken = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The system's descriptor query is answered with no token check and no exception
                // header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_isLoginSupported:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int first and then the string, matching the order the Proxy writes
                    // them.
                    int isLoginSupported = isLoginSupported(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(isLoginSupported);
                    return true;

                case TRANSACTION_isLogin:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isLogin = isLogin(data.readInt(), data.readString());
                    reply.writeNoException();
                    // Booleans travel as ints; the Proxy treats any non-zero value as true.
                    reply.writeInt(isLogin ? 1 : 0);
                    return true;

                case TRANSACTION_logout:
                    data.enforceInterface(DESCRIPTOR);
                    boolean logout = logout(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(logout ? 1 : 0);
                    return true;
                case TRANSACTION_loginWithToken:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read as count, package name, then token, the same order
                    // Proxy.loginWithToken writes them.
                    Bundle loginBundle = loginWithToken(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    // A leading 1 or 0 marks whether a Bundle follows.
                    if (loginBundle != null) {
                        reply.writeInt(1);
                        // This flag marks the Bundle as a return value while it is written into
                        // the reply.
                        loginBundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static ILoginService asInterface(IBinder ibinder) {
            // A null binder, for example when no service is connected, gives a null interface
            // rather than a Proxy.
            if (ibinder == null) {
                return null;
            }
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            // Same-process case: calls go straight to the Stub with no Parcel marshalling.
            if (iinterface != null && (iinterface instanceof ILoginService)) {
                return (ILoginService) iinterface;
            }
            // Cross-process case: every call is marshalled through the wrapped binder.
            return new Proxy(ibinder);
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ILoginService {

            public IBinder asBinder() {
                return mRemote;
            }

            Proxy(IBinder ibinder) {
                mRemote = ibinder;
            }

            public int isLoginSupported(int successfulLoginCount, String packageName) throws RemoteException {
                // Both Parcels come from a shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(successfulLoginCount);
                    data.writeString(packageName);

                    // Flags of 0 make the call synchronous, so the reply Parcel is filled before
                    // transact returns.
                    mRemote.transact(Stub.TRANSACTION_isLoginSupported, data, reply, 0);

                    // Rethrows an exception the remote side wrote; otherwise it consumes the
                    // no-exception header so the next read is the result.
                    reply.readException();
                    // The int is passed through unchanged; this interface does not define what its
                    // values mean.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean isLogin(int pSuccessfulLoginCount, String pPackageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(pSuccessfulLoginCount);
                    data.writeString(pPackageName);

                    mRemote.transact(Stub.TRANSACTION_isLogin, data, reply, 0);

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean logout(int pSuccessfulLoginCount, String pPackageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(pSuccessfulLoginCount);
                    data.writeString(pPackageName);

                    mRemote.transact(Stub.TRANSACTION_logout, data, reply, 0);

                    reply.readException();
                    result = reply.readInt() != 0;

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public Bundle loginWithToken(int pSuccessfulLoginCount, String pPackageName, String pToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(pSuccessfulLoginCount);
                    data.writeString(pPackageName);
                    data.writeString(pToken);

                    mRemote.transact(Stub.TRANSACTION_loginWithToken, data, reply, 0);

                    reply.readException();
                    // A 0 marker means the server returned null, so nothing else is read from the
                    // reply.
                    if (reply.readInt() != 0) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * The remote binder every Proxy call is sent to; asBinder also returns it.
             */
            private IBinder mRemote;
        }

    }

    public abstract int isLoginSupported(int pSuccessfulLoginCount, String pPackageName) throws RemoteException;

    public abstract boolean isLogin(int pSuccessfulLoginCount, String pPackageName) throws RemoteException;

    public abstract boolean logout(int pSuccessfulLoginCount, String pPackageName) throws RemoteException;

    public abstract Bundle loginWithToken(int pSuccessfulLoginCount, String pPackageName, String pToken) throws RemoteException;

}
