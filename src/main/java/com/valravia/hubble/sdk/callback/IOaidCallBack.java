package com.valravia.hubble.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * oaid 获取结果的跨进程回调
 */

public interface IOaidCallBack extends IInterface {

    public abstract void callBack(boolean succ, String oaid) throws RemoteException;

    public abstract static class Stub extends Binder implements IOaidCallBack {
        /**
         * Both sides must use this descriptor; enforceInterface rejects a call whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.valravia.hubble.sdk.callback.IOaidCallBack";
        static final int TRANSACTION_callBack = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOaidCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself is returned, so calls skip Parcel and transact.
            if (iin != null && iin instanceof IOaidCallBack) {
                return (IOaidCallBack) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callBack: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: Proxy writes 1 or 0, and any non-zero value
                    // reads as true.
                    boolean _arg0 = 0 != data.readInt();
                    String _arg1 = data.readString();
                    this.callBack(_arg0, _arg1);
                    // Proxy's readException expects this header; without it the caller would fail
                    // reading the reply.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOaidCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void callBack(boolean succ, String oaid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments must be written in the order onTransact reads them: token, int,
                    // then string.
                    _data.writeInt(succ ? 1 : 0);
                    _data.writeString(oaid);
                    // Flags 0 make the call wait for the reply instead of being one-way.
                    this.mRemote.transact(IOaidCallBack.Stub.TRANSACTION_callBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
