/*
 * Defines a cross-process contract over Android Binder for queuing and sending report messages,
 * tuning the report schedule and network rules, supplying device and app details, and reading
 * three identifier strings. A caller wraps an IBinder with Stub.asInterface and gets either the
 * local object or a Proxy. Each Proxy method writes the interface token and its arguments into a
 * Parcel, calls transact with a fixed code, then reads any remote exception and, for getters, a
 * string. On the receiving side Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the concrete method and fills the reply. Codes and argument layout must match on
 * both sides.
 */
package com.valravia.hubble.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.valravia.hubble.sdk.callback.IOaidCallBack;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.Message;
import com.valravia.hubble.sdk.model.SystemInfo;

import java.util.Map;

/**
 * Hubble 对外接口
 */

public interface IMessageManager extends IInterface {

    /**
     * The message may be null: the Proxy sends a 0/1 presence flag before the parcelled body, and
     * the receiver gets null back for 0.
     */
    public abstract void addMessage(Message message) throws RemoteException;

    /**
     * The map crosses through writeMap and readHashMap, so its keys and values must be types a
     * Parcel can write, and the receiving implementation gets a HashMap.
     */
    public abstract void singleSend(Map map) throws RemoteException;

    public abstract void sendDBMessage() throws RemoteException;

    public abstract void startTimerTask() throws RemoteException;

    public abstract void stopTimerTask() throws RemoteException;

    public abstract void setRestrictNetwork(boolean restrict) throws RemoteException;

    public abstract void setReportNetwork(int netType) throws RemoteException;

    public abstract void setTimeTaskInterval(int interval) throws RemoteException;

    public abstract void setReportMode(String mode) throws RemoteException;

    public abstract void setDelayCount(int count) throws RemoteException;

    public abstract void setReportCount(int count) throws RemoteException;

    public abstract void setDebug(String debug) throws RemoteException;

    public abstract void setEnableCollectUserData(boolean enable) throws RemoteException;

    public abstract void setSystemInfo(SystemInfo systemInfo) throws RemoteException;

    public abstract void setDefaultAppInfo(AppInfo appInfo) throws RemoteException;

    public abstract void sendAppStartEvent() throws RemoteException;

    /**
     * Each of the three getters returns the string read from the reply after the exception check,
     * and that string may be null.
     */
    public abstract String getOaid() throws RemoteException;

    public abstract String getAid() throws RemoteException;

    public abstract String getDid() throws RemoteException;

    /**
     * Listeners cross as binders; the receiver rebuilds them with IOaidCallBack.Stub.asInterface
     * before calling the implementation.
     */
    public abstract void registerOaidListener(IOaidCallBack callBack) throws RemoteException;

    public abstract void unregisterOaidListener(IOaidCallBack callBack) throws RemoteException;

    /**
     * Server-side base: a concrete service extends it and implements the interface methods, and
     * the Binder framework delivers each incoming call to onTransact.
     */
    public abstract static class Stub extends Binder implements IMessageManager {
        /**
         * This token is written first by every Proxy call and checked by enforceInterface in every
         * Stub case, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.valravia.hubble.sdk.IMessageManager";
        /**
         * There is one code per method, 1 to 21, and each Proxy call and its Stub case share the
         * same constant. Changing a number on one side only would send calls to the wrong method
         * or read arguments with the wrong layout.
         */
        static final int TRANSACTION_addMessage = 1;
        static final int TRANSACTION_singleSend = 2;
        static final int TRANSACTION_sendDBMessage = 3;
        static final int TRANSACTION_startTimerTask = 4;
        static final int TRANSACTION_stopTimerTask = 5;
        static final int TRANSACTION_setRestrictNetwork = 6;
        static final int TRANSACTION_setReportNetwork = 7;
        static final int TRANSACTION_setTimeTaskInterval = 8;
        static final int TRANSACTION_setReportMode = 9;
        static final int TRANSACTION_setDelayCount = 10;
        static final int TRANSACTION_setReportCount = 11;
        static final int TRANSACTION_setDebug = 12;
        static final int TRANSACTION_setEnableCollectUserData = 13;
        static final int TRANSACTION_setSystemInfo = 14;
        static final int TRANSACTION_setDefaultAppInfo = 15;
        static final int TRANSACTION_sendAppStartEvent = 16;
        static final int TRANSACTION_getOaid = 17;
        static final int TRANSACTION_getAid = 18;
        static final int TRANSACTION_getDid = 19;
        static final int TRANSACTION_registerOaidListener = 20;
        static final int TRANSACTION_unregisterOaidListener = 21;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
            // hand it straight back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMessageManager asInterface(IBinder obj) {
            // A null binder gives a null interface and not a Proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the query returns this Stub, so calls skip parcelling; for a
            // remote binder it returns null and a Proxy wraps the binder instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMessageManager) {
                return (IMessageManager) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call by its code. Returning true tells Binder the call was
         * handled, and any code not listed goes to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                // This is Binder's descriptor query. The reply is just the token string, with no
                // exception header before it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                }
                case TRANSACTION_addMessage:
                    // A parcel whose leading token isn't DESCRIPTOR makes this throw a
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    Message message;
                    // This reads the presence flag from Proxy.addMessage: 0 means null, and any
                    // other value means a Message body follows. Skipping the flag would shift
                    // every later read by one int.
                    if (0 != data.readInt()) {
                        message = Message.CREATOR.createFromParcel(data);
                    } else {
                        message = null;
                    }
                    this.addMessage(message);
                    // Marks success in the reply; if addMessage throws, this line is not reached.
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_singleSend:
                    data.enforceInterface(DESCRIPTOR);
                    // This class's loader is used to rebuild any custom Parcelable values stored
                    // inside the map.
                    Map map = data.readHashMap(this.getClass().getClassLoader());
                    this.singleSend(map);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_sendDBMessage:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendDBMessage();
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_startTimerTask:
                    data.enforceInterface(DESCRIPTOR);
                    this.startTimerTask();
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_stopTimerTask:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopTimerTask();
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setRestrictNetwork:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: the Proxy sends 1 or 0, and any nonzero value reads
                    // as true.
                    boolean restrict = 0 != data.readInt();
                    this.setRestrictNetwork(restrict);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setReportNetwork:
                    data.enforceInterface(DESCRIPTOR);
                    // The int passes through unchanged; its meaning and valid range are left to
                    // the implementation.
                    int netType = data.readInt();
                    this.setReportNetwork(netType);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setTimeTaskInterval:
                    data.enforceInterface(DESCRIPTOR);
                    int interval = data.readInt();
                    this.setTimeTaskInterval(interval);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setReportMode:
                    data.enforceInterface(DESCRIPTOR);
                    // readString gives null when the writer wrote null, so the mode may be null
                    // here.
                    String mode = data.readString();
                    this.setReportMode(mode);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setDelayCount:
                    data.enforceInterface(DESCRIPTOR);
                    int delayCount = data.readInt();
                    this.setDelayCount(delayCount);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setReportCount:
                    data.enforceInterface(DESCRIPTOR);
                    int reportCount = data.readInt();
                    this.setReportCount(reportCount);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setDebug:
                    data.enforceInterface(DESCRIPTOR);
                    String debug = data.readString();
                    this.setDebug(debug);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setEnableCollectUserData:
                    data.enforceInterface(DESCRIPTOR);
                    boolean enable = 0 != data.readInt();
                    this.setEnableCollectUserData(enable);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setSystemInfo:
                    data.enforceInterface(DESCRIPTOR);
                    SystemInfo systemInfo;
                    if (0 != data.readInt()) {
                        // This uses the same flag-then-body layout as addMessage, and
                        // Proxy.setSystemInfo writes it that way.
                        systemInfo = SystemInfo.CREATOR.createFromParcel(data);
                    } else {
                        systemInfo = null;
                    }
                    this.setSystemInfo(systemInfo);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_setDefaultAppInfo:
                    data.enforceInterface(DESCRIPTOR);
                    AppInfo appInfo;
                    if (0 != data.readInt()) {
                        // The same layout applies to AppInfo, and a 0 flag passes null to
                        // setDefaultAppInfo.
                        appInfo = AppInfo.CREATOR.createFromParcel(data);
                    } else {
                        appInfo = null;
                    }
                    this.setDefaultAppInfo(appInfo);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_sendAppStartEvent:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendAppStartEvent();
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_getOaid:
                    data.enforceInterface(DESCRIPTOR);
                    // The getter runs before writeNoException, so a thrown exception leaves no
                    // half-written reply. The string is then written after the header, in the
                    // order Proxy.getOaid reads it.
                    String oaid = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    result = true;
                    break;
                case TRANSACTION_getAid:
                    data.enforceInterface(DESCRIPTOR);
                    String aid = this.getAid();
                    reply.writeNoException();
                    reply.writeString(aid);
                    result = true;
                    break;
                case TRANSACTION_getDid:
                    data.enforceInterface(DESCRIPTOR);
                    String did = this.getDid();
                    reply.writeNoException();
                    reply.writeString(did);
                    result = true;
                    break;
                case TRANSACTION_registerOaidListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy writes a null binder for a null callback, and that binder is what
                    // reaches asInterface here.
                    IOaidCallBack registerCallBack = IOaidCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerOaidListener(registerCallBack);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_unregisterOaidListener:
                    data.enforceInterface(DESCRIPTOR);
                    IOaidCallBack unregisterCallBack = IOaidCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregisterOaidListener(unregisterCallBack);
                    reply.writeNoException();
                    result = true;
                    break;
                default:
                    // Unknown codes fall through to Binder, which handles its own reserved codes
                    // and returns false for the rest.
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        private static class Proxy implements IMessageManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMessageManager.Stub.DESCRIPTOR;
            }

            /**
             * Every Proxy method follows one pattern: obtain two pooled parcels, then write the
             * token and the arguments in the order the matching Stub case reads them. It then
             * transacts, calls readException and reads any result, and recycles both parcels in
             * finally.
             */
            public void addMessage(Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // The 1/0 flag written here is what lets onTransact tell a null message from
                    // one with a parcelled body after it.
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // This blocks until the remote side has run addMessage and filled _reply.
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_addMessage, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply, so a failure in
                    // the service reaches the caller.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws; neither may be used after this.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void singleSend(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // writeMap tags each key and value with its type, and a value a Parcel can't
                    // write makes it throw before transact is reached.
                    _data.writeMap(map);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_singleSend, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendDBMessage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_sendDBMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void startTimerTask() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_startTimerTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stopTimerTask() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_stopTimerTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setRestrictNetwork(boolean restrict) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // The boolean is turned into 1 or 0 to match the nonzero check in onTransact.
                    int _arg0 = restrict ? 1 : 0;
                    _data.writeInt(_arg0);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setRestrictNetwork, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setReportNetwork(int netType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    _data.writeInt(netType);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setReportNetwork, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setTimeTaskInterval(int ms) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // The int is sent raw; nothing on either side of this interface converts its
                    // unit.
                    _data.writeInt(ms);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setTimeTaskInterval, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setReportMode(String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // The mode string is sent as is and may be null.
                    _data.writeString(mode);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setReportMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setDelayCount(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    _data.writeInt(count);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setDelayCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setReportCount(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    _data.writeInt(count);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setReportCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setDebug(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // The debug string crosses unchanged and may be null.
                    _data.writeString(tag);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setDebug, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setEnableCollectUserData(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // Like setRestrictNetwork, true goes as 1 and false as 0.
                    int _arg0 = enable ? 1 : 0;
                    _data.writeInt(_arg0);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setEnableCollectUserData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setSystemInfo(SystemInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // Writes the same presence flag that onTransact reads before it calls
                    // SystemInfo.CREATOR; a null info sends only the 0.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setSystemInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setDefaultAppInfo(AppInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // AppInfo uses the same flag-then-body layout that the setDefaultAppInfo case
                    // reads.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_setDefaultAppInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendAppStartEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // There are no arguments, so only the token goes before the code.
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_sendAppStartEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getOaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The result is kept in a local so both parcels can be recycled in finally before
                // it is returned.
                String _result;
                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_getOaid, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException succeeds, matching the string written after
                    // writeNoException on the Stub side; it may be null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getAid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_getAid, _data, _reply, 0);
                    _reply.readException();
                    // getAid follows the same read order as getOaid: exception header first, then
                    // the string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getDid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_getDid, _data, _reply, 0);
                    _reply.readException();
                    // getDid follows the same read order as getOaid: exception header first, then
                    // the string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void registerOaidListener(IOaidCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    // A null callback sends a null binder instead of failing before the call.
                    IBinder _arg0 = null;
                    if (callBack != null) {
                        _arg0 = callBack.asBinder();
                    }
                    // Sends the callback's binder, which the service uses to reach this process
                    // when it calls back.
                    _data.writeStrongBinder(_arg0);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_registerOaidListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterOaidListener(IOaidCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IMessageManager.Stub.DESCRIPTOR);
                    IBinder _arg0 = null;
                    if (callBack != null) {
                        _arg0 = callBack.asBinder();
                    }
                    // Unregister sends the callback's binder just as register does; how the
                    // service matches the two calls is up to its implementation.
                    _data.writeStrongBinder(_arg0);
                    this.mRemote.transact(IMessageManager.Stub.TRANSACTION_unregisterOaidListener, _data, _reply, 0);
                    // As in every other call, an exception the service wrote is rethrown here
                    // before the parcels are recycled.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

}
