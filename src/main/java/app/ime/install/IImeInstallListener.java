/*
 * Defines a Binder call contract with a single method, onInstall, which carries a function name,
 * an integer result, a state string and an optional Bundle. A caller holding a remote binder gets
 * a Proxy from asInterface. The Proxy writes the arguments into a Parcel and makes a synchronous
 * transaction. On the receiving side, Stub.onTransact reads the arguments back in the same order
 * and invokes onInstall on the local implementation.
 */
package app.ime.install;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IImeInstallListener extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IImeInstallListener {
		/**
		 * Both sides must use this same token: the Proxy writes it with writeInterfaceToken, and
		 * enforceInterface checks it before any argument is read.
		 */
		private static final String DESCRIPTOR = "com.valsaro.inputmethod.service.main.IImeInstallListener";
		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IImeInstallListener interface,
		 * generating a proxy if needed.
		 */
		public static IImeInstallListener asInterface(IBinder obj) {
			if((obj==null)) {
				return null;
			}
			// If the binder lives in this process, queryLocalInterface returns the Stub itself, so
			// calls skip parceling entirely; otherwise a Proxy wraps the remote binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin!=null)&&(iin instanceof IImeInstallListener))) {
				return ((IImeInstallListener)iin);
			}
			return new IImeInstallListener.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch(code) {
				// Answers the framework's descriptor query without calling into the
				// implementation.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onInstall: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					int _arg1;
					_arg1 = data.readInt();
					String _arg2;
					_arg2 = data.readString();
					Bundle _arg3;
					// The reads must mirror the Proxy's writes exactly. A leading int of 1 means a
					// Bundle follows, and 0 means null was sent.
					if((0!=data.readInt())) {
						_arg3 = Bundle.CREATOR.createFromParcel(data);
					}
					else {
						_arg3 = null;
					}
					this.onInstall(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IImeInstallListener {
			public IBinder mRemote;

			public Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onInstall(String funcName, int result, String state, Bundle extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(funcName);
					_data.writeInt(result);
					_data.writeString(state);
					if((extra!=null)) {
						_data.writeInt(1);
						extra.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					// Flags 0 make this a blocking two-way call. readException rethrows here any
					// exception that the remote side recorded with writeNoException's counterpart.
					mRemote.transact(Stub.TRANSACTION_onInstall, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					// Both parcels are recycled in finally, so they return to the pool even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

		}

		/**
		 * The Proxy sends this code and the Stub switches on it, so both must use the same value.
		 */
		static final int TRANSACTION_onInstall = (IBinder.FIRST_CALL_TRANSACTION+0);
	}


	public void onInstall(String funcName, int result, String state, Bundle extra) throws RemoteException;
}
