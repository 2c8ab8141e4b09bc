/*
 * An activity that creates a phrase group or renames one. onCreate reads the old name and the
 * group index from the intent, where a missing index of -1 means a new group. It then wires a text
 * watcher, sets the initial length hint and acquires service client 16, whose onConnected supplies
 * groupManager. save checks the name length and writes through group and groupManager, unless the
 * manager launched the screen. It then returns the name with result 400. Cancel and back always
 * return 401 without saving.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import lib.common.ui.util.helper.UiUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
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
import lorbenex.menu.LorbeNexGroupEditCallback;
import app.ime.main.view.display.panel.lorbenex.LorbeNexGroupTextWatcher;

import com.valsaro.inputmethod.R;

/**
 * LorbeNexGroupEditActivity 用户词库分组编辑界面
 */
public class LorbeNexGroupEditActivity extends Activity implements View.OnClickListener, ConnectionListener {
	public EditText nameEdit;
	public TextView lengthView;
	public Button cancelButton;
	public Button saveButton;
	public TextView titleView;

	public Intent intent;
	/**
	 * groupManager comes from onConnected, and group only through setGroup. save needs both,
	 * unless the manager opened the screen.
	 */
	public RemoteLorbeNex groupManager;
	public ImeServiceClient groupService;
	public RemoteLorbeNexGroup group;
	public boolean isNewGroup;
	public Toast toast;
	public int groupIndex;// 分组索引
	public RemoteLorbeNexListener callback = new LorbeNexGroupEditCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The fullscreen flag and window attributes are applied before setContentView, so the
		// dialog-sized window is centred with no status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.user_phrase_add_group_view);

		Window window = this.getWindow();
		View decorView = window.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);

		intent = getIntent();
		// For an existing group this extra must be present, because its length is read for the
		// cursor and for applyLengthHint.
		String groupName = intent.getStringExtra("edit_content_key");// 分组的原来名称
		groupIndex = intent.getIntExtra("current_content_index_key", -1);// 获取分组在用户文件中的索引
		isNewGroup = groupIndex == -1;// 新增分组时索引为-1

		titleView = (TextView) findViewById(R.id.add_group_title);
		nameEdit = (EditText) findViewById(R.id.add_group_et);
		lengthView = (TextView) findViewById(R.id.group_name_length_tv);

		cancelButton = (Button) findViewById(R.id.add_group_cancel_button);
		cancelButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.add_group_save_button);
		saveButton.setOnClickListener(this);

		titleView.setText(isNewGroup ? R.string.user_phrase_add_group_title : R.string.user_phrase_modify_group_title);// 设置标题

		nameEdit.setText(groupName);// 设置输入框的默认值

		// A new group selects all the preset text on focus, so typing replaces it. A rename puts
		// the cursor at the end.
		if (isNewGroup) {
			nameEdit.setSelectAllOnFocus(true);
		} else {
			int length = groupName.length();
			// 光标移到末尾
			nameEdit.setSelection(length);
		}

		nameEdit.addTextChangedListener(new LorbeNexGroupTextWatcher(this));
		nameEdit.requestFocus();

		// Sets the counter and the save button for the starting text before the user types
		// anything.
		applyLengthHint(groupName);
		// Key 16 pairs with the release in onDestroy.
		groupService = (ImeServiceClient) ServiceRegistry.acquire(this, 16);
		groupService.addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ServiceRegistry.release(this, 16, false);
		groupService = null;
	}

	public static RemoteLorbeNexGroup setGroup(LorbeNexGroupEditActivity activity, RemoteLorbeNexGroup group) {
		activity.group = group;
		return group;
	}

	/**
	 * A static entry point that lets other classes, such as the group text watcher, refresh the
	 * counter with new text.
	 */
	public static void refreshLengthHint(LorbeNexGroupEditActivity activity, String groupName) {
		activity.applyLengthHint(groupName);
	}

	/**
	 * 进行保存操作，更新词组名称
	 */
	public final void save() throws RemoteException {
		String groupNewName = nameEdit.getText().toString();
		// Above 10 characters, applyLengthHint still enables save, so this check is what refuses
		// the name. For example, 11 characters shows the tip and leaves the screen open.
		if (groupNewName.length() > 10) {
			toast = UiUtils.showToast(this, toast, R.string.user_phrase_edit_tip_content);
			return;
		}
		// Opened from the manager, the name is only handed back in the result: the manager
		// creates the group.
		if (!intent.getBooleanExtra("key_from_manager", false)) {
			if (isNewGroup) {
				group.createGroup(groupNewName);
			} else {
				group.setGroupName(groupIndex, groupNewName);
			}
			groupManager.bindGroup(group, null);
		}
		// The result is set on both paths, so the caller always gets the final name with code 400.
		intent.putExtra("edit_content_key", groupNewName);
		setResult(400, intent);
		finish();
	}

	/**
	 * 刷新词组名称长度提示
	 *
	 * @param groupName
	 */
	public final void applyLengthHint(String groupName) {
		// The format string takes the current character count as its only argument.
		String content = String.format(getResources().getString(R.string.user_phrase_group_content_size_content), groupName.length());
		lengthView.setText(content);
		// Over-limit text turns the counter red but leaves save enabled, so a press reaches the
		// length check in save.
		if (groupName.length() > 10) {
			lengthView.setTextColor(Color.RED);
			saveButton.setEnabled(true);
			saveButton.setTextColor(getResources().getColor(R.color.red_fa163c));
		} else {
			lengthView.setTextColor(getResources().getColor(R.color.custom_edit_lefttip_text_color));
			// An empty name disables save and greys it out. Lengths 1 to 10 enable it.
			if (groupName.length() <= 0) {
				saveButton.setEnabled(false);
				saveButton.setTextColor(getResources().getColor(R.color.gray_999999));
			} else {
				saveButton.setEnabled(true);
				saveButton.setTextColor(getResources().getColor(R.color.red_fa163c));
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.add_group_cancel_button) {
			// Cancel returns 401 at once, with no check for changes.
			setResult(401, intent);
			finish();
		} else if (view.getId() == R.id.add_group_save_button) {
			try {
				save();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnected() {
		groupManager = groupService.getStatus();
		if (groupManager != null) {
			try {
				groupManager.register(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDisconnected() {
		groupService = null;
		groupManager = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.setResult(401, intent);
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
