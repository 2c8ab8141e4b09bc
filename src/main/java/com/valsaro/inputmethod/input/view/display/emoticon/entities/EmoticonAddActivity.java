/*
 * Lets the user type or paste up to 200 characters and save them as a custom emoticon. Saving
 * queues an asynchronous write through the menu loader's DAO, moves the text to the front of the
 * in-memory group of mode 10, notifies the loader's skin callback, posts the outcome to its own
 * handler and closes. onCreate acquires two registry services and registers a close receiver, and
 * onDestroy releases both. onStart and onStop turn the landscape full-screen keyboard mode off and
 * back on, and disable the loader's cache while the screen is visible.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.entities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.assist.bridge.AssistServiceProxy;
import app.dict.BusinessHub;
import app.userdata.remote.EmoticonChangeListener;
import app.userdata.remote.MenuDataSource;
import app.symbol.SymbolTable;
import app.dict.model.MenuDataLoader;
import app.dict.model.PreferenceSettings;
import app.cache.dao.CustomEmoticonDao;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.manager.ImeShowHandler;
import app.ime.emoticon.popup.EmoticonAddHandler;
import app.ime.emoticon.popup.EmoticonFinishReceiver;
import app.ime.emoticon.popup.EmoticonTextWatcher;
import app.cache.core.QueryTask;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonAddActivity extends Activity implements View.OnClickListener, ConnectionListener {
    public Handler handler = new EmoticonAddHandler(this);
    public TextWatcher textWatcher = new EmoticonTextWatcher(this);
    public BroadcastReceiver closeReceiver = new EmoticonFinishReceiver(this);
    public EditText contentInput;
    public TextView lengthText;

    public Button pasteButton;
    public Button cancelButton;
    public Button saveButton;

    /**
     * Set in onStart only when it switched the landscape full-screen keyboard off, so onStop
     * restores only what was changed.
     */
    public boolean needRestoreWindowMode;
    public boolean isDestroyed;

    // 一些 app 核心数据
    public AssistServiceProxy assistService;
    public BusinessHub businessHub;
    public MenuDataSource emoticonModel;
    public PreferenceSettings userData;


    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onClick(View view) {
        if (view == pasteButton) {
            ClipboardManager cb;
            cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = cb.getText();
            if (text != null) {
                // Bounds are ordered because the selection start may lie after its end; the
                // selected range is replaced by the clipboard text, and with no cursor (-1) it is
                // appended. The LengthFilter from onCreate also applies to these edits, so pasted
                // text is cut to fit 200 characters.
                int start = Math.min(contentInput.getSelectionStart(), contentInput.getSelectionEnd());
                int end = Math.max(contentInput.getSelectionStart(), contentInput.getSelectionEnd());
                if (start != -1) {
                    if (end != -1)
                        contentInput.getText().delete(start, end);
                    contentInput.getText().insert(start, text);
                } else {
                    contentInput.getText().append(text);
                }
            }
        } else if (view == cancelButton) {
            finish();
        } else if (view == saveButton) {
            final Editable editable = contentInput.getText();
            // Empty or over-long text returns without saving or closing.
            if (editable.length() > 200 || editable.length() == 0)
                return;

            String content = editable.toString();
            MenuDataLoader loader = (MenuDataLoader) emoticonModel;
            ArrayList<SymbolTable> groups = loader.menuData;
            // result stays true only when a mode-10 group is found, since break added skips result
            // = false; a null list, or one with no such group, reports false, though with a
            // non-null list the DAO write is already queued.
            boolean result = true;
            added: {
                if (groups != null) {
                    CustomEmoticonDao dao = loader.helper;
                    if (dao.upsertCallback == null) {
                        // The upsert callback is created on the first save and reused after that.
                        dao.upsertCallback = dao.new UpsertCallback();
                    }
                    QueryTask task = dao.newTask(dao.upsertCallback);
                    task.args = new Object[] {content, 0};
                    dao.executeAsync(task);
                    // 放到类型为 10 的分组最前面，并去掉已有的同内容项
                    for (int i = loader.menuData.size() - 1; i >= 0; i--) {
                        SymbolTable group = loader.menuData.get(i);
                        if (group.mode == 10) {
                            List<SymbolTable.SymbolData> items = group.entries;
                            for (int j = 0; j < items.size(); j++) {
                                if (items.get(j).content.equals(content)) {
                                    items.remove(j);
                                    break;
                                }
                            }
                            items.add(0, new SymbolTable.SymbolData(content, 0));
                            EmoticonChangeListener listener = loader.skinCallback;
                            if (listener != null) {
                                ((ImeShowHandler) listener).onTrigger();
                            }
                            break added;
                        }
                    }
                }
                result = false;
            }
            // The message carries what 0 and the Boolean result and is sent before finish.
            getHandler(this).obtainMessage(0, Boolean.valueOf(result)).sendToTarget();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        // The layout is picked once, by orientation at creation.
        int curOrientation = getResources().getConfiguration().orientation;
        setContentView(curOrientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.layout_emoticon_add_land : R.layout.layout_emoticon_add);
        contentInput = (EditText) findViewById(R.id.emoticon_content);
        lengthText = (TextView) findViewById(R.id.emoticon_content_length);
        pasteButton = (Button) findViewById(R.id.emoticon_paste);
        cancelButton = (Button) findViewById(R.id.emoticon_btn_cancel);
        saveButton = (Button) findViewById(R.id.emoticon_btn_save);
        pasteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        lengthText.setText("0/200");
        contentInput.addTextChangedListener(textWatcher);
        // Caps the field at 200 characters, matching the save check and the 0/200 counter.
        contentInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_inputmethod_destory");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(closeReceiver, intentFilter);

        // Services 48 and 19 are released under the same ids in onDestroy; the fields set below
        // are read later by onStop.
        assistService = (AssistServiceProxy) ServiceRegistry.acquire(this, 48);
        businessHub = (BusinessHub) ServiceRegistry.acquire(this, 19);
        assistService.addListener(this);
        emoticonModel = businessHub.getMenuDataLoader();
        userData = businessHub.userData;
    }

    @Override
    public void onDestroy() {
        // Set first so that isDestroyed(activity) reports the teardown.
        isDestroyed = true;
        ServiceRegistry.release(this, 48, false);
        ServiceRegistry.release(this, 19, false);
        assistService.removeListener(this);
        assistService = null;
        businessHub = null;
        emoticonModel = null;
        userData = null;
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Configuration configuration = getResources().getConfiguration();
        BusinessHub businessHub = (BusinessHub) ServiceRegistry.acquire(this, 19);
        PreferenceSettings userData = businessHub.userData;
        // Only landscape with landKeyboardFull set turns that mode off; portrait changes nothing.
        switch (configuration.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            if (userData.landKeyboardFull) {
                needRestoreWindowMode = true;
                userData.setLandKeyboardFull(false);
            }
            break;
        }
        ((MenuDataLoader) businessHub.getMenuDataLoader()).cacheEnabled = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        if (needRestoreWindowMode) {
            userData.setLandKeyboardFull(true);
            // After restoring the full-screen mode, a broadcast announces that the window mode
            // changed.
            sendBroadcast(new Intent("keyboard_input_window_mode_has_changed"));
        }
        ((MenuDataLoader) emoticonModel).cacheEnabled = true;
        super.onStop();
        // finish runs on every stop, so the screen never stays alive in the background.
        finish();
    }

    // static accessor
    public static Handler getHandler(EmoticonAddActivity activity) {
        return activity.handler;
    }

    public static TextView getLengthText(EmoticonAddActivity activity) {
        return activity.lengthText;
    }

    public static boolean isDestroyed(EmoticonAddActivity activity) {
        return activity.isDestroyed;
    }
}
