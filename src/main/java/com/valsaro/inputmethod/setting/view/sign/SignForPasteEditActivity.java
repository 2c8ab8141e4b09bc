/*
 * Edits one saved signature: an existing entry chosen by the KEY_INDEX extra, or a new one when
 * the extra is absent. onCreate reads the index, acquires the service client and watches its
 * connection. onConnected gets a session and registers a listener. Data passed to postSignMessage
 * is queued as message 5, so handleMessage can store the remote data object and either load the
 * chosen item into the edit box or create a blank item. Saving requires at least 50 characters and
 * a received remote data object, then adds the item, reports RESULT_OK and finishes, while leaving
 * with changed text asks whether to save first.
 */
package com.valsaro.inputmethod.setting.view.sign;

import app.common.UiUtils;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.EditText;
import android.content.Context;
import android.widget.TextView;

import ui.handler.WeakHandler;
import app.ime.install.ImeServiceClient;
import ime.clipboard.remote.RemoteSignForPaste;
import ime.clipboard.remote.RemoteSignForPasteData;
import ime.clipboard.remote.RemoteSignForPasteListener;
import ime.clipboard.data.parcel.SignForPasteData;
import app.device.Label;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.setting.base.BaseInputActivity;
import app.sign.paste.listeners.SignForPasteEditActivityCallback;
import app.sign.paste.listeners.SignForPasteEditTextWatcher;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;

/**
 * 编辑不折叠签名页面
 */
@Label("settings/signedit")
@PageTag(id = true, value = "SignForPasteActivity")
public class SignForPasteEditActivity extends BaseInputActivity implements ConnectionListener {

    public RemoteSignForPaste remoteService;
    public RemoteSignForPasteData remoteApi;
    public ImeServiceClient settings;

    /**
     * Position of the edited item in the remote list; -1 means a new item.
     */
    public int index;
    /**
     * The text the entry had on load, which onBackPressed compares against to detect edits.
     */
    public String originalText;
    public SignForPasteData signItem;
    public EditText contentEdit;
    public TextView countText;

    public WeakHandler handler = new WeakHandler(this);
    public RemoteSignForPasteListener callback = new SignForPasteEditActivityCallback(this);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                remoteApi = (RemoteSignForPasteData) msg.obj;
                try {
                    if (index >= 0) {
                        // Both the item and originalText are replaced here, so later back presses
                        // compare against the loaded content.
                        signItem = remoteApi.getItems().get(index);
                        originalText = signItem.content;
                        contentEdit.setText(originalText);
                        // Puts the caret at the end of the loaded text.
                        contentEdit.setSelection(contentEdit.getText().length());
                        // The counter shows the current length over 600, for example "75/600".
                        countText.setText((contentEdit.getText().length()) + "/" + 600);
                    } else {
                        signItem = new SignForPasteData();
                        // A new item is stamped with the current time in milliseconds; its content
                        // is filled in on save.
                        signItem.createTime = System.currentTimeMillis();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Any difference from originalText, including typing into a new empty entry, opens the
        // confirm dialog.
        if (!originalText.equals(contentEdit.getText().toString())) {
            showDialog(UiUtils.createConfirmDialog(mContext, "确认退出？", "请确认是否保存当前页面修改的内容？",
                    "保存并离开", (dialogInterface, i) -> {
                        dismissDialog();
                        // Saving from the dialog goes through the same checks, so text under 50
                        // characters shows the toast and the screen stays open.
                        onClickRightButton();
                    }, "暂不保存", (dialogInterface, i) -> {
                        dismissDialog();
                        // Calls the base back handling directly, skipping this override so the
                        // dialog is not shown again.
                        SignForPasteEditActivity.super.onBackPressed();
                    }));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickRightButton() {
        // Length counts the UTF-16 chars of the string, so 49 characters is rejected and 50
        // passes.
        if (contentEdit.getText().toString().length() < 50) {
            showToast("保存失败，字数小于50");
            return;
        }
        // Before message 5 arrives remoteApi is null, and the tap does nothing.
        if (remoteApi != null) {
            signItem.content = contentEdit.getText().toString();
            try {
                // addItem is used for both new and loaded items; the screen finishes only if the
                // call does not throw.
                remoteApi.addItem(signItem);
                setResult(RESULT_OK);
                finish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnected() {
        RemoteSignForPaste service = null;
        // Same session setup as the list screen; a failed getClientSession is silently ignored and
        // leaves remoteService null.
        if (settings.isConnected()) {
            try {
                service = settings.service.getClientSession();
            } catch (RemoteException e) {
            }
        }
        remoteService = service;
        if (remoteService != null) {
            try {
                remoteService.registerListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1, the new-item case in handleMessage.
        index = getIntent().getIntExtra("KEY_INDEX", -1);
        setCenterTitle("编辑不折叠签名");
        setRightTextButton("保存");
        contentEdit = (EditText) findViewById(R.id.etContent);
        countText = (TextView) findViewById(R.id.tvTextCount);
        settings = (ImeServiceClient) ServiceRegistry.acquire(this, 16);
        settings.addListener(this);
        contentEdit.addTextChangedListener(new SignForPasteEditTextWatcher(this));
        // Gives onBackPressed a non-null baseline before any data arrives.
        originalText = "";
        contentEdit.setText(originalText);
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_settings_sign_for_paste_edit;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A client cleared by onDisconnected skips release, but the registry release below still
        // runs.
        if (settings != null && settings.isConnected()) {
            try {
                settings.service.release();
            } catch (RemoteException e) {
            }
        }
        ServiceRegistry.release(this, 16, false);
    }

    @Override
    public void onDisconnected() {
        settings = null;
    }

    @Override
    public void onTimeout() {

    }

    /**
     * Queues the remote data as message 5 for handleMessage.
     */
    public final void postSignMessage(RemoteSignForPasteData data) {
        Message msg = Message.obtain();
        msg.obj = data;
        msg.what = 5;
        handler.sendMessage(msg);
    }

    public static void sendSignToHandler(SignForPasteEditActivity activity, RemoteSignForPasteData data) {
        activity.postSignMessage(data);
    }

    /**
     * Static accessor for the base class's right-hand title-bar text view.
     */
    public static TextView getRightText(SignForPasteEditActivity activity) {
        return activity.mRightTextView;
    }

    public static TextView getHintTextView(SignForPasteEditActivity activity) {
        return activity.mRightTextView;
    }

    public static TextView getTitleTextView(SignForPasteEditActivity activity) {
        return activity.mRightTextView;
    }

    public static TextView getSaveTextView(SignForPasteEditActivity activity) {
        return activity.mRightTextView;
    }

    /**
     * Static accessor for the character counter view.
     */
    public static TextView getCountTextView(SignForPasteEditActivity activity) {
        return activity.countText;
    }

    /**
     * Static accessor for the base class's context field.
     */
    public static Context getContext(SignForPasteEditActivity activity) {
        return activity.mContext;
    }

    public static Context getActivityContext(SignForPasteEditActivity activity) {
        return activity.mContext;
    }
}
