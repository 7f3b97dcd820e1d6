/*
 * Declares a Binder callback that reports a state change as a string and an int, plus a Proxy that
 * forwards the call to a remote IBinder through a Parcel.
 */
package app.context;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActivityStateCallback extends IInterface {
  void onStateChanged(String str, int i) throws RemoteException;
  public static abstract class Stub extends Binder implements IActivityStateCallback {
    public static final int DEFAULT_IMPL;

    static {
      DEFAULT_IMPL = 0;
    }

    public static class Proxy implements IActivityStateCallback {
      public IBinder mRemote;

      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override
      public void onStateChanged(String str, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.bilibili.base.IActivityStateCallback");
          data.writeString(str);
          data.writeInt(i);
          // Sends transaction code 1 for this method; flag 0 makes the call synchronous, so the
          // reply is filled before it is read.
          if (!this.mRemote.transact(1, data, reply, 0)) {
            int defaultImpl = Stub.DEFAULT_IMPL;
          }
          reply.readException();
        } finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
    }
  }
}
