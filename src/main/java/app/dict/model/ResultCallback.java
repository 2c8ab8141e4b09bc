/*
 * Reports a finished group save to the operation listener its MenuRequest holds when the result
 * arrives. It sends the Integer group code with no group list, and does nothing when no listener
 * is set.
 */
package app.dict.model;

import android.os.RemoteException;

import app.userdata.remote.ValueListener;

public class ResultCallback implements ValueListener {
	
	public final MenuRequest owner;
	
	public ResultCallback(MenuRequest hub) {
		owner = hub;
	}

	@Override
	public void onValue(Object result) {
		Integer group = (Integer)result;
		if(MenuRequest.getCallback(owner)!=null){
			try {
				MenuRequest.getCallback(owner).notifyGroupChanged(group.intValue(), null);
			} catch (RemoteException e) {
				// remote call failed; nothing to do
			}
		}
	}

}
