/*
 * Edit dialog for one custom symbol. The original symbol and an optional display name and input
 * content arrive as intent extras and fill two text fields. On save, the (original symbol, name,
 * content) triple goes to the symbol client's service. Watchers and listeners built with this
 * activity reach its state through the static helpers at the end, which read or set the dirty,
 * pending and read-only flags and restyle the save button. Services acquired under ids 16 and 48
 * in onCreate are released in onDestroy. The activity finishes itself in onStop, so it does not
 * stay in the background.
 */
package com.valsaro.inputmethod.setting.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.assist.bridge.AssistServiceProxy;
import app.ime.install.ImeServiceClient;
import app.symbol.container.SymbolFocusListener;
import app.symbol.container.SymbolInputFilter;
import app.symbol.container.SymbolTagWatcher;
import app.symbol.container.SymbolTitleWatcher;

import com.valsaro.inputmethod.R;

public class CustomSymbolEditActivity extends Activity implements View.OnClickListener, ConnectionListener {
    /**
     * 保存按钮
     */
    public Button saveButton;

    /**
     * 标题栏布局
     */
    public LinearLayout titleLayout;
    /**
     * 取消按钮
     */
    public Button cancelButton;
    /**
     * input content
     */
    public EditText contentEdit;
    /**
     * show name
     */
    public EditText showNameEdit;
    /**
     * 原输入符号
     */
    public String originalSymbol;
    /**
     * 输入内容
     */
    public String inputContent;
    /**
     * 显示在候选区的名称
     */
    public String showName;
    /**
     * 用户数据管理类
     */
    public ImeServiceClient symbolManager;

    /**
     * Caps the content field through the LengthFilter installed in onCreate; changing it
     * afterwards does not affect the filter already set.
     */
    public int maxLength = 120;

    /**
     * When pending or readOnly is true, updateSaveButton greys out and disables save. This class
     * only holds the flags; they change through the static setters below.
     */
    public boolean isDirty = false;
    public boolean pending = false;
    public boolean readOnly = false;

    public AssistServiceProxy dataBridge;

    /**
     * Built at field initialisation with this activity as their target, and attached in onCreate
     * after the initial text is set.
     */
    public TextWatcher contentWatcher = new SymbolTitleWatcher(CustomSymbolEditActivity.this);
    public TextWatcher nameWatcher = new SymbolTagWatcher(CustomSymbolEditActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_symbol_activity);
        // The ids passed here must match those released in onDestroy, or the registry keeps the
        // acquisition.
        symbolManager = (ImeServiceClient) ServiceRegistry.acquire(this, 16);
        dataBridge = (AssistServiceProxy) ServiceRegistry.acquire(this, 48);
        // Paired with removeListener in onDestroy, which runs before dataBridge is set to null.
        dataBridge.addListener(this);
        final Intent intent = getIntent();
        intent.getBooleanExtra("is_english_input_mode", false);
        originalSymbol = intent.getStringExtra("original_symbol");
        showName = intent.getStringExtra("custom_show_name");
        inputContent = intent.getStringExtra("custom_input_content");
        titleLayout = (LinearLayout) findViewById(R.id.custom_symbol_title_layout);
        contentEdit = (EditText) findViewById(R.id.input_content_edittext);
        showNameEdit = (EditText) findViewById(R.id.show_name_edittext);
        saveButton = (Button) findViewById(R.id.save_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);

        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Narrow screens hide the title bar: a width of 480 px hides it, while 720 px shows it.
        if (screenWidth <= 480) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        // If either the name or the content is empty, both fields fall back to the original
        // symbol. For example, name "hi" with null content shows the original symbol in both
        // fields.
        if (TextUtils.isEmpty(showName) || TextUtils.isEmpty(inputContent)) {
            contentEdit.setText(originalSymbol);
            showNameEdit.setText(originalSymbol);
        } else {
            contentEdit.setText(inputContent);
            showNameEdit.setText(showName);
        }
        // Puts the cursor after the prefilled text so typing appends to it.
        contentEdit.setSelection(contentEdit.getText().length());
        contentEdit.requestFocus();
        // Watchers are added after setText, so the prefill does not notify them.
        contentEdit.addTextChangedListener(contentWatcher);
        showNameEdit.addTextChangedListener(nameWatcher);
        // Filters run in array order, so SymbolInputFilter sees each edit before the 120-character
        // cap. Text set above was never filtered, because these filters apply only to later edits.
        contentEdit.setFilters(new InputFilter[]{new SymbolInputFilter(this), new InputFilter.LengthFilter(maxLength)});
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        showNameEdit.setOnFocusChangeListener(new SymbolFocusListener(this));
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度随内容自适应
        // The cast truncates: on a 1080 px screen, 1080 × 0.91 = 982.8 gives a width of 982 px.
        p.width = (int) (screenWidth * 0.91); // 宽度设置为屏幕的0.91
        getWindow().setAttributes(p);

    }


    /**
     * 在activity销毁时，把一些引用置空
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        contentWatcher = null;
        nameWatcher = null;
        // Unregisters before the proxy reference is cleared, so the registry stops calling back
        // into a destroyed activity.
        dataBridge.removeListener(this);
        ServiceRegistry.release(this, 16, false);
        ServiceRegistry.release(this, 48, false);
        symbolManager = null;
        dataBridge = null;
    }

    /**
     * 保存或取消编辑，然后关闭页面
     */
    @Override
    public void onClick(View v) {
        // Save sends the edit and closes; cancel closes; a click from any other view leaves the
        // page open.
        if (saveButton == v) {
            showName = showNameEdit.getText().toString();
            inputContent = contentEdit.getText().toString();
            // The save is skipped when the service is not ready or a RemoteException is thrown;
            // the page then stays open with the edit kept.
            boolean saved = false;
            if (symbolManager.isConnected()) {
                try {
                    symbolManager.service.sendEvent(originalSymbol, showName, inputContent);
                    saved = true;
                } catch (RemoteException e) {
                    // 远程调用失败时忽略
                }
            }
            if (!saved) {
                return;
            }
            // Reached only after sendEvent returned without a RemoteException.
            Toast.makeText(CustomSymbolEditActivity.this, getString(R.string.custom_symbol_data_save_success_tip), Toast.LENGTH_LONG).show();
        } else if (cancelButton != v) {
            return;
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means the dialog is gone whenever it leaves the screen, and any
        // unsaved edit is dropped.
        finish();
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {

    }

    public static boolean isDirty(CustomSymbolEditActivity ctx) {
        return ctx.isDirty;
    }

    /**
     * 根据当前状态切换保存按钮的样式和可用性
     */
    public static void updateSaveButton(CustomSymbolEditActivity ctx) {
        // Either flag being set wins over the other, so save is enabled only when both are false.
        if (ctx.pending || ctx.readOnly) {
            ctx.saveButton.setBackgroundResource(R.drawable.button_gry);
            ctx.saveButton.setTextColor(ctx.getResources().getColor(R.color.custom_symbol_edit_page_text_gray));
            ctx.saveButton.setEnabled(false);
        } else {
            ctx.saveButton.setBackgroundResource(R.drawable.custom_symbol_btn);
            ctx.saveButton.setTextColor(ctx.getResources().getColor(R.color.custom_symbol_edit_page_text_color));
            ctx.saveButton.setEnabled(true);
        }
    }

    /**
     * Returns the value it stored, so a caller can assign and test it in one expression.
     */
    public static boolean setPending(CustomSymbolEditActivity ctx, boolean pending) {
        ctx.pending = pending;
        return pending;
    }

    public static EditText getShowNameEdit(CustomSymbolEditActivity ctx) {
        return ctx.showNameEdit;
    }

    public static boolean setDirty(CustomSymbolEditActivity ctx, boolean isDirty) {
        ctx.isDirty = isDirty;
        return isDirty;
    }

    public static boolean setReadOnly(CustomSymbolEditActivity ctx, boolean readOnly) {
        ctx.readOnly = readOnly;
        return readOnly;
    }
}
