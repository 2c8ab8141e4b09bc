/*
 * Settings page with two rows: a version update entry and a "check for new version" choice whose
 * summary mirrors an integer setting held by the update service. onCreatePage must run first. It
 * acquires the two services from ServiceRegistry, builds the rows and the list, and wraps them in
 * a titled container that getView returns; destroy releases the same services. The choice row's
 * summary is refreshed from the stored setting on a new intent, on service connection, and after a
 * dialog pick through VersionChoiceListener. One dialog at a time is tracked, and the destroyed
 * flag blocks later dialogs and connection refreshes.
 */
package app.setting.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.common.UiUtils;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.ime.manager.ActivityHost;
import app.setting.base.BaseSettingView;
import com.valsaro.inputmethod.setting.base.list.ListDelegateAdapter;
import com.valsaro.inputmethod.setting.base.list.BaseListView;
import app.ui.adapter.TwoLineAdapter;
import app.ui.contract.ListSourceExt;
import app.vibrate.NetworkUtils;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;

public class VersionSettingTab extends BaseSettingView implements ActivityHost, ListSourceExt, AdapterView.OnItemClickListener,ConnectionListener {

	public BaseListView listView;
	public ViewGroup container;
    /**
     * The dialog most recently shown by this page. showDialog replaces it, and dismissDialog and
     * destroy dismiss it if it is showing.
     */
    public Dialog dialog;

    public ImeServiceClient updateService;
	public AssistServiceProxy checker;
	/**
	 * Set by destroy. showDialog and onConnected check it and do nothing once it is true.
	 */
	public boolean destroyed;

	/**
	 * Row models in display order. A list position indexes this list directly in onItemClick,
	 * getCount and getItemSummary. It is built in onCreatePage and is null before then.
	 */
	public ArrayList<ListItem> versionItems;

	public VersionSettingTab(Activity context) {
		super(context);
	}

	/**
	 * Static accessors through which VersionChoiceListener reads the service and writes the
	 * summary.
	 */
	public static ImeServiceClient getUpdateService(VersionSettingTab tab) {
		return tab.updateService;
	}

	public static void setVersionSummary(VersionSettingTab tab, String summary) {
		tab.updateVersionSummary(summary);
	}

	@Override
	public void onCreatePage(Intent intent) {
		// 48: update-check service, 16: update service
		checker = (AssistServiceProxy)ServiceRegistry.acquire(activity, 48);
		updateService = (ImeServiceClient) ServiceRegistry.acquire(activity, 16);
		// Registers for onConnected only when the service is not yet connected, so the summary can
		// be refreshed once it is; destroy removes the listener either way.
		if(!updateService.isConnected()){
			updateService.addListener(this);
		}

		ListItem updateItem = new ListItem();
		updateItem.title = activity.getString(R.string.setting_version_update);
		updateItem.summary = activity.getString(R.string.setting_update_summary);
		updateItem.type = TYPE_UPDATE;

		ListItem checkItem = new ListItem();

        Resources res = activity.getResources();
        String[] entries = res.getStringArray(R.array.setting_check_new_version_entries);
        String[] values = res.getStringArray(R.array.setting_check_new_version_values);
        // 4119: key of the "check for new version" setting
        int current = updateService.getIntValue(4119);
        // Falls back to the first entry when the stored value matches none of the values. For
        // example, a stored 7 against values "0","1","2" leaves index 0, and entries[0] is shown.
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (current == Integer.valueOf(values[i])){
                index = i;
                break;
            }
        }

		checkItem.title = activity.getString(R.string.setting_check_new_version);
        checkItem.summary = entries[index];
        checkItem.type = TYPE_CHECK;

        // The insertion order fixes the rows: the update item is at position 0 and the check item
        // at 1.
        versionItems = new ArrayList<ListItem>();
		versionItems.add(updateItem);
		versionItems.add(checkItem);

        listView = new BaseListView(activity);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(this);
        listView.setBackgroundColor(activity.getResources().getColor(R.color.setting_tab_background_color));
		TwoLineAdapter md = new TwoLineAdapter(activity,this);
		ListDelegateAdapter adapter = new ListDelegateAdapter(activity, md);
        listView.setAdapter(adapter);

        String title = activity.getString(R.string.app_name);
        ViewGroup titleView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.activity_default_title,null);
        ((TextView)titleView.findViewById(R.id.activity_default_title_text)).setText(title);
        // The inflated title layout becomes the page root, and the list is appended after its
        // existing children.
        container = titleView;
        container.addView(listView);
	}

	@Override
	public void destroy() {
		// Set first, so later showDialog and onConnected calls are ignored.
		destroyed = true;
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
        updateService.removeListener(this);
		// Releases the two services acquired in onCreatePage.
		ServiceRegistry.release(activity, 48,false);
		ServiceRegistry.release(activity,16,false);
	}

	@Override
	public int getViewType() {
		return 6400;
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void onNewIntent(Intent intent) {
        // Repeats the lookup from onCreatePage so the summary reflects the stored value as it is
        // now.
        Resources res = activity.getResources();
        String[] entries = res.getStringArray(R.array.setting_check_new_version_entries);
        String[] values = res.getStringArray(R.array.setting_check_new_version_values);
        int current = updateService.getIntValue(4119);
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (current == Integer.valueOf(values[i])){
                index = i;
                break;
            }
        }
        updateVersionSummary(entries[index]);
	}

	@Override
	public void onStart() {}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into versionItems, so 0 is the update row and 1 the check
		// row.
		int type = versionItems.get(position).type;
		switch (type){
			case TYPE_UPDATE:
				// Storage is checked before the network, so when both are missing only the storage
				// message dialog appears.
				if (!UiUtils.isSdCardAvailable()){
					dialog = UiUtils.showMessageDialog(activity, activity.getString(R.string.setting_version_and_update),
							activity.getString(R.string.error_sdcard_invalid), activity.getString(R.string.button_text_confirm));
					dialog.show();
				}else if(!NetworkUtils.isNetworkAvailable(activity)){
					dialog = UiUtils.showMessageDialog(activity, activity.getString(R.string.setting_version_and_update),
							activity.getString(R.string.tip_connection_network_fail_dialog), activity.getString(R.string.button_text_confirm));
					dialog.show();
				}else{
					// Nothing further happens here, connected or not
					if (!checker.isConnected() || !updateService.isConnected()) {
						return;
					}
				}
				break;
			case TYPE_CHECK:
                Resources res = activity.getResources();
                String[] entries = res.getStringArray(R.array.setting_check_new_version_entries);
                String[] values = res.getStringArray(R.array.setting_check_new_version_values);
                int current = updateService.getIntValue(4119);
                int index = 0;
                for (int i = 0; i < values.length; i++) {
                    if (current == Integer.valueOf(values[i])){
                        index = i;
                        break;
                    }
                }
                // Opens with the current value's entry preselected. VersionChoiceListener then
                // saves the pick and updates this row's summary.
                Dialog choiceDialog = UiUtils.showChoiceDialog(activity,
                        activity.getString(R.string.setting_check_new_version),
                        entries,
                        index,
                        new VersionChoiceListener(this, values, entries));
                dialog = choiceDialog;
                choiceDialog.show();
				break;
		}
	}

	public app.ui.contract.ListItem getItem(int position) {
		return null;
	}

	/**
	 * Valid only after onCreatePage has built versionItems.
	 */
	public int getCount() {
		return versionItems.size();
	}

	/**
	 * Returns the stored summary; for the check row this is the label of the current choice.
	 */
	public String getItemSummary(int position) {
		return versionItems.get(position).summary;
	}

	public boolean isItemEnabled(int position) {
		return true;
	}

	@Override
	public void showToastTip(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showToastTip(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void launchActivity(Intent intent) {
		activity.startActivity(intent);
	}

	@Override
	public void launchActivity(Intent intent, Runnable failAction) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			failAction.run();
		}
	}

	@Override
    public void dismissDialog(){
		if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
		}
    }

    @Override
    public boolean showDialog(Dialog dialog){
		// After destroy no dialog is shown, and false tells the caller.
		if(destroyed) {
			return false;
		}

		// Any dialog still showing is dismissed before the new one is shown and stored, so the
		// page shows one dialog at a time.
		if(this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}

		dialog.show();
		this.dialog = dialog;

		return true;
	}

    /**
     * Returns quietly before onCreatePage. Otherwise it sets the summary of the first TYPE_CHECK
     * row and notifies the list's adapter so the row redraws. When the list wraps its adapter in a
     * HeaderViewListAdapter, the inner adapter is the one notified.
     */
    public final void updateVersionSummary(String summary){
        if(versionItems == null) {
            return;
        }
        for (int i = 0; i < versionItems.size(); i++) {
            if (versionItems.get(i).type == TYPE_CHECK) {
                versionItems.get(i).summary = summary;
                ListAdapter adapter = listView.getAdapter();
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                } else if (adapter instanceof HeaderViewListAdapter) {
                    ((BaseAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter()).notifyDataSetChanged();
                }
                // Only one check row exists, so the loop stops at the first match.
                return;
            }
        }
    }

    @Override
    public void onConnected(){
        // A connection can arrive after destroy; this guard keeps the callback away from the
        // released service and views.
        if(destroyed) {
            return;
        }
        // Same lookup as in onCreatePage, now run with the service connected, so the summary shows
        // the stored choice.
        Resources res = activity.getResources();
        String[] entries = res.getStringArray(R.array.setting_check_new_version_entries);
        String[] values = res.getStringArray(R.array.setting_check_new_version_values);
        int current = updateService.getIntValue(4119);
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (current == Integer.valueOf(values[i])){
                index = i;
                break;
            }
        }
        updateVersionSummary(entries[index]);
    }

	@Override
	public void onDisconnected() {}



	/**
	 * Row type tags stored in ListItem.type and switched on in onItemClick.
	 */
	static final int TYPE_UPDATE = 1;
    static final int TYPE_CHECK = 2;
	/**
	 * Plain row model. Its summary field is rewritten in place by updateVersionSummary.
	 */
	public class ListItem{
		public String title;
		public String summary;
		public int type;
	}
}
