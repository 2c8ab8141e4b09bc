/*
 * Shows an update prompt built from the UpdateResponse in the launching intent, and hands the
 * user's choice to the shared HBUpdateAgent.sUpdateAgent. onCreate reads the "response",
 * "isDownloaded", "force" and "must_update" extras and closes at once if no response arrived.
 * setupView must run before setupData, because setupData writes into the views that setupView
 * looks up. The OK button installs a downloaded package, starts a download, or passes the update
 * to the store route picked by AppUtils.isYingYongBaoAvailable. For a must-update download the
 * screen stays open and shows progress through a DownloadListener set on the agent, which
 * onDestroy removes again.
 */
package com.valsaro.android.update;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.inputmethod.R;
import com.valsaro.android.update.util.AppUtils;
import com.valsaro.android.update.util.DeviceConfig;
import com.valsaro.android.update.view.RatingBar;

import java.util.Locale;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {

    /**
     * 更新窗口中点击按钮或返回时发送的广播，broadcast_operation 的值为对应的 BROADCAST_CLICK_* 操作
     */
    public static final String ACTION_UPDATE_DIALOG_BROADCAST = "com.valsaro.android.action.hbupdate.updatedialog";

    /**
     * Extra key and values for the optional broadcast; its value tells receivers which of OK,
     * cancel or back ended the dialog.
     */
    public static final String BROADCAST_OPERATION = "broadcast_operation";
    public static final int BROADCAST_CLICK_OK = 0;
    public static final int BROADCAST_CLICK_CANCLE = 1;
    public static final int BROADCAST_CLICK_BACK = 2;

    public LinearLayout mLayoutNewVersion;
    public LinearLayout mLayoutSupportTip;
    public TextView mTextTitle;
    public TextView mTextSubTitle;
    public RatingBar mRatingBar;
    public TextView mTextNewVersion;
    public TextView mTextInstallApk;
    public TextView mUpdateAppsotre;
    public LinearLayout mLayoutContent;
    public TextView mTextContent;
    public CheckBox mCheckBoxUpdate;
    public Button buttonOk, buttonCancel;
    public UpdateResponse mResponse;

    /**
     * Progress value set on the bar when a download reports success.
     */
    public static final int MAX_PERCENT = 100;
    /**
     * Copied from the "isDownloaded" extra; it decides whether OK installs or downloads, and
     * whether the install hint is shown.
     */
    public boolean isDownloaded = false;
    /**
     * From the "force" extra; it only hides the ignore check box.
     */
    public boolean isForce = false;
    /**
     * From the "must_update" extra; it shows the warning text and keeps the dialog open while a
     * download it started is running.
     */
    public boolean mustUpdate = false;
    /**
     * Mirrors the ignore check box and is read in onClick.
     */
    public boolean mIsIgnore = false;
    public ProgressBar mProgressBar;
    public TextView mTextProgress;
    public TextView mTextLowVersionWarning;
    /**
     * The listener this screen put on the agent, kept so onDestroy can tell whether it is still
     * the current one.
     */
    public DownloadListener mDownloadListener;

    /**
     * Nothing is sent unless HBUpdateConfig.mSendUpdateDialogBroadcast is set; receivers run at once.
     */
    private void sendBroadcast(int operation) {
        if (!HBUpdateConfig.mSendUpdateDialogBroadcast) {
            return;
        }
        Intent intent = new Intent(ACTION_UPDATE_DIALOG_BROADCAST);
        intent.putExtra(BROADCAST_OPERATION, operation);
        LocalBroadcastManager loacleBroadcastManager = LocalBroadcastManager.getInstance(this);
        loacleBroadcastManager.sendBroadcastSync(intent);
    }

    private void setupData() {
        // Hidden either for a forced update or by global config, so the user cannot skip this
        // version.
        if (isForce || HBUpdateConfig.mUpdateIgnoreNotShown) { // 强制升级则不显示忽略此版本
            mCheckBoxUpdate.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mResponse.update_title)) {
            mTextTitle.setText(mResponse.update_title);
        }

        if (!TextUtils.isEmpty(mResponse.update_sub_title)) {
            // 设置支持度
            mLayoutSupportTip.setVisibility(View.VISIBLE);
            mTextSubTitle.setText(mResponse.update_sub_title);
            float star;
            // Float.parseFloat throws on null as well as on non-numeric text, so a missing star
            // also lands in the fallback: "4.5" gives 4.5, while null or "abc" gives 5.0.
            try {
                star = Float.parseFloat(mResponse.star);
            } catch (Throwable e) {
                e.printStackTrace();
                star = 5.0F;
            }
            mRatingBar.setStar(star);
        } else {
            mLayoutSupportTip.setVisibility(View.GONE);
        }

        // 设置版本号和注意事项
        mTextNewVersion.setText(mResponse.version);
        mTextContent.setText(mResponse.update_log);

        // 设置取消和确定按钮
        if (!TextUtils.isEmpty(mResponse.cancel_desc)) {
            buttonCancel.setText(mResponse.cancel_desc);
        }
        // 灰度版本本应用不再走应用宝升级
        if (isGrayVersion() || !AppUtils.isYingYongBaoAvailable(this)) {
            if (!TextUtils.isEmpty(mResponse.confirm_desc)) {
                buttonOk.setText(mResponse.confirm_desc);
            }
            // Tells the user the package is already on the device, so OK will install rather than
            // download.
            if (isDownloaded) {
                mTextInstallApk.setVisibility(View.VISIBLE);
            }
        } else { // update by app store rather than download manually
            // The store route shows its own OK label and hides both the market link and the
            // install hint.
            buttonOk.setText(R.string.update_yingyongbao);
            mUpdateAppsotre.setVisibility(View.GONE);
            mTextInstallApk.setVisibility(View.GONE);
        }

        if (mustUpdate) {// 设置强制升级显示的理由
            mTextLowVersionWarning.setVisibility(View.VISIBLE);
            // Callbacks from the agent drive the progress views while the dialog stays open after
            // OK.
            HBUpdateAgent.sUpdateAgent.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart() {
                    // Only resets the bar when it is hidden, so a repeated start callback does not
                    // send visible progress back to 0.
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mTextProgress.setVisibility(View.VISIBLE);
                        mTextProgress.setText("开始下载");
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(0);
                    }
                }

                @Override
                public void onDownloadComplete(int dstatus) {
                    // Only status 1 counts as success; any other value is shown as a failure and
                    // the bar drops to 0.
                    if (dstatus == 1) {
                        mTextProgress.setText("下载完成");
                        mProgressBar.setProgress(MAX_PERCENT);
                    } else {
                        mTextProgress.setText("下载失败");
                        mProgressBar.setProgress(0);
                    }
                }

                @Override
                public void onDownloadProgress(int percent) {
                    // A fixed locale keeps the digits in a fixed style; percent 42 gives text
                    // ending in "42%".
                    mTextProgress.setText(String.format(Locale.CHINA, "下载中：%d%%", percent));
                    mProgressBar.setProgress(percent);
                }
            });
            // Read back from the agent's field rather than kept from the anonymous object, and
            // then compared by identity in onDestroy.
            mDownloadListener = HBUpdateAgent.sUpdateAgent.mDownloadListener;
        }
    }

    private void setupView() {
        mLayoutNewVersion = findViewById(R.id.layout_new_version);
        mTextTitle = findViewById(R.id.text_title);
        mTextSubTitle = findViewById(R.id.text_sub_title);
        mLayoutSupportTip = findViewById(R.id.support_tip);
        mTextNewVersion = findViewById(R.id.text_new_version);
        mTextInstallApk = findViewById(R.id.text_install_apk);
        mLayoutContent = findViewById(R.id.layout_content);
        mTextContent = findViewById(R.id.text_content);
        mRatingBar = findViewById(R.id.ratingBar);
        mUpdateAppsotre = findViewById(R.id.update_appsotre);
        mTextLowVersionWarning = findViewById(R.id.text_must_update_reason);
        mTextProgress = findViewById(R.id.update_progress_tv);
        mProgressBar = findViewById(R.id.update_progress_bar);

        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // turned back on afterwards.
        mUpdateAppsotre.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUpdateAppsotre.getPaint().setAntiAlias(true);

        if (HBUpdateConfig.mDisableMarketDownload) {
            mUpdateAppsotre.setVisibility(View.GONE);
        }
        mUpdateAppsotre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMarketUI();
            }
        });

        mCheckBoxUpdate = findViewById(R.id.update_check_box);
        mCheckBoxUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsIgnore = isChecked;
                // Checking stores Long.MAX_VALUE as the show time for this version_code, and
                // unchecking stores the current time; each toggle writes at once.
                HBUpdateConfig.saveShowTime(UpdateDialogActivity.this, mResponse.version_code, mIsIgnore ? Long.MAX_VALUE : System.currentTimeMillis());
            }
        });

        buttonOk = (Button) findViewById(R.id.update_btn_ok);
        buttonOk.setOnClickListener(this);

        buttonCancel = (Button) findViewById(R.id.update_btn_cancel);
        buttonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch closes the dialog except a must-update download, which stays to show
        // progress.
        boolean exit = true;

        if (R.id.update_btn_ok == v.getId()) {
            if (isGrayVersion() || !AppUtils.isYingYongBaoAvailable(this)) {
                if (isDownloaded) {
                    // The package is already present, so OK goes straight to installing it.
                    HBUpdateAgent.sUpdateAgent.startInstall(mResponse);
                } else {
                    HBUpdateAgent.sUpdateAgent.startDownload(mResponse);
                    if(mustUpdate) {
                        exit = false;
                    }
                }
            } else { // update by app store rather than download manually
                HBUpdateAgent.sUpdateAgent.updateFromYyb(isDownloaded, mResponse);
            }

            // Sent after the agent has been told what to do, so receivers see the action already
            // started.
            sendBroadcast(BROADCAST_CLICK_OK);
        } else if (R.id.update_btn_cancel == v.getId()) {
            sendBroadcast(BROADCAST_CLICK_CANCLE);
        } else {
            if (mIsIgnore) {
                HBUpdateAgent.sUpdateAgent.ignoreUpdate(mResponse);
            }
        }
        if (exit) finish();
    }

    private boolean isGrayVersion() {
        // Null-safe; true only when is_gray equals GRAY_YES (1).
        return mResponse != null && mResponse.is_gray == UpdateResponse.GRAY_YES;
    }

    private void loadMarketUI() {
        StringBuilder url = new StringBuilder("market://details?id=");
        url.append(DeviceConfig.getPackageName(this));
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(url.toString()));
        // Checks for a handler first, because startActivity with no matching activity throws;
        // otherwise a toast explains that no market app was found.
        if (marketIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(marketIntent);
        } else {
            Toast.makeText(this, R.string.update_appsotre_no_market, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the broadcast follows, and since it is
        // sent synchronously, receivers run before this method returns.
        super.onBackPressed();

        sendBroadcast(BROADCAST_CLICK_BACK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mResponse = (UpdateResponse) extras.getSerializable("response");
            isDownloaded = extras.getBoolean("isDownloaded", false);
            isForce = extras.getBoolean("force", false);
            mustUpdate = extras.getBoolean("must_update", false);
        }
        // Stops before setupView and setupData, both of which dereference mResponse.
        if (mResponse == null) {
            finish();
            return;
        }
        setupView();
        setupData();
    }

    @Override
    protected void onDestroy() {
        // Drops the listener set in setupData, unless a newer screen has replaced it, so the agent
        // and its running download no longer hold this screen.
        if (mDownloadListener != null) {
            if (HBUpdateAgent.sUpdateAgent.mDownloadListener == mDownloadListener) {
                HBUpdateAgent.sUpdateAgent.setDownloadListener(null);
            }
            HBDownloadAgent running = HBUpdateAgent.sUpdateAgent.agent;
            if (running != null && running.mDownloadListener == mDownloadListener) {
                running.setDownloadListener(null);
            }
        }
        super.onDestroy();
    }
}
