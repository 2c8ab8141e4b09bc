/*
 * A settings page where the user types a word and submits it as an upload run by a background
 * UploadTask. onCreatePage inflates the layout, and onNewIntent, or onConnected while connected is
 * already true, binds the text field and submit button. The button stays disabled until the field
 * has text. Pressing back with text that differs from the pending word opens a confirm dialog
 * whose listeners either upload the word or finish the activity. destroy releases both registry
 * ids acquired in the constructor and dismisses any open dialog.
 */
package app.settings.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.assist.bridge.AssistServiceProxy;
import app.cache.executor.BackgroundTask;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.setting.base.BaseSettingView;
import app.common.UiUtils;

import com.valsaro.inputmethod.R;

public class UserWordPage extends BaseSettingView implements View.OnClickListener, TextWatcher, View.OnKeyListener, ConnectionListener {
    public EditText contentEdit;
    public ImeServiceClient settingsManager;
    
    public Button submitButton;
    /**
     * Compared with the field text in onKey, and read and written only through the synchronized
     * accessors.
     */
    public String pendingWord;
    
    public Dialog confirmDialog;
    
    public View view;
    /**
     * Set true by onNewIntent and false by onStart; onConnected binds the widgets only while it is
     * true.
     */
    public boolean connected;
    
    public boolean destroyed;
    /**
     * Holds the most recently started upload, and each uploadWord call replaces it.
     */
    public UploadTask uploadTask;
    
    /**
     * Executed by uploadWord with the word as its single String parameter; its result type is
     * Integer.
     */
    public class UploadTask extends BackgroundTask<String, Void, Integer> {
        public final UserWordPage page = UserWordPage.this;

        public UploadTask(UploadClickListener uploadClickListener) {
        }
        
        @Override
        public void onCancelled() {
        }
        
    }
    
    public UserWordPage(Activity activity) {
        super(activity);
        this.settingsManager = (ImeServiceClient) ServiceRegistry.acquire(this.activity, 16);
        // Registers for connection callbacks only if the settings client is not already connected.
        if (!this.settingsManager.isConnected()) {
            this.settingsManager.addListener(this);
        }
        // destroy releases id 48 to pair with this acquire, just as it releases 16 for the one
        // above.
        AssistServiceProxy assistantService = (AssistServiceProxy) ServiceRegistry.acquire(this.activity, 48);
    }
    
    @Override
    public void setPageFlag(int flag) {
    
    }
    
    @Override
    public void onCreatePage(Intent intent) {
        this.destroyed = false;
        // The view must exist before onNewIntent or onConnected, which look the widgets up in it;
        // it is inflated with no parent.
        this.view = LayoutInflater.from(activity).inflate(R.layout.speech_userword_upload, null);
    }
    
    @Override
    public void onStart() {
        this.connected = false;
    }
    
    @Override
    public void destroy() {
        this.destroyed = true;
        ServiceRegistry.release(activity, 16, false);
        ServiceRegistry.release(activity, 48, false);
        // Dismissing here keeps the confirm dialog from outliving the page; dismissDialog does the
        // same for outside callers.
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
    }
    
    @Override
    public View getView() {
        return this.view;
    }
    
    @Override
    public int getViewType() {
        return 4608;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    
    }
    
    @Override
    public void onConnected() {
        if (this.connected) {
            this.connected = true;
            this.activity.setTitle(R.string.setting_speech_personal_dictionary);
            this.contentEdit = (EditText) this.view.findViewById(R.id.userword_content);
            this.contentEdit.addTextChangedListener(this);
            this.contentEdit.setOnKeyListener(this);
            this.submitButton = (Button) this.view.findViewById(R.id.userword_submit);
            this.submitButton.setOnClickListener(this);
            this.submitButton.setEnabled(false);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    
    }
    
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean hasText = false;
        // Any non-empty text enables submit, including whitespace only, unlike onKey, which trims
        // before checking.
        if (charSequence != null && charSequence.length() > 0) {
            hasText = true;
        }
        this.submitButton.setEnabled(hasText);
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
    
    }
    
    @Override
    public void onClick(View v) {
        CharSequence text = this.contentEdit.getText();
        if (text != null) {
            uploadWord(text.toString());
        }
    }
    
    public final void uploadWord(String word) {
        if (word != null) {
            // Each call starts a fresh task, and a null word starts nothing.
            this.uploadTask = new UploadTask(null);
            this.uploadTask.execute(new String[]{word});
        }
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a pressed-down back key is handled
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        CharSequence text = this.contentEdit.getText();
        if (text == null) {
            return false;
        }
        String word = text.toString();
        String pendingWord = getPendingWord();
        // Back proceeds normally (false) when the text is blank after trimming or equals the
        // pending word. For example, text of two spaces trims to empty, so back is not
        // intercepted, while hello with no pending word set is not equal to null, so the dialog
        // opens.
        if (word.trim().length() <= 0 || word.equals(pendingWord)) {
            return false;
        }
        // The entered word differs from the last one: ask before leaving
        String title = this.activity.getString(R.string.setting_speech_personal_dictionary);
        String message = this.activity.getString(R.string.setting_speech_has_not_upload_tip);
        // The upload listener carries this word and the other two finish the activity. The dialog
        // is kept in confirmDialog so destroy or dismissDialog can close it.
        this.confirmDialog = UiUtils.showDialog(this.activity, title, message, new UploadClickListener(this, word), this.activity.getString(R.string.button_text_confirm), new ConfirmClickListener(this), this.activity.getString(R.string.button_text_cancel), new CancelDismissListener(this));
        this.confirmDialog.show();
        // Returning true consumes the back key, so the page stays open while the dialog is shown.
        return true;
    }
    
    @Override
    public void onDisconnected() {
    
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        // Same widget binding as onConnected but without its connected check; the button starts
        // disabled until onTextChanged sees text.
        this.connected = true;
        this.activity.setTitle(R.string.setting_speech_personal_dictionary);
        this.contentEdit = (EditText) this.view.findViewById(R.id.userword_content);
        this.contentEdit.addTextChangedListener(this);
        this.contentEdit.setOnKeyListener(this);
        this.submitButton = (Button) this.view.findViewById(R.id.userword_submit);
        this.submitButton.setOnClickListener(this);
        this.submitButton.setEnabled(false);
    }
    
    /**
     * Both accessors lock on the page, so reads and writes of pendingWord through them are
     * serialized.
     */
    public final synchronized String getPendingWord() {
        return this.pendingWord;
    }
    
    public final synchronized void setPendingWord(String word) {
        this.pendingWord = word;
    }
    
    /**
     * Static entry point used by UploadClickListener; uploadWord ignores a null text.
     */
    public static void uploadWordFor(UserWordPage page, String text) {
        page.uploadWord(text);
    }
    
    /**
     * This and each static Activity getter below return the same activity field;
     * ConfirmClickListener and CancelDismissListener call the ForConfirm and ForCancel ones.
     */
    public static Activity getCurrentActivity(UserWordPage page) {
        return page.activity;
    }
    
    public static boolean isDestroyed(UserWordPage page) {
        return page.destroyed;
    }
    
    public static void dismissDialog(UserWordPage page) {
        if (page.confirmDialog != null) {
            page.confirmDialog.dismiss();
            page.confirmDialog = null;
        }
    }
    
    public static Activity getHostActivity(UserWordPage page) {
        return page.activity;
    }
    
    public static Activity getOwnerActivity(UserWordPage page) {
        return page.activity;
    }
    
    public static Dialog getConfirmDialog(UserWordPage page) {
        return page.confirmDialog;
    }
    
    public static ImeServiceClient getSettingsManager(UserWordPage page) {
        return page.settingsManager;
    }
    
    public static Activity getPageActivity(UserWordPage page) {
        return page.activity;
    }
    
    public static Activity getAttachedActivity(UserWordPage page) {
        return page.activity;
    }
    
    public static Activity getActivity(UserWordPage page) {
        return page.activity;
    }
    
    public static void setPendingWordFor(UserWordPage page, String text) {
        page.setPendingWord(text);
    }
    
    public static Activity getBoundActivity(UserWordPage page) {
        return page.activity;
    }
    
    /**
     * Returns the dialog it stores, so a caller can assign and use it in one expression.
     */
    public static Dialog setConfirmDialog(UserWordPage page, Dialog dialog) {
        page.confirmDialog = dialog;
        return dialog;
    }
    
    public static Activity getActivityRef(UserWordPage page) {
        return page.activity;
    }
    
    public static Activity getActivityHandle(UserWordPage page) {
        return page.activity;
    }
    
    public static Activity getActivityInstance(UserWordPage page) {
        return page.activity;
    }
    
    public static Activity getActivityForConfirm(UserWordPage page) {
        return page.activity;
    }
    
    public static Activity getActivityForCancel(UserWordPage page) {
        return page.activity;
    }
}
