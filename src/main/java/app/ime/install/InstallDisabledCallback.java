/*
 * Casts the delivered object to KeyboardLayout and passes it, together with the owner's service
 * and false, to MainAbilityServiceImpl.dispatchMessage. Any object that is not a KeyboardLayout
 * throws ClassCastException.
 */
package app.ime.install;

import app.userdata.remote.ValueListener;
import ime.keyboard.layout.KeyboardLayout;

import com.valsaro.inputmethod.service.main.MainAbilityServiceImpl;

public class InstallDisabledCallback implements ValueListener {

	public final SettingsStub owner;

	public InstallDisabledCallback(SettingsStub owner) {
		this.owner = owner;
	}

	@Override
	public void onValue(Object user) {
		KeyboardLayout item = (KeyboardLayout)user;
		MainAbilityServiceImpl.dispatchMessage(owner.service, item, false);
	}
}
