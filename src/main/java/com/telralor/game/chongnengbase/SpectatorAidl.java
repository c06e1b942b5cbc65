/*
 * Defines a Binder IPC contract for querying, updating and checking string entries by key, in the
 * shape of generated AIDL code. SpectatorAidlStub is the service side: it unpacks incoming parcels
 * and calls the subclass's methods. SpectatorAidlProxy is the client side: it packs arguments,
 * calls transact and reads the reply. Both sides have to agree on the descriptor string, on codes
 * 1, 2 and 3, and on the order in which arguments are written.
 */
package com.telralor.game.chongnengbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SpectatorAidl extends IInterface {
    String query(String key) throws RemoteException;

    boolean update(int type, String key, String value) throws RemoteException;

    boolean check(String key) throws RemoteException;

    public abstract static class SpectatorAidlStub extends Binder implements SpectatorAidl {
        /**
         * Every parcel is stamped and checked with this name, and the code repeats it as a
         * literal, so a change has to be made in every place it appears.
         */
        private static final String DESCRIPTOR = "com.telralor.game.chongnengbase.ISpectatorAidlInterface";
        static final int TRANSACTION_query = 1;
        static final int TRANSACTION_update = 2;
        static final int TRANSACTION_check = 3;

        public SpectatorAidlStub() {
            // Registering itself as the local interface lets asInterface return this object
            // directly to callers in the same process.
            this.attachInterface(this, "com.telralor.game.chongnengbase.ISpectatorAidlInterface");
        }

        /**
         * A null binder gives null, a binder from this process gives the object itself, and any
         * other binder is wrapped in a proxy.
         */
        public static SpectatorAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.telralor.game.chongnengbase.ISpectatorAidlInterface");
                return (SpectatorAidl) (iInterface != null && iInterface instanceof SpectatorAidl ? (SpectatorAidl) iInterface : new SpectatorAidlProxy(iBinder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean content;
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose token does not match the descriptor
                    // before any arguments are read.
                    data.enforceInterface("com.telralor.game.chongnengbase.ISpectatorAidlInterface");
                    String value = this.query(data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                case 2:
                    data.enforceInterface("com.telralor.game.chongnengbase.ISpectatorAidlInterface");
                    // Arguments are read in the order the proxy writes them: type, key, value.
                    // Booleans travel as 1 or 0.
                    content = this.update(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(content ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("com.telralor.game.chongnengbase.ISpectatorAidlInterface");
                    content = this.check(data.readString());
                    reply.writeNoException();
                    reply.writeInt(content ? 1 : 0);
                    return true;
                // This code is answered with the descriptor alone, without an interface check.
                case 1598968902:
                    reply.writeString("com.telralor.game.chongnengbase.ISpectatorAidlInterface");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class SpectatorAidlProxy implements SpectatorAidl {
            private IBinder remote;

            SpectatorAidlProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getDescriptor() {
                return "com.telralor.game.chongnengbase.ISpectatorAidlInterface";
            }

            public String query(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.telralor.game.chongnengbase.ISpectatorAidlInterface");
                    data.writeString(key);
                    // Flag 0 makes the call wait for the reply; readException rethrows any
                    // exception the service reported.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean update(int type, String key, String value) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.telralor.game.chongnengbase.ISpectatorAidlInterface");
                    data.writeInt(type);
                    data.writeString(key);
                    data.writeString(value);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Any nonzero int is read as true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean check(String key) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.telralor.game.chongnengbase.ISpectatorAidlInterface");
                    data.writeString(key);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
