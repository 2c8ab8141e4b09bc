/*
 * Binder interface that delivers a notice change, an UpdateItem plus a flag, across processes.
 * Stub is the receiving side: it unpacks incoming transactions and calls onNoticeChanged on
 * itself. Proxy is the sending side: it packs the same arguments into a Parcel and transacts to
 * the remote binder. Both sides must therefore write and read the fields in the same order.
 */
package notice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import input.update.model.UpdateItem;

public interface NoticeListener extends IInterface {

	void onNoticeChanged(UpdateItem item, boolean changed) throws RemoteException;

	abstract class Stub extends android.os.Binder implements NoticeListener {

		public Stub() {
			attachInterface(this, "com.valsaro.inputmethod.service.assist.notice.interfaces.INoticeListener");
		}

		/**
		 * Returns the local object when the binder carries this descriptor locally, otherwise
		 * wraps it in a Proxy; a null binder gives null.
		 */
		public static NoticeListener asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface("com.valsaro.inputmethod.service.assist.notice.interfaces.INoticeListener");
			if (iin != null && iin instanceof NoticeListener)
				return (NoticeListener) iin;
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString("com.valsaro.inputmethod.service.assist.notice.interfaces.INoticeListener");
					return true;
				}
				case TRANSACTION_onNoticeChanged: {
					data.enforceInterface("com.valsaro.inputmethod.service.assist.notice.interfaces.INoticeListener");
					UpdateItem _arg0;
					// A leading int marks whether an item follows: 0 means null, and any other
					// value means an UpdateItem parcel comes next.
					if ((0 != data.readInt())) {
						_arg0 = UpdateItem.CREATOR.createFromParcel(data);
					}
					else {
						_arg0 = null;
					}
					boolean _arg1;
					// The boolean travels as an int, and any non-zero value reads as true.
					_arg1 = (0 != data.readInt());
					this.onNoticeChanged(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_onNoticeChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

		private static class Proxy implements NoticeListener {
			public IBinder mRemote;

			public Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onNoticeChanged(UpdateItem item, boolean ready) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.valsaro.inputmethod.service.assist.notice.interfaces.INoticeListener");
					if ((item != null)) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					_data.writeInt(((ready) ? (1) : (0)));
					// Flags 0 makes this a synchronous call that waits for the reply;
					// readException then rethrows any exception the receiving side reported.
					mRemote.transact(Stub.TRANSACTION_onNoticeChanged, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
