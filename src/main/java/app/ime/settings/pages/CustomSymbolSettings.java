/*
 * Controls a settings page with two entries in the PreferenceActivity that hosts it. One entry
 * opens the settings view with type 9984, the view type CustomSymbolGuide returns. The other asks
 * for confirmation and then calls finish on the engine service. The engine client is acquired at
 * construction and released in destroy.
 */
package app.ime.settings.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import app.core.ServiceRegistry;
import app.dict.ImeUtils;
import app.ime.install.ImeServiceClient;
import app.settings.page.SettingsPageBase;
import app.common.UiUtils;

import com.valsaro.inputmethod.R;

/**
 * 自定义符号表设置界面 control
 */
public class CustomSymbolSettings extends SettingsPageBase implements
		Preference.OnPreferenceClickListener {

	public Context context;

	public ImeServiceClient engine;

	public PreferenceScreen keyboardSymbolScreen;

	public PreferenceScreen clearScreen;

	public CustomSymbolSettings(Context context) {
		this.context = context;
		engine = (ImeServiceClient) ServiceRegistry.acquire(this.context, 16);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onCreatePage(Intent intent) {
	}

	@Override
	public int getViewType() {
		return 9728;
	}

	@Override
	public int getPreferenceXml() {
		return R.xml.custom_symbol_settings;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void onNewIntent(Intent intent) {

		// Both lookups assume a PreferenceActivity host and that the keys exist in the loaded XML.
		// Neither result is null-checked, so a missing entry throws here.
		keyboardSymbolScreen = (PreferenceScreen) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.settings_custom_keyboard_symbol_key));
		keyboardSymbolScreen.setOnPreferenceClickListener(this);

		clearScreen = (PreferenceScreen) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.settings_custom_symbol_clear_key));

		clearScreen.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == keyboardSymbolScreen) {
			ImeUtils.launchSettings(context, null, 9984);
			return true;
		}
		if (preference == clearScreen) {
			UiUtils.createConfirmDialog(context, context.getString(R.string.setting_recover_all_title),
					context.getString(R.string.sure_recover_all_title),
					context.getString(R.string.button_text_confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ImeServiceClient client = engine;
							// The remote call is skipped when disconnected, and a RemoteException
							// is swallowed. The toast below shows in every case once the user
							// confirms.
							if (client.isConnected()) {
								try {
									client.service.finish();
								} catch (RemoteException e) {
									// remote engine unavailable
								}
							}
							UiUtils.showToast(context,
									R.string.recover_all_toast, true);
						}
					}, context.getString(R.string.button_text_cancel), null)
					.show();
			return true;
		}
		return false;
	}

	@Override
	public void destroy() {
		
		// Releases slot 16 taken in the constructor and drops the reference, so engine must not be
		// used after this.
		ServiceRegistry.release(context, 16, false);
		engine = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void setPageFlag(int flag) {
	}
}
