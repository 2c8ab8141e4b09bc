/*
 * A dialog-like activity that adds or edits one phrase in the user phrase library. onCreate reads
 * the phrase text, its group and phrase indexes, and the caller code from the launching intent,
 * and fills the editor. It then acquires service client 16, whose onConnected supplies
 * phraseManager. The group object reaches the activity only through the static setLorbeNex, and
 * currentContent is read and written through static accessors. save writes the text into the
 * group, unless the phrase manager opened the screen, and returns the text to the caller. Cancel
 * and back ask before dropping changed text.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import lib.common.ui.util.helper.UiUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.userdata.remote.RemoteLorbeNex;
import app.userdata.remote.RemoteLorbeNexGroup;
import app.userdata.remote.RemoteLorbeNexListener;
import lorbenex.menu.SoftInputFocusListener;
import lorbenex.menu.LorbeNexEditCallback;
import app.ime.main.view.display.panel.lorbenex.LorbeNexTextWatcher;

import com.valsaro.inputmethod.R;

/**
 * 用户词库编辑界面
 */
public class LorbeNexEditActivity extends Activity implements View.OnClickListener, ConnectionListener {

	/**
	 * phraseManager is set only in onConnected and cleared in onDisconnected. lorbeNex is set
	 * only through setLorbeNex.
	 */
	public RemoteLorbeNex phraseManager;
	public ImeServiceClient phraseService;
	public RemoteLorbeNexGroup lorbeNex;
	/**
	 * Built with this activity; onConnected registers it with phraseManager.
	 */
	public RemoteLorbeNexListener callback = new LorbeNexEditCallback(this);

	public int groupIndex;
	public int contentIndex;
	public String originalContent;// 原始内容
	public String currentContent;// 当前内容
	public Intent intent;
	public int startFrom;
	public boolean fromManager;
	/* 是否是新增短语操作，默认false */
	public boolean isNewPhrase;
	// UI
	public Button cancelButton;
	public Button saveButton;
	public TextView titleView;
	public EditText editText;
	public Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// -1 when the extra is absent. save returns a result only for 2 or 3.
		startFrom = intent.getIntExtra("edit_start_up_from", -1);// 获得启动编辑页面的源Activity
		groupIndex = intent.getIntExtra("current_content_group_index", -1);// 获得用户词组index
		contentIndex = intent.getIntExtra("current_content_index_key", -1);
		originalContent = intent.getStringExtra("edit_content_key");// 获得用户要编辑的短语文本内容
		fromManager = intent.getBooleanExtra("key_from_manager", false);
		// A missing or empty text means add mode, so save appends the phrase instead of renaming
		// entry contentIndex.
		if (TextUtils.isEmpty(originalContent)) {
			isNewPhrase = true;
		}

		// Android requires window features to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_phrase_edit_activity_view);

		cancelButton = (Button) findViewById(R.id.lorbenex_edit_cancel_btn_id);
		cancelButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.lorbenex_edit_save_btn_id);
		saveButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.lorbenex_edit_title_id);
		editText = (EditText) findViewById(R.id.lorbenex_edittext_id);
		// currentContent starts equal to originalContent, so an untouched editor counts as
		// unchanged in onClick and onKeyDown. The selection puts the cursor after the last
		// character.
		if (!TextUtils.isEmpty(currentContent = originalContent)) {
			titleView.setText(getResources().getString(R.string.custom_edit_title));
			editText.setText(originalContent);
			editText.setSelection(currentContent.length());
		} else {
			titleView.setText(getResources().getString(R.string.custom_add_title));
		}

		editText.setSelectAllOnFocus(true);// 首次获取EditText焦点时，全选其内容
		editText.requestFocus();
		editText.setOnFocusChangeListener(new SoftInputFocusListener(this));
		editText.addTextChangedListener(new LorbeNexTextWatcher(this));

		// 更新保存按钮的状态
		updateSaveButton(currentContent);

		// Key 16 must match the key released in onDestroy.
		phraseService = (ImeServiceClient) ServiceRegistry.acquire(this, 16);
		phraseService.addListener(this);
		// 修改Activity显示在屏幕上的位置，居中显示
		Window window = this.getWindow();
		View decorView = window.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ServiceRegistry.release(this, 16, false);
		phraseService = null;
	}

	public static RemoteLorbeNexGroup setLorbeNex(LorbeNexEditActivity activity, RemoteLorbeNexGroup lorbeNex) {
		activity.lorbeNex = lorbeNex;
		return lorbeNex;
	}

	public static String getCurrentContent(LorbeNexEditActivity activity) {
		return activity.currentContent;
	}

	public static String setCurrentContent(LorbeNexEditActivity activity, String currentContent) {
		activity.currentContent = currentContent;
		return currentContent;
	}

	/**
	 * 执行保存操作
	 */
	public final void save() throws RemoteException {
		// Empty or null text returns without a message. updateSaveButton keeps the button disabled
		// in that state.
		if (TextUtils.isEmpty(currentContent)) {
			return;
		}

		// For example, 501 characters shows the tip, and the activity stays open with the text
		// kept.
		if (currentContent.length() > 500) {
			showTip(R.string.user_phrase_edit_tip_content);
			return;
		}

		// When not opened from the manager, lorbeNex and phraseManager must both be set, or this
		// throws. From the manager, the text is only handed back in the result.
		if (!fromManager) {
			if (isNewPhrase) {
				lorbeNex.appendPhrase(groupIndex, currentContent);
			} else {
				lorbeNex.updatePhraseName(groupIndex, contentIndex, currentContent);
			}
			phraseManager.bindGroup(lorbeNex, null);
		}
		// 返回编辑结果
		if (startFrom == 2) {
			intent.putExtra("edit_content_key", currentContent);
			setResult(200, intent);
		} else if (startFrom == 3) {
			intent.putExtra("edit_content_key", currentContent);
			setResult(201, intent);
		}
		finish();
	}

	/**
	 * 显示Toast提示
	 */
	public void showTip(int id) {
		toast = UiUtils.showToast(this, toast, id);
	}

	/**
	 * 更新保存按钮的状态
	 *
	 * @param currentContent
	 */
	public void updateSaveButton(String currentContent) {
		// Null counts as empty, so a new phrase starts with save disabled.
		if (TextUtils.isEmpty(currentContent)) {
			saveButton.setEnabled(false);
			saveButton.setTextColor(getResources().getColor(R.color.gray_999999));
		} else {
			saveButton.setTextColor(getResources().getColor(R.color.red_fa163c));
			saveButton.setEnabled(true);
		}
	}

	/**
	 * 弹出丢弃已编辑内容对话框
	 */
	public final void showDiscardDialog() {
		UiUtils.createConfirmDialog(this, getResources().getString(R.string.custom_dialog_tip_title),
			getResources().getString(R.string.custom_edit_cancel_text),
			getString(R.string.button_text_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, getString(R.string.button_text_cancel), null).show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lorbenex_edit_cancel_btn_id) {// 按下取消键的操作
			// Opened with "abc" and edited to "abd", cancel asks first. Edited back to "abc", or
			// with no text at all, it closes at once.
			if (currentContent != null && !currentContent.equals(originalContent)) {// 内容有改动时提示用户是否丢弃已编辑内容
				showDiscardDialog();
			} else {// 否则直接取消返回
				finish();
			}
		} else if (v.getId() == R.id.lorbenex_edit_save_btn_id) {
			try {
				save();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnected() {
		// getStatus can give null. Then no callback is registered and phraseManager stays null.
		phraseManager = phraseService.getStatus();
		if (phraseManager != null) {
			try {
				phraseManager.register(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDisconnected() {
		// Both references are dropped, so a later save outside the manager flow has no manager to
		// call.
		phraseService = null;
		phraseManager = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Unlike cancel, back with null content goes to the discard dialog, because only
				// equal non-null text finishes directly.
				if ((currentContent != null && currentContent.equals(originalContent))) {// 内容没有改变时，直接取消返回
					finish();
				} else {// 这时候提示用户是否丢弃已编辑内容
					showDiscardDialog();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
