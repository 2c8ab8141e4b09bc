/*
 * Builds an About page: a version label, three list rows served to a TwoLineListAdapter through
 * the SummaryDataSource methods, and three buttons that open addresses read from the assist
 * service. The user-experience opt-in is held in experienceAgreed. show2 loads it from
 * main-service key 4120, and tapping its row or dismissing the reminder dialog changes it. onHide
 * writes it back to the main service and to the assist settings store. onEnter must run before
 * show2 because it creates the list view that show2 refreshes. Long-pressing the first row toggles
 * debug logging.
 */
package com.valsaro.inputmethod.setting.view.tab.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsaro.device.system.log.DebugLog;
import com.valsaro.device.system.util.IntentUtil;
import com.valsaro.device.system.util.PackageUtils;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.cache.ServiceRegistry;
import com.valsaro.inputmethod.service.assist.data.store.AssistDataStore;
import com.valsaro.inputmethod.service.assist.external.impl.AssistClient;
import com.valsaro.inputmethod.service.main.MainInputService;
import com.valsaro.inputmethod.setting.base.list.ListDelegateAdapter;
import com.valsaro.inputmethod.setting.base.list.BaseListView;
import com.valsaro.inputmethod.setting.base.list.adapter.TwoLineListAdapter;
import com.valsaro.inputmethod.setting.base.list.contract.ItemState;
import com.valsaro.inputmethod.setting.base.list.contract.SummaryDataSource;
import com.valsaro.inputmethod.setting.view.base.ActivityCallbackAdapter;
import com.valsaro.inputmethod.setting.view.manager.callback.SettingViewNavigator;

import java.util.ArrayList;

/**
 * 更多页关于页面
 *
 */
public final class AboutSettingView
        extends ActivityCallbackAdapter
        implements
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,

        SummaryDataSource {
    private SettingViewNavigator host;

    private View rootView;

    private TextView versionText;

    private Button websiteButton;
    private Button weiboButton;
    private Button bbsButton;
    private BaseListView listView;

    /**
     * Row models in display order; the list adapter reaches them only through getTitle,
     * getSummary, getState, getItem and getCount.
     */
    private ArrayList<AboutItem> items;

    /**
     * Created on each opt-in tap while not agreed, and dismissed in onExit so it does not outlive
     * the page.
     */
    private Dialog reminderDialog;
    /**
     * 提示对话框中的复选框
     */
    private CheckBox experienceCheck;

    /**
     * In-memory opt-in state; after a tap on its row it reaches storage only in onHide or
     * onDismiss.
     */
    private boolean experienceAgreed;

    private MainInputService mainService;
    private AssistClient assistService;

    /** 彩蛋计数 */
    private int easterEggCount;

    public AboutSettingView(Activity activity, SettingViewNavigator navigator) {
        super(activity);

        host = navigator;

        mainService = (MainInputService)
                ServiceRegistry.getService(mActivity, 16);
        assistService = (AssistClient)
                ServiceRegistry.getService(mActivity, 48);
    }

    @Override
    public int getViewType() {
        return 0x1700;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onEnter(Intent enterIntent) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        rootView = inflater.inflate(R.layout.activity_about_more, null);

        versionText = (TextView) rootView.findViewById(R.id.activity_about_top_version);

        listView = (BaseListView) rootView.findViewById(R.id.setting_about_listview);

        websiteButton = (Button) rootView.findViewById(R.id.activity_about_bottom_website);
        weiboButton = (Button) rootView.findViewById(R.id.activity_about_bottom_weibo);
        bbsButton = (Button) rootView.findViewById(R.id.activity_about_bottom_bbs);

        // The version name is shown with a "V" prefix.
        versionText.setText("V" + PackageUtils.getVersionName(mActivity.getPackageName(), mActivity));

        // 初始化items
        AboutItem newfeatureItem = new AboutItem();
        newfeatureItem.title = mActivity.getString(R.string.setting_newfeature);
        newfeatureItem.type = AboutItem.CHECK_NEW_VERSION;

        AboutItem privacyItem = new AboutItem();
        privacyItem.title = mActivity.getString(R.string.setting_privacy_statement_title);
        privacyItem.type = AboutItem.SHOW_PRIVACY;

        AboutItem experienceItem = new AboutItem();
        experienceItem.title = mActivity.getString(R.string.setting_user_experience_title);
        experienceItem.summary = mActivity.getString(R.string.setting_user_experience_summary);
        experienceItem.type = AboutItem.SHOW_UESR_EXPERENCE;

        // Insertion order fixes the positions: new version is 0, privacy is 1 and user experience
        // is 2.
        items = new ArrayList<>();
        items.add(newfeatureItem);
        items.add(privacyItem);
        items.add(experienceItem);

        Resources res = mActivity.getResources();

        listView.setDivider(new ColorDrawable(res.getColor(R.color.setting_common_list_divider_color)));
        listView.setDividerHeight((int) res.getDimension(R.dimen.setting_common_list_divider_height));

        TwoLineListAdapter adapter = new TwoLineListAdapter(mActivity, this);
        adapter.showDivider = false;
        listView.setAdapter(new ListDelegateAdapter(mActivity, adapter));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        websiteButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        bbsButton.setOnClickListener(this);
    }

    @Override
    public void onExit() {
        dismissReminder();
        ServiceRegistry.release(mActivity, 48);
        ServiceRegistry.release(mActivity, 16);
    }


    @Override
    public void show2(Intent intent) {
        // Only the value 1 counts as agreed; any other stored value reads as not agreed.
        experienceAgreed = mainService.getInt(4120) == 1;

        listView.notifyDataChanged();
    }

    @Override
    public void onHide() {
        int experienced = experienceAgreed ? 1 : 0;
        // Written to the main service on every hide, and also to the assist settings store when
        // that service and its store are available.
        mainService.setInt(4120, experienced);

        if (assistService != null) {
            AssistDataStore settingStore = assistService.getSettingsStore();
            if (settingStore != null) {
                settingStore.putInt("user_experence_for_phone", experienced);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any view that is neither the forum nor the website button falls to the weibo branch. The
        // URL is read again for each log line and for the Intent.
        Intent intent = new Intent();
        if (v.getId() == R.id.activity_about_bottom_bbs) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("AboutSettingView", "mBbsAddrUrl : "
                        + assistService.getStringSetting("bbsaddr"));
            }
            intent.setData(Uri.parse(assistService.getStringSetting("bbsaddr")));
        } else if (v.getId() == R.id.activity_about_bottom_website) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("AboutSettingView", "mWebsiteAddrUrl : "
                        + assistService.getStringSetting("websiteaddr"));
            }
            intent.setData(Uri.parse(assistService.getStringSetting("websiteaddr")));
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("AboutSettingView", "mWeiboAddrUrl : "
                        + assistService.getStringSetting("weiboaddr"));
            }
            intent.setData(Uri.parse(assistService.getStringSetting("weiboaddr")));
        }
        intent.setAction(Intent.ACTION_VIEW);
        // The Intent is started only when IntentUtil reports something to handle it, so a missing
        // address or browser produces no action.
        if (IntentUtil.isIntentAvailable(intent, mActivity)) {
            mActivity.startActivity(intent);
        }
    }

    private void dismissReminder() {
        if (reminderDialog != null) {
            reminderDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // experienceCheck stays null until the reminder dialog has been built once. The checkbox
        // state then decides agreement, and it is saved to key 4120 at once rather than waiting
        // for onHide.
        if (experienceCheck != null) {
            experienceAgreed = experienceCheck.isChecked();

            listView.notifyDataChanged();

            if (experienceAgreed) {
                mainService.setInt(4120, 1);
            } else {
                mainService.setInt(4120, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are cast from the list view's positions, so the order of the items list must match
        // the adapter rows.
        AboutItem item = (AboutItem) listView.getItemAtPosition(position);
        if (item.type == AboutItem.SHOW_UESR_EXPERENCE) {
            // When not yet agreed, a tap shows the reminder, and the checkbox decides the outcome
            // on dismiss. When already agreed, a tap withdraws agreement at once.
            if (!experienceAgreed) {
                LayoutInflater lin = LayoutInflater.from(mActivity);
                View ExpRDV = lin.inflate(R.layout.reminder_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.setting_reminder);
                builder.setPositiveButton(R.string.button_text_confirm, null);
                builder.setView(ExpRDV);

                reminderDialog = builder.create();

                TextView reminderWebText = (TextView) ExpRDV
                        .findViewById(R.id.reminder_webtext);

                String ExtString = mActivity
                        .getString(R.string.setting_user_expersience);
                SpannableString ss = new SpannableString(ExtString);
                // The whole text is clickable, grey and underlined. Clicking it dismisses the
                // reminder and switches to view 5632 with "web" set to 1.
                ss.setSpan(
                        new LinkSpan(new View.OnClickListener() {
                            public void onClick(View v) {
                                dismissReminder();
                                Intent intent = new Intent();
                                intent.putExtra("web", 1);
                                host.switchTo(5632, 1, intent);
                            }
                        }), 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(
                        new ForegroundColorSpan(Color.LTGRAY), 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(
                        new UnderlineSpan(), 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                reminderWebText.setText(ss);
                reminderWebText.setMovementMethod(LinkMovementMethod.getInstance());

                experienceCheck = (CheckBox) ExpRDV.findViewById(R.id.UExperPartake);

                // The dialog's confirm button has no listener, so pressing it just dismisses the
                // dialog, which then calls onDismiss here.
                reminderDialog.setOnDismissListener(this);
                reminderDialog.show();
            } else {
                experienceAgreed = false;
            }
            listView.notifyDataChanged();
        } else if (item.type == AboutItem.SHOW_PRIVACY) {
            Intent intent = new Intent();
            // The privacy row opens the same target view as the reminder link, but with "web" set
            // to 2.
            intent.putExtra("web", 2);
            host.switchTo(5632, 1, intent);
        }
    }

    private final class AboutItem {
        static final int SHOW_PRIVACY = 2;

        static final int SHOW_UESR_EXPERENCE = 3;

        static final int CHECK_NEW_VERSION = 1;
        String title;
        String summary;

        int type;
    }

    /**
     * 彩蛋控制：
     *
     * @param adapterView  AdapterView
     * @param itemView     itemview
     * @param position     int
     * @param i            long
     * @return             boolean
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, int position, long i) {
        AboutItem item = (AboutItem) listView.getItemAtPosition(position);
        // While logging is on, one long press turns it off and resets the count. While it is off,
        // the third press turns it on; for example, counts 1 and 2 do nothing and 3 enables it.
        // Returning true consumes the press for this row; other rows return false.
        if (item.type == AboutItem.CHECK_NEW_VERSION) {
            if (DebugLog.isEnabled()) {
                DebugLog.setEnabled(false);
                easterEggCount = 0;
            } else {
                easterEggCount++;
                if (easterEggCount >= 3) {
                    DebugLog.setEnabled(true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Passes a span click on to the wrapped listener, so an ordinary click handler can serve as a
     * text link.
     */
    public final class LinkSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }

    @Override
    public String getTitle(int position) {
        AboutItem item = items.get(position);
        return item.title;
    }

    @Override
    public ItemState getState(int position) {
        // The status is computed when queried, not when created, so it reflects changes to
        // experienceAgreed made after this object was returned. Rows other than user experience
        // report 1; that row reports 3 when agreed and 4 when not.
        return new ItemState() {
            @Override
            public int getStatus() {
                if (items.get(position).type != AboutItem.SHOW_UESR_EXPERENCE) {
                    return 1;
                } else {
                    return experienceAgreed ? 3 : 4;
                }
            }
        };
    }

    @Override
    public String getSummary(int position) {
        AboutItem item = items.get(position);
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
