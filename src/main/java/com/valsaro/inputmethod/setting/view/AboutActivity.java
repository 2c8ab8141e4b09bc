/*
 * Shows the settings About screen: a menu list with privacy policy, new-version introduction and
 * terms entries, plus the app version name. Tapping the version name four times in a row shows a
 * toast with package, channel, version and build details gathered from the package manager and
 * asset files. Tapping the app icon four times opens a password dialog; a matching entry turns on
 * the development flag in mAssistService and adds a developer menu entry. That entry also appears
 * when the service finishes initialising with the flag already on, and is removed on resume if the
 * flag has since been turned off.
 */
package com.valsaro.inputmethod.setting.view;

import app.common.UiUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.crypto.FileUtils;
import app.analyse3.AnalyseUtils;
import app.device.Label;
import app.setting.listener.DevelopmentClickListener;
import app.setting.listener.FeatureShowClickListener;
import app.setting.listener.PrivacyPolicyClickListener;
import app.setting.listener.TermsClickListener;
import app.setting.base.BaseInputActivity;
import ui.menu.ArrowMenuItem;
import ui.menu.BaseMenuItem;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.more.menu.MenuListView;

import java.io.IOException;

@Label("settings/about")
@PageTag(id = true, value = "AboutActivity")
public class AboutActivity extends BaseInputActivity {
    public MenuListView mlMenuList;
    public View appIconView;
    public TextView versionNameView;

    /**
     * Null until enableDeveloperMenu runs. While it is non-null, icon taps no longer open the
     * password dialog, and onResume may remove this item from the list.
     */
    public BaseMenuItem developerMenuItem;

    /**
     * Compared with FileUtils.md5 of the text typed into the password dialog; only an exact string
     * match enables the developer menu.
     */
    public String PASSWORD_HASH = "d7f1daab8638c1f930d565fe12a1924a";
    /**
     * Counts taps on the version name and is reset to 0 each time the build-info toast fires.
     */
    public int titleTapCount = 0;
    /**
     * Counts taps on the app icon and is reset to 0 only when the password dialog is shown.
     */
    public int iconTapCount = 0;

    /**
     * Builds the developer row the same way onCreate builds the other rows. It records the row in
     * developerMenuItem before adding it to the list, so the icon handler and onResume see it from
     * then on.
     */
    public void enableDeveloperMenu() {
        BaseMenuItem menuItem = new ArrowMenuItem();
        menuItem.titleResId = R.string.development_menu;
        menuItem.clickListener = new DevelopmentClickListener(this);
        ViewGroup itemView = menuItem.itemView;
        if (itemView != null) {
            itemView.setOnClickListener(menuItem.clickListener);
        }
        developerMenuItem = menuItem;

        mlMenuList.addItem(developerMenuItem, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle(R.string.setting_about);
        mlMenuList = (MenuListView) findViewById(R.id.mlAboutList);
        appIconView = findViewById(R.id.vAppIcon);
        versionNameView = (TextView) findViewById(R.id.tvVersionName);

        // Each row is an ArrowMenuItem with a title and a click listener. The listener is also set
        // on itemView at once when that view already exists, and rows appear in the order they are
        // added.
        BaseMenuItem privacyItem = new ArrowMenuItem();
        privacyItem.titleResId = R.string.private_policy2;
        privacyItem.clickListener = new PrivacyPolicyClickListener(this);
        ViewGroup privacyView = privacyItem.itemView;
        if (privacyView != null) {
            privacyView.setOnClickListener(privacyItem.clickListener);
        }
        mlMenuList.addItem(privacyItem);

        BaseMenuItem featureItem = new ArrowMenuItem();
        featureItem.titleResId = R.string.new_version_introduce;
        featureItem.clickListener = new FeatureShowClickListener(this);
        ViewGroup featureView = featureItem.itemView;
        if (featureView != null) {
            featureView.setOnClickListener(featureItem.clickListener);
        }
        mlMenuList.addItem(featureItem);

        BaseMenuItem termsItem = new ArrowMenuItem();
        termsItem.titleResId = R.string.about_sign_paste_tips;
        termsItem.clickListener = new TermsClickListener(this);
        ViewGroup termsView = termsItem.itemView;
        if (termsView != null) {
            termsView.setOnClickListener(termsItem.clickListener);
        }
        mlMenuList.addItem(termsItem, true);

        versionNameView.setText(AnalyseUtils.getVersionName(mContext));
        //连续点击版本名，显示构建信息
        versionNameView.setOnClickListener(view -> {
            // Fires on the fourth tap: taps one to three raise the count to 3, and the fourth
            // makes it 4, which passes the > 3 test and resets it to 0.
            titleTapCount++;
            if (titleTapCount > 3) {
                titleTapCount = 0;
                try {
                    StringBuilder builder = new StringBuilder();
                    PackageManager pm = mContext.getPackageManager();
                    String packageName = mContext.getPackageName();
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                    builder.append("桌面图标名Activity Label：").append(mContext.getString(R.string.app_name)).append("\n");
                    builder.append("市场名App Label：").append(pm.getApplicationLabel(applicationInfo)).append("\n");
                    builder.append("渠道：").append(AnalyseUtils.getChannel(mContext)).append("\n");
                    builder.append("版本名：").append(AnalyseUtils.getVersionName(mContext)).append("\n");
                    builder.append("版本号：");
                    // Stays 0 if the package info lookup throws, so the toast still shows a
                    // version line.
                    int versionCode = 0;
                    try {
                        versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    } catch (Exception e) {
                        // 取不到时显示 0
                    }
                    builder.append(versionCode).append("\n");
                    builder.append("包名：").append(packageName).append("\n");
                    try {
                        // Scans the asset root. Every file ending in build.txt is read, but only
                        // BeidianApp_build.txt contributes lines.
                        String[] assetsList = getAssets().list("");
                        StringBuffer buildBuffer = new StringBuffer();
                        for (int i = 0; i < assetsList.length; i++) {
                            if (assetsList[i].endsWith("build.txt")) {
                                String content = app.file.FileUtils.readText(getAssets().open(assetsList[i]), "UTF-8", true);
                                if (assetsList[i].equals("BeidianApp_build.txt")) {
                                    // Keeps three lines: the file's first line and the lines
                                    // starting at the "build_number" and "build_tag" keys, each
                                    // cut at the next newline. If a key or newline is absent,
                                    // indexOf gives -1 and substring throws; the outer catch then
                                    // ends the handler without a toast.
                                    int start = 0;
                                    StringBuffer sb = new StringBuffer();
                                    int end = content.indexOf("\n", start);
                                    sb.append(content.substring(start, end)).append("\n");
                                    start = content.indexOf("\"build_number\"");
                                    end = content.indexOf("\n", start);
                                    sb.append(
                                        content.substring(start, end)
                                    ).append("\n");
                                    start = content.indexOf("\"build_tag\"");
                                    end = content.indexOf("\n", start);
                                    sb.append(
                                        content.substring(start, end)
                                    ).append("\n");
                                    // Inserted at the front, so these lines lead the build
                                    // section.
                                    buildBuffer.insert(0, sb);
                                }
                            }

                        }
                        builder.append(buildBuffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    showToast(builder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //桌面图标点击事件
        appIconView.setOnClickListener(view -> {
            // Four taps open the password dialog, but only while no developer row exists. Once the
            // row is present, further taps only raise the counter.
            iconTapCount++;
            if (iconTapCount > 3) {
                if (developerMenuItem == null) {
                    // The password field gets full width and a bottom margin from R.dimen.DIP_10
                    // before it is placed in the dialog.
                    EditText et = new EditText(mContext);
                    ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mp.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.DIP_10);
                    et.setLayoutParams(mp);
                    et.setHint("请输入密码");
                    Dialog dialog = UiUtils.buildViewDialog(mContext,
                        mContext.getResources().getString(R.string.please_input_password),
                        et,
                        mContext.getResources().getString(R.string.button_text_confirm),
                        (dialogInterface, i) -> {
                            String text = et.getText().toString();
                            // On a match, the development flag is set on mAssistService only if it
                            // is connected, but the menu row is added either way. On a mismatch,
                            // only a toast is shown.
                            if (PASSWORD_HASH.equals(FileUtils.md5(text))) {
                                if (null != mAssistService && mAssistService.isConnected()) {
                                    mAssistService.setDevelopment(true);
                                }
                                showToast("已添加开发者选项");
                                enableDeveloperMenu();
                                dismissDialog();
                            } else {
                                showToast("密码不正确");
                            }
                        },
                        mContext.getResources().getString(R.string.button_text_cancel),
                        (dialogInterface, i) -> dismissDialog());
                    showDialog(dialog);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // Clearing these two flags lets the dialog window take focus and receive
                        // input-method input. The soft input mode then asks for the keyboard to be
                        // shown.
                        window.clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                    // Asks InputMethodManager for the keyboard again 100 ms later, after the
                    // EditText sits in the shown dialog.
                    et.postDelayed(() -> {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(et, 0);
                    }, 100);
                    // Reset only after the dialog is shown, so the next prompt again needs four
                    // taps.
                    iconTapCount = 0;
                }
            }
        });
    }

    @Override
    public boolean useToolBarHelper() {
        return true;
    }

    /**
     * Returns true because onResume and onServiceInitEnd read the development flag from
     * mAssistService.
     */
    @Override
    public boolean needInitAssistService() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until onServiceInitEnd has run, because the flag comes from mAssistService.
        // Removes the developer row if the flag was turned off while this screen was not resumed.
        if (mIsServiceInitEnd) {
            AnalyseUtils.getSdkVersion();
            AnalyseUtils.getSdkVersion();
            if (!mAssistService.isDevelopment() && null != developerMenuItem) {
                mlMenuList.removeItem(developerMenuItem);
            }
        }
    }

    @Override
    public void onServiceInitEnd() {
        // Sets mIsServiceInitEnd so onResume starts checking the flag, then adds the developer row
        // if the flag is already on.
        mIsServiceInitEnd = true;
        AnalyseUtils.getSdkVersion();
        AnalyseUtils.getSdkVersion();

        if (mAssistService.isDevelopment()) {
            enableDeveloperMenu();
        }
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_about_layout;
    }

    /**
     * These four static accessors each return the activity's mContext.
     */
    public static Context getToastContext(AboutActivity activity) {
        return activity.mContext;
    }

    public static Context getDialogContext(AboutActivity activity) {
        return activity.mContext;
    }

    public static Context getHostContext(AboutActivity activity) {
        return activity.mContext;
    }

    public static Context getMenuContext(AboutActivity activity) {
        return activity.mContext;
    }
}
