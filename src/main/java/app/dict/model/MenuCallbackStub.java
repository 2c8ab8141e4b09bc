/*
 * Remote clipboard-sign endpoint backed by a PasteSignStore that must be a SignPresenter.
 * registerListener stores the remote callback and asks the presenter to insert default signs,
 * passing this object as the listener. The presenter comes back through onValue, which wraps it in
 * a MenuListenerStub for the callback.
 */
package app.dict.model;

import android.os.RemoteException;

import app.userdata.remote.PasteSignStore;
import app.userdata.remote.LoadResultCallback;
import app.userdata.remote.ValueListener;
import ime.clipboard.remote.RemoteSignForPaste;
import ime.clipboard.remote.RemoteSignForPasteListener;

public class MenuCallbackStub extends RemoteSignForPaste.Stub implements ValueListener,LoadResultCallback{
	
	public RemoteSignForPasteListener mCallback;
	public PasteSignStore mListener;

	public MenuCallbackStub(PasteSignStore l){
		mListener = l;
	}

	@Override
	public void registerListener(RemoteSignForPasteListener callback) {
		this.mCallback = callback;
		if(null != mListener){
			((SignPresenter)mListener).insertDefaultSigns(this);
		}
	}

	@Override
	public void onTypedResult(boolean success, Object dest, Object rdest) {
		Integer result = (Integer) dest;
	}

	@Override
	public void onValue(Object result) {
			final SignPresenter presenter = (SignPresenter) result;
			try {
				// Without a registered callback the result is dropped. A null result still tells
				// the client, through onDataChanged(null).
				if(this.mCallback != null){
					if(presenter != null){
						MenuListenerStub listenerStub = new MenuListenerStub(presenter);
						mCallback.onDataChanged(listenerStub);
					}else{
						mCallback.onDataChanged(null);
					}
				}
			} catch (RemoteException e) {
				// remote call failed; nothing to do
			}
	}



	
}
