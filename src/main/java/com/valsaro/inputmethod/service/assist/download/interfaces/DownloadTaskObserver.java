/*
 * Defines a four-event observer for download tasks along with its Binder plumbing, so the events
 * can be delivered across processes. A caller gets an implementation from Stub.asInterface, which
 * returns the local object when it lives in the same process and otherwise a Proxy that writes
 * each event into a Parcel and calls transact. On the receiving side, Stub.onTransact decodes the
 * code and parcel and calls the matching method of the subclass. Both ends depend on the same
 * descriptor string and transaction codes.
 */
package com.valsaro.inputmethod.service.assist.download.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.download.ui.TaskInfo;

public interface DownloadTaskObserver extends IInterface
{
  public void onTaskAdded(TaskInfo ti) throws RemoteException;

  public void onTaskUpdated(TaskInfo ti) throws RemoteException;

  public void onTaskStarted(TaskInfo ti) throws RemoteException;

  public void onTaskPaused(TaskInfo ti) throws RemoteException;

  public static abstract class Stub extends Binder implements DownloadTaskObserver
  {
    /**
     * The proxy writes this as the interface token, and the receiving side checks it with
     * enforceInterface, which rejects the call on a mismatch.
     */
    private static final String DESCRIPTOR = "com.valsaro.inputmethod.service.assist.download.interfaces.IDownloadTaskObserver";

    private static class Proxy implements DownloadTaskObserver
    {
      public IBinder remote;

      public Proxy(IBinder binder) { remote = binder; }

      public IBinder asBinder() { return remote; }

      public void onTaskStarted(TaskInfo info)
              throws RemoteException
      {
        Parcel bd = Parcel.obtain();
        Parcel cd = Parcel.obtain();
        try
        {
          bd.writeInterfaceToken(DESCRIPTOR);
          // A leading 1 marks that a TaskInfo parcel follows and 0 marks null, and onTransact
          // reads this flag first to decide whether to call CREATOR.
          if (info != null)
          {
            bd.writeInt(1);
            info.writeToParcel(bd, 0);
          }
          else
          {
            bd.writeInt(0);
          }
          // Flags 0 makes this a blocking two-way call, and readException then rethrows any
          // exception the remote side wrote into the reply.
          remote.transact(Stub.TRANSACTION_onTaskStarted, bd, cd, 0);
          cd.readException();
        }
        finally
        {
          // Both parcels are recycled in finally, so they return to the pool even when transact or
          // readException throws.
          cd.recycle();
          bd.recycle();
        }
      }

      public void onTaskPaused(TaskInfo info)
              throws RemoteException
      {
        Parcel bd = Parcel.obtain();
        Parcel cd = Parcel.obtain();
        try
        {
          bd.writeInterfaceToken(DESCRIPTOR);
          if (info != null)
          {
            bd.writeInt(1);
            info.writeToParcel(bd, 0);
          }
          else
          {
            bd.writeInt(0);
          }

          remote.transact(Stub.TRANSACTION_onTaskPaused, bd, cd, 0);
          cd.readException();
        }
        finally
        {
          cd.recycle();
          bd.recycle();
        }
      }

      public void onTaskUpdated(TaskInfo info)
              throws RemoteException
      {
        Parcel bd = Parcel.obtain();
        Parcel cd = Parcel.obtain();
        try
        {
          bd.writeInterfaceToken(DESCRIPTOR);
          if (info != null)
          {
            bd.writeInt(1);
            info.writeToParcel(bd, 0);
          }
          else
          {
            bd.writeInt(0);
          }
          remote.transact(Stub.TRANSACTION_onTaskUpdated, bd, cd, 0);
          cd.readException();
        }
        finally
        {
          cd.recycle();
          bd.recycle();
        }
      }

      public void onTaskAdded(TaskInfo info)
              throws RemoteException
      {
        Parcel bd = Parcel.obtain();
        Parcel cd = Parcel.obtain();
        try
        {
          bd.writeInterfaceToken(DESCRIPTOR);
          if (info != null)
          {
            bd.writeInt(1);
            info.writeToParcel(bd, 0);
          }
          else
          {
            bd.writeInt(0);
          }
          remote.transact(Stub.TRANSACTION_onTaskAdded, bd, cd, 0);
          cd.readException();
        }
        finally
        {
          cd.recycle();
          bd.recycle();
        }
      }
    }

    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
      // finds it and asInterface can skip the proxy.
      attachInterface(this, DESCRIPTOR);
    }

    public static DownloadTaskObserver asInterface(IBinder obj)
    {
      // A null binder maps to null, a local match is returned as is without marshalling, and any
      // other binder is wrapped in a new Proxy.
      if (obj == null)
      {
        return null;
      }

      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof DownloadTaskObserver)
      {
        return (DownloadTaskObserver) iin;
      }
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION (started 0, paused 1, updated 2, added 3), and
     * proxy and stub must agree on them, so changing one breaks calls between them.
     */
    private static final int TRANSACTION_onTaskAdded = IBinder.FIRST_CALL_TRANSACTION + 3;
    private static final int TRANSACTION_onTaskUpdated = IBinder.FIRST_CALL_TRANSACTION + 2;
    private static final int TRANSACTION_onTaskPaused = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final int TRANSACTION_onTaskStarted = IBinder.FIRST_CALL_TRANSACTION + 0;

    @Override
    public boolean onTransact(int code, Parcel bd, Parcel cd, int flags)
            throws RemoteException
    {
      switch (code)
      {
        case TRANSACTION_onTaskStarted:
        {
          // Reads the token before any argument, and the order of reads must mirror the order of
          // the proxy's writes.
          bd.enforceInterface(DESCRIPTOR);
          TaskInfo info;
          if (0 != bd.readInt())
          {
            info = TaskInfo.CREATOR.createFromParcel(bd);
          }
          else
          { info = null; }
          this.onTaskStarted(info);
          // An empty exception header lets the proxy's readException return normally.
          cd.writeNoException();
          return true;
        }

        case TRANSACTION_onTaskPaused:
        {
          bd.enforceInterface(DESCRIPTOR);
          TaskInfo info;
          if (0 != bd.readInt())
          { info = TaskInfo.CREATOR.createFromParcel(bd); }
          else
          { info = null; }
          this.onTaskPaused(info);
          cd.writeNoException();
          return true;
        }

        case TRANSACTION_onTaskUpdated:
        {
          bd.enforceInterface(DESCRIPTOR);
          TaskInfo info;
          if (0 != bd.readInt())
          { info = TaskInfo.CREATOR.createFromParcel(bd); }
          else
          { info = null; }

          this.onTaskUpdated(info);
          cd.writeNoException();
          return true;
        }

        case TRANSACTION_onTaskAdded:
        {
          bd.enforceInterface(DESCRIPTOR);
          TaskInfo info;
          if (0 != bd.readInt())
          { info = TaskInfo.CREATOR.createFromParcel(bd); }
          else
          { info = null; }
          this.onTaskAdded(info);
          cd.writeNoException();
          return true;
        }

        // Answers a descriptor query with DESCRIPTOR, while codes matched by no case go to
        // Binder's default handling.
        case IBinder.INTERFACE_TRANSACTION:
        {
          cd.writeString(DESCRIPTOR);
          return true;
        }
      }

      return super.onTransact(code, bd, cd, flags);
    }
  }
}
