/*
 * Gives a remote client access to a SignPresenter. Adds and removes go to the presenter's save and
 * remove methods with no completion listener, and getItems returns the store's cachedItems field.
 */
package app.dict.model;

import ime.clipboard.data.parcel.SignForPasteData;
import ime.clipboard.remote.RemoteSignForPasteData;

import java.util.List;

public class MenuListenerStub extends RemoteSignForPasteData.Stub{
	
	public SignPresenter owner;
	
	public MenuListenerStub(SignPresenter hub){
		this.owner = hub;
	}
	
	@Override
	public void addItem(SignForPasteData t){
		owner.saveSign(t, null);
	}

	@Override
	public List<SignForPasteData> getItems() {
		return owner.store.cachedItems;
	}

	@Override
	public void removeItem(SignForPasteData t) {
		owner.removeSign(t, null);
	}

	
}
