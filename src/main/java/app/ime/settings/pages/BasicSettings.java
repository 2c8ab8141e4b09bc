/*
 * Backs the basic settings page by keeping its checkbox preferences in step with boolean keys held
 * by the engine client. onNewIntent looks up each preference in the hosting PreferenceActivity and
 * loads its checked state from the engine. onStart writes every checked state back, so onNewIntent
 * must run first to fill the fields. Clicks on the fuzzy and custom symbol entries switch the page
 * manager to view types 3584 and 9728, the types FuzzySettings and CustomSymbolSettings return.
 * onConnected repeats the load when the engine connects after onNewIntent.
 */
package app.ime.settings.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.page.contract.PageMarker;
import app.setting.container.SettingViewManager;
import app.settings.page.SettingsPageBase;
import app.common.UiUtils;

import com.valsaro.inputmethod.R;

/**
 * 输入法设置基础设置项
 * 
 * <li>包括模糊音设置项，繁简转换设置，自定义符号表设置</li>
 */
public class BasicSettings extends SettingsPageBase implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		ConnectionListener {
	public Context context;
	public ImeServiceClient engine;
	public PageMarker controller;

	/**
	 * Set true by onNewIntent and false by onStart. onConnected reloads the preferences from the
	 * engine only while it is true, which is between onNewIntent and the next onStart.
	 */
	public boolean connected;

	public CheckBoxPreference predictPref;
	public CheckBoxPreference correctionPref;
	public CheckBoxPreference correctionFlagPref;
	public CheckBoxPreference spaceSelectPref;
	public CheckBoxPreference mixInputPref;
	public CheckBoxPreference singleWordPref;
	public CheckBoxPreference capitalizePref;
	public CheckBoxPreference autoAddSpacePref;
	public CheckBoxPreference traditionalChinesePref;
	public PreferenceScreen symbolScreen;
	public Preference fuzzyPref;

	public BasicSettings(Context context, PageMarker controller) {
		this.context = context;
		this.controller = controller;
		// Registry slots 16 and 48 taken here are released in destroy with the same ids.
		engine = (ImeServiceClient) ServiceRegistry.acquire(this.context, 16);

		AssistServiceProxy assist = (AssistServiceProxy) ServiceRegistry
				.acquire(this.context, 48);
		// The listener is added only when the engine is not connected yet, so onConnected can
		// refresh the page once the connection arrives.
		if (!engine.isConnected()) {
			engine.addListener(this);
		}
	}

	@Override
	public void onStart() {
		// Clearing the flag first stops a later onConnected from reloading over the values being
		// saved.
		connected = false;
		// Without a connection nothing is written, so the checkbox states are not sent to the
		// engine.
		if (!engine.isConnected()) {
			return;
		}
		// Requires onNewIntent to have assigned every preference field. Each checkbox writes to
		// the same key it was loaded from.
		engine.setBooleanValue(8196, traditionalChinesePref.isChecked());
		engine.setBooleanValue(8197, predictPref.isChecked());
		engine.setBooleanValue(8198, spaceSelectPref.isChecked());
		engine.setBooleanValue(8199, correctionPref.isChecked());
		engine.setBooleanValue(8200, mixInputPref.isChecked());
		engine.setBooleanValue(8201, singleWordPref.isChecked());
		engine.setBooleanValue(8202, autoAddSpacePref.isChecked());
		// Key 8203 is stored inverted. A checked capitalize box writes false, which matches the
		// negation on load.
		engine.setBooleanValue(8203, !capitalizePref.isChecked());
		engine.setBooleanValue(8215, correctionFlagPref.isChecked());
	}

	@Override
	public void onCreatePage(Intent intent) {
	}

	@Override
	public int getViewType() {
		return 2304;
	}

	@Override
	public int getPreferenceXml() {
		return R.xml.basic_settings;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		connected = true;

		// The context is cast to PreferenceActivity, so this page works only when hosted by one.
		// Each lookup uses a key from a string resource.
		fuzzyPref = ((PreferenceActivity) context)
				.findPreference(context.getString(R.string.settings_fuzzy_key));
		fuzzyPref.setOnPreferenceClickListener(this);

		traditionalChinesePref = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.settings_traditional_chinese_key));

		predictPref = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference(context.getString(R.string.setting_predict_key));

		spaceSelectPref = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.setting_space_select_candidate_key));

		correctionPref = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.setting_correction_key));
		// Only correction, capitalize and the symbol screen get listeners. The other boxes reach
		// the engine only through onStart.
		if (correctionPref != null) {
			correctionPref.setOnPreferenceChangeListener(this);
		}
		
		correctionFlagPref = (CheckBoxPreference) ((PreferenceActivity) context)
		.findPreference(context
				.getString(R.string.setting_correction_flag_key));

		mixInputPref = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.settings_mix_input_key));

		singleWordPref = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.settings_memory_single_word_key));

		autoAddSpacePref = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.setting_auto_add_space_key));

		capitalizePref = (CheckBoxPreference) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.settings_english_capitalize_key));

		if (capitalizePref != null) {
			capitalizePref.setOnPreferenceChangeListener(this);
		}
		symbolScreen = (PreferenceScreen) ((PreferenceActivity) context)
				.findPreference(context
						.getString(R.string.settings_custom_symbol_key));
		if (symbolScreen != null) {
			symbolScreen.setOnPreferenceClickListener(this);
		}

		// Loading runs after every lookup so each box shows the engine's current value. For
		// example, false at 8203 shows capitalize checked.
		traditionalChinesePref.setChecked(engine.getBooleanValue(8196));
		predictPref.setChecked(engine.getBooleanValue(8197));
		spaceSelectPref.setChecked(engine.getBooleanValue(8198));
		correctionPref.setChecked(engine.getBooleanValue(8199));
		mixInputPref.setChecked(engine.getBooleanValue(8200));
		singleWordPref.setChecked(engine.getBooleanValue(8201));
		autoAddSpacePref.setChecked(engine.getBooleanValue(8202));
		capitalizePref.setChecked(!engine.getBooleanValue(8203));
		correctionFlagPref.setChecked(engine.getBooleanValue(8215));
		
		// The flag checkbox starts disabled when correction is off. onPreferenceChange keeps it in
		// step after that.
		if(!correctionPref.isChecked()){
			correctionFlagPref.setEnabled(false);
		}
	}

	@Override
	public void destroy() {
		// The listener is removed before the slots are released, so no callback reaches this page
		// afterward.
		engine.removeListener(this);
		ServiceRegistry.release(context, 16, false);
		ServiceRegistry.release(context, 48, false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void setPageFlag(int flag) {
	}

	@Override
	public void onConnected() {
		// Passing null works because onNewIntent never reads its intent.
		if (connected) {
			onNewIntent(null);
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// onPreferenceChange runs before the box toggles, so isChecked still shows the old state.
		// This branch fires when capitalize is being turned off: it shows a notice and returns
		// true so the change stands.
		if (preference == capitalizePref && capitalizePref.isChecked()) {
			AlertDialog dialog = UiUtils.createAlertDialog(context, context
					.getString(R.string.setting_ref_title), context
					.getString(R.string.setting_english_capitalize_title_toast),
					context.getString(R.string.button_text_iknown),
					(DialogInterface.OnClickListener) null, null, null);
			dialog.show();
			return true;
		}
		if(preference == correctionPref){
			// The same old-state rule applies here. Unchecked now means correction is being turned
			// on, so the flag box is enabled; turning correction off disables it.
			if(!correctionPref.isChecked()){
				correctionFlagPref.setEnabled(true);
			}else{
				correctionFlagPref.setEnabled(false);
			}
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// 3584 is the view type FuzzySettings reports, so this opens that page.
		if (preference == fuzzyPref) {
			((SettingViewManager) controller).switchTo(3584, 1, null);
			return true;
		}
		// 9728 matches CustomSymbolSettings. Unlike the fuzzy branch, this one returns false after
		// switching.
		if (preference == symbolScreen) {
			((SettingViewManager) controller).switchTo(9728, 1, null);
		}
		return false;
	}

}
