/*
 * Shows the custom-skin settings view built by UserDefSkinSettingView and releases it on destroy.
 * Code holding the activity can raise resultOk through setResultOk; the next onResume then returns
 * RESULT_OK and finishes.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.skin.ui.SkinActivityHolder;
import app.skin.ui.UserDefSkinSettingView;

/**
 * 自定义主题设置Activity
 */
public class UserDefSkinActivity extends Activity {
	public UserDefSkinSettingView presenter;
	public boolean resultOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		resultOk = false;
		presenter = new UserDefSkinSettingView(this, new SkinActivityHolder(this));
		View view = presenter.getView();
		if (view != null) {
			setContentView(view);
		}
	}

	@Override
	public void onDestroy() {
		presenter.release();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resultOk) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	public static boolean setResultOk(UserDefSkinActivity userDefSkinActivity,
			boolean resultOk) {
		userDefSkinActivity.resultOk = resultOk;
		return resultOk;
	}
}
