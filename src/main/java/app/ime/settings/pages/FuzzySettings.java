/*
 * Maps ten checkboxes to a bitmask held by the engine client. onNewIntent looks up the boxes by
 * key, reads the mask from int key 4104 into fuzzyFlags, and ticks each box whose two bits are
 * both set. onStart rebuilds the mask from the boxes and, when connected, sends it to the service
 * and to key 4104. It broadcasts the mask in every case. onNewIntent must run before onStart,
 * since onStart reads the preference fields.
 */
package app.ime.settings.pages;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.View;

import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.settings.page.SettingsPageBase;

import com.valsaro.inputmethod.R;

/**
 * 模糊音设置 control
 */
public class FuzzySettings extends SettingsPageBase {

	public Context context;

	public ImeServiceClient engine;

	public CheckBoxPreference zhZhPreference;

	public CheckBoxPreference cChPreference;

	public CheckBoxPreference sShPreference;

	public CheckBoxPreference fhPreference;

	public CheckBoxPreference lNPreference;

	public CheckBoxPreference anAngPreference;

	public CheckBoxPreference enEngPreference;

	public CheckBoxPreference inIngPreference;

	public CheckBoxPreference rLPreference;

	public CheckBoxPreference kGPreference;

	/**
	 * Each checkbox owns two bits, and a box counts as on only when both are set. No box owns bits
	 * 0x10000 to 0x80000.
	 */
	public int fuzzyFlags;

	public FuzzySettings(Context context) {
		this.context = context;
		engine = (ImeServiceClient) ServiceRegistry.acquire(this.context, 16);
	}

	@Override
	public void onStart() {
		// The mask starts from zero, so bits that no checkbox owns are dropped from the value
		// written back. For example, z_zh and s_sh checked give 0x3 | 0x30 = 0x33.
		fuzzyFlags = 0;
		if (zhZhPreference.isChecked()) {
			fuzzyFlags |= (0x2 | 0x1);
		}
		if (cChPreference.isChecked()) {
			fuzzyFlags |= (0x8 | 0x4);
		}
		if (sShPreference.isChecked()) {
			fuzzyFlags |= (0x20 | 0x10);
		}
		if (fhPreference.isChecked()) {
			fuzzyFlags |= (0x40 | 0x80);
		}
		if (lNPreference.isChecked()) {
			fuzzyFlags |= (0x100 | 0x200);
		}
		if (anAngPreference.isChecked()) {
			fuzzyFlags |= (0x800 | 0x400);
		}
		if (enEngPreference.isChecked()) {
			fuzzyFlags |= (0x2000 | 0x1000);
		}
		if (inIngPreference.isChecked()) {
			fuzzyFlags |= (0x8000 | 0x4000);
		}
		if (rLPreference.isChecked()) {
			fuzzyFlags |= (0x200000 | 0x100000);
		}
		if (kGPreference.isChecked()) {
			fuzzyFlags |= (0x400000 | 0x800000);
		}
		// The service call and the stored value change only when connected. A RemoteException is
		// swallowed, and setIntValue still runs after it.
		if (engine.isConnected()) {
			try {
				engine.service.setFuzzyRules(fuzzyFlags);
			} catch (RemoteException e) {
				// remote engine unavailable
			}
			engine.setIntValue(4104, fuzzyFlags);
		}
		// The broadcast is sent even when disconnected, with type 3 and the same mask as its
		// extras.
		Intent intent = new Intent("com.valsaro.inputmethod.action_engine_param_changed");
		intent.putExtra("extra_engine_param_type", 3);
		intent.putExtra("extra_engine_param_value", fuzzyFlags);
		context.sendBroadcast(intent);
	}

	@Override
	public void onCreatePage(Intent intent) {
	}

	@Override
	public int getViewType() {
		return 3584;
	}

	@Override
	public int getPreferenceXml() {
		return R.xml.input_settings_fuzzy;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void onNewIntent(Intent intent) {

		zhZhPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_z_zh");
		cChPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_c_ch");
		sShPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_s_sh");
		fhPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_f_h");
		lNPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_l_n");
		anAngPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_an_ang");
		enEngPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_en_eng");
		inIngPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_in_ing");
		rLPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_r_l");
		kGPreference = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference("fuzzy_k_g");

		// Read before the setChecked calls, because isFuzzyEnabled tests this field.
		fuzzyFlags = engine.getIntValue(4104);

		zhZhPreference.setChecked(isFuzzyEnabled("fuzzy_z_zh"));
		cChPreference.setChecked(isFuzzyEnabled("fuzzy_c_ch"));
		sShPreference.setChecked(isFuzzyEnabled("fuzzy_s_sh"));
		fhPreference.setChecked(isFuzzyEnabled("fuzzy_f_h"));
		lNPreference.setChecked(isFuzzyEnabled("fuzzy_l_n"));
		anAngPreference.setChecked(isFuzzyEnabled("fuzzy_an_ang"));
		enEngPreference.setChecked(isFuzzyEnabled("fuzzy_en_eng"));
		inIngPreference.setChecked(isFuzzyEnabled("fuzzy_in_ing"));
		rLPreference.setChecked(isFuzzyEnabled("fuzzy_r_l"));
		kGPreference.setChecked(isFuzzyEnabled("fuzzy_k_g"));

	}

	/**
	 * Returns true only when both bits of the key's pair are set. With flags 0x1, z_zh gives 0x1 &
	 * 0x3 = 0x1, which is not 0x3, so the result is false. Null or unknown keys give false.
	 */
	public final boolean isFuzzyEnabled(String key) {
		if (key == null)
			return false;
		if (key.equals("fuzzy_c_ch")) {
			return (fuzzyFlags & 0xc) == 0xc;
		}

		else if (key.equals("fuzzy_z_zh")) {
			return (fuzzyFlags & 0x3) == 0x3;
		}

		else if (key.equals("fuzzy_s_sh")) {
			return (fuzzyFlags & 0x30) == 0x30;
		}

		else if (key.equals("fuzzy_f_h")) {
			return (fuzzyFlags & 0xc0) == 0xc0;
		}

		else if (key.equals("fuzzy_l_n")) {
			return (fuzzyFlags & 0x300) == 0x300;
		}

		else if (key.equals("fuzzy_an_ang")) {
			return (fuzzyFlags & 0xc00) == 0xc00;
		}

		else if (key.equals("fuzzy_en_eng")) {
			return (fuzzyFlags & 0x3000) == 0x3000;
		} else if (key.equals("fuzzy_in_ing")) {
			return (fuzzyFlags & 0xc000) == 0xc000;
		} else if (key.equals("fuzzy_r_l")) {
			return (fuzzyFlags & 0x300000) == 0x300000;
		} else if (key.equals("fuzzy_k_g")) {
			return (fuzzyFlags & 0xc00000) == 0xc00000;
		}
		return false;
	}

	@Override
	public void destroy() {

		// Releases the slot acquired in the constructor, using the same id 16.
		ServiceRegistry.release(context, 16, false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void setPageFlag(int flag) {
	}
}
