/*
 * Shows a two-row list with a version check row and a check-frequency row, and the dialogs that
 * act on them. The frequency is stored as an integer under main-service key 4119 and shown as the
 * entry whose parallel value matches it. onEnter builds the rows and view. show2, which
 * onConnected also calls, refreshes the frequency summary, and choosing a new frequency saves it
 * and updates the row. As ActivityHost it starts intents, tracks one dialog and shows toasts, and
 * the destroyed flag set in onExit stops further dialogs.
 */
package com.valsaro.inputmethod.setting.view.tab.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsaro.device.system.dialog.DialogUtils;
import com.valsaro.device.system.util.NetworkUtil;
import com.valsaro.device.system.util.StorageUtils;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.cache.ConnectionListener;
import com.valsaro.inputmethod.cache.ServiceRegistry;
import com.valsaro.inputmethod.input.connection.ActivityHost;
import com.valsaro.inputmethod.service.assist.external.impl.AssistClient;
import com.valsaro.inputmethod.service.main.MainInputService;
import com.valsaro.inputmethod.setting.base.list.BaseListView;
import com.valsaro.inputmethod.setting.base.list.ListDelegateAdapter;
import com.valsaro.inputmethod.setting.base.list.adapter.TwoLineListAdapter;
import com.valsaro.inputmethod.setting.base.list.contract.ItemState;
import com.valsaro.inputmethod.setting.base.list.contract.SummaryDataSource;
import com.valsaro.inputmethod.setting.view.base.ActivityCallbackAdapter;

import java.util.ArrayList;

/**
 * 更多页更新设置
 * 包含“版本更新”和“检查新版本频率”两项，检查新版本频率存放在MainInputService中。每一项有自己的标题和摘要。
 */
public final class UpdateSettingView extends ActivityCallbackAdapter
        implements
        AdapterView.OnItemClickListener,
        ConnectionListener,
        ActivityHost,
        SummaryDataSource {

    /**
     * The one dialog currently tracked; hideKeyboard dismisses it, and each new message dialog or
     * consumed dialog replaces it.
     */
    private Dialog dialog;

    private ViewGroup rootView;

    private BaseListView listView;
    private ArrayList<UpdateItem> items;

    private AssistClient assistService;
    private MainInputService mainService;

    /**
     * Set in onExit and never cleared, so late connection callbacks and dialog requests are
     * ignored after exit.
     */
    private boolean destroyed;

    public UpdateSettingView(Activity activity) {
        super(activity);
    }
    @Override
    public int getViewType() {
        return 0x1900;
    }
    @Override
    public View getView() {
        return rootView;
    }
    @Override
    public void onEnter(Intent enterIntent) {
        assistService = (AssistClient)
                ServiceRegistry.getService(mActivity, 48);

        mainService = (MainInputService)
                ServiceRegistry.getService(mActivity, 16);
        // When not yet connected, onConnected later calls show2 to refresh the frequency summary
        // read below.
        if (!mainService.isConnected()) {
            mainService.addConnectionListener(this);
        }

        // 检查新版本
        UpdateItem checkNewVersion = new UpdateItem();
        checkNewVersion.title = mActivity.getString(R.string.setting_version_update);
        checkNewVersion.summary = mActivity.getString(R.string.setting_update_summary);
        checkNewVersion.type = UpdateItem.CHECK_NEW_VERSION;

        // 新版本检查频率
        UpdateItem updateFrequence = new UpdateItem();
        final Resources res = mActivity.getResources();
        final String[] entries = res.getStringArray(R.array.setting_check_new_version_entries);
        final String[] values = res.getStringArray(R.array.setting_check_new_version_values);
        // Finds the index whose parsed value equals the stored frequency; if none matches, index 0
        // is used. For example, a stored value equal to values[2] shows entries[2]. The entries
        // and values arrays must have the same length.
        int freq =  mainService.getInt(4119);
        int current = 0;
        for (int i = 0; i < values.length; i++) {
            if (freq == Integer.valueOf(values[i])) {
                current = i;
                break;
            }
        }

        updateFrequence.title = mActivity.getString(R.string.setting_check_new_version);
        updateFrequence.summary = entries[current];
        updateFrequence.type = UpdateItem.UPDATE_FREQUENCE;

        items = new ArrayList<>();
        items.add(checkNewVersion);
        items.add(updateFrequence);
        listView = new BaseListView(mActivity);
        listView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(this);
        listView.setBackgroundColor(mActivity.getResources().getColor(R.color.setting_tab_background_color));

        TwoLineListAdapter adapter = new TwoLineListAdapter(mActivity, this);
        listView.setAdapter(new ListDelegateAdapter(mActivity, adapter));

        // 带标题栏的界面
        String title = mActivity.getString(R.string.app_name);
        ViewGroup titleView = (ViewGroup) LayoutInflater.from(mActivity)
                .inflate(R.layout.activity_default_title, null);
        ((TextView) titleView.findViewById(R.id.activity_default_title_text)).setText(title);
        // The title layout becomes the root, and the list is added to it as a child.
        rootView = titleView;
        rootView.addView(listView);
    }

    /**
     * Updates only the first frequency row and refreshes the list; it does nothing while items is
     * null before onEnter.
     */
    private void setVersionSummary(String summary) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == UpdateItem.UPDATE_FREQUENCE) {
                    items.get(i).summary = summary;
                    listView.notifyDataChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onExit() {
        destroyed = true;
        // Dismisses any tracked dialog before the listener and both services are released.
        hideKeyboard();
        mainService.removeConnectionListener(this);

        ServiceRegistry.release(mActivity, 48);
        ServiceRegistry.release(mActivity, 16);
    }

    @Override
    public void onConnected() {
        if (!destroyed) {
            // The Intent is null because show2 only reads the stored frequency.
            show2(null);
        }
    }

    @Override
    public void onDisconnected() {
        //NOP
    }

    @Override
    public void show2(Intent intent) {
        final Resources res = mActivity.getResources();
        final String[] entries = res.getStringArray(R.array.setting_check_new_version_entries);
        final String[] values = res.getStringArray(R.array.setting_check_new_version_values);
        int freq =  mainService.getInt(4119);
        int current = 0;
        for (int i = 0; i < values.length; i++) {
            if (freq == Integer.valueOf(values[i])) {
                current = i;
                break;
            }
        }
        setVersionSummary(entries[current]);
    }

    @Override
    public void onHide() {
        //NOP
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        int type = items.get(position).type;
        if (type == UpdateItem.CHECK_NEW_VERSION) {
            // Storage is checked before the network, so an unmounted card is reported even when
            // offline.
            if (!StorageUtils.isExternalStorageMounted()) {
                dialog = DialogUtils.createMessageDialog(mActivity,
                        mActivity.getString(R.string.setting_version_and_update),
                        mActivity.getString(R.string.error_sdcard_invalid),
                        mActivity.getString(R.string.button_text_confirm));
                dialog.show();
            } else if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                dialog = DialogUtils.createMessageDialog(mActivity,
                        mActivity.getString(R.string.setting_version_and_update),
                        mActivity.getString(R.string.tip_connection_network_fail_dialog),
                        mActivity.getString(R.string.button_text_confirm));
                dialog.show();
            } else if (assistService.isConnected() && !mainService.isConnected()) {
            }
        } else if (type == UpdateItem.UPDATE_FREQUENCE) {
            // 新版本检查频率时间设置
            final Resources res = mActivity.getResources();
            final String[] entries = res.getStringArray(R.array.setting_check_new_version_entries);
            final String[] values = res.getStringArray(R.array.setting_check_new_version_values);
            int freq =  mainService.getInt(4119);
            int current = 0;
            for (int i = 0; i < values.length; i++) {
                if (freq == Integer.valueOf(values[i])) {
                    current = i;
                    break;
                }
            }
            // Opens a single-choice dialog with the current index preselected. A pick stores the
            // parsed value for that index, updates the row summary and closes the dialog.
            DialogUtils.createSingleChoiceDialog(mActivity,
                    mActivity.getString(R.string.setting_check_new_version),
                    entries,
                    current,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mainService.setInt(4119,
                                    Integer.valueOf(values[which]));
                            setVersionSummary(entries[which]);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void startIntent(Intent intent, Runnable onFailure) {
        // Any exception from startActivity runs onFailure instead of propagating; sendIntent below
        // has no such guard.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            onFailure.run();
        }
    }

    @Override
    public boolean consumeDialog(Dialog d) {
        // After exit the request is refused with false, and the caller keeps the dialog. Otherwise
        // any tracked dialog is dismissed, the new one is shown and tracked, and true is returned.
        if (!destroyed) {
            hideKeyboard();
            d.show();
            dialog = d;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void hideKeyboard() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void sendIntent(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showStringRes(int resID) {
        Toast.makeText(mActivity, resID, Toast.LENGTH_LONG).show();
    }

    private final class UpdateItem {
        static final int CHECK_NEW_VERSION = 1;
        static final int UPDATE_FREQUENCE = 2;

        String title;
        String summary;

        int type;
    }

    @Override
    public String getTitle(int position) {
        UpdateItem item = items.get(position);
        return item.title;
    }

    @Override
    public ItemState getState(int position) {
        return null;
    }

    @Override
    public String getSummary(int position) {
        UpdateItem item = items.get(position);
        return item.summary;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
}
