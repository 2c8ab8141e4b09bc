/*
 * Shows a two-step setup screen on top of the polling and notification logic in WizardBaseView.
 * onEnter inflates the layout once. realResume and every window-focus gain call
 * refreshButtonStateWhenHasFocus, which reads the input-method state: state 0 enables step 1 only,
 * state 2 ends the wizard, and any other state marks step 1 done and enables step 2. Step 1 opens
 * the system input-method settings and starts the base polls, while step 2 opens the input-method
 * picker. onHide chooses between an immediate notification and the base final check.
 */
package com.valsaro.inputmethod.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.device.system.log.DebugLog;
import com.valsaro.device.system.util.DeviceType;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.analyse.EventParams;
import com.valsaro.inputmethod.analyse.EventTracker;
import com.valsaro.inputmethod.setting.container.CusPreferenceActivity;
import com.valsaro.inputmethod.setting.view.manager.callback.SettingViewNavigator;

/**
 * 教程界面
 */
public final class WizardView extends WizardBaseView implements View.OnClickListener, View.OnKeyListener {
    private LinearLayout step1Layout; // 步骤一的布局
    private LinearLayout step2Layout; // 步骤二的布局
    private TextView step1Text;
    private TextView step2Text;
    private View rootView; // 根视图
    /**
     * step1Pending and step2Pending record which steps were still open at the last refresh, so
     * each completion event is sent only on the refresh where its step finishes.
     */
    private boolean step1Pending = false;
    private boolean step2Pending = false;
    private boolean step1Clicked = false;
    private boolean step2Clicked = false;
    private boolean skipNextRefresh = false;
    private ImageView step1Index;
    private ImageView step2Index;
    private int launchCount = 0;
    /**
     * Together with lastBackKeyTime, counts back-key events within a 3 s window for onKey.
     */
    private int backKeyCount = 0; // 点击返回键的次数
    private long lastBackKeyTime = 0;// 上次点击返回键的时间
    private Dialog dialog = null;

    public WizardView(Activity activity, SettingViewNavigator container) {
        super(activity, container);
    }

    /**
     * 刷新页面UI
     */
    private void refreshButtonStateWhenHasFocus() {
        if (skipNextRefresh) {
            // 设为false，等待下次页面被显示时刷新。
            skipNextRefresh = false;
        } else if (DeviceType.getInputMethodState(mActivity) == 0) {
            Log.i("WizardView", "refreshButtonStateWhenHasFocus: ONLY_INSTALL");
            step1Pending = true;
            step2Pending = true;
            // At state 0 only step 1 is clickable, and neither done-marker is shown.
            step1Layout.setEnabled(true);
            step2Layout.setEnabled(false);
            step1Index.setVisibility(View.GONE);
            step2Index.setVisibility(View.GONE);
        } else if (DeviceType.getInputMethodState(mActivity) == 2) {
            DebugLog.log("WizardView", "refreshButtonStateWhenHasFocus: IN_USE");
            
            // 用户已经成功切换了
            if (step2Pending) {
                DebugLog.log("WizardView", "refreshButtonStateWhenHasFocus: 切换到了示例输入法");
                EventTracker.sendClickEvent(newWizardTracker().setEventName("初始设置_完成切换"));
            }
            step2Pending = false;
            step1Pending = false;
            
            finishWizard();
        } else {
            DebugLog.log("WizardView", "refreshButtonStateWhenHasFocus: OTHER");
            // Example: a refresh at state 0 sets both flags, and a later refresh at another state
            // other than 2 sends the checked event once and clears step1Pending, so further
            // refreshes send nothing.
            if (step1Pending) {
                EventTracker.sendClickEvent(newWizardTracker().setEventName("初始设置_完成勾选"));
                DebugLog.log("WizardView", "refreshButtonStateWhenHasFocus: 勾选了示例输入法");
            }
            step2Pending = true;
            step1Pending = false; // 步骤一已经完成
            step1Layout.setEnabled(false);
            step2Layout.setEnabled(true);
            step1Layout.setBackgroundResource(R.drawable.rect_gray_cccccc);
            step2Layout.setBackgroundResource(R.drawable.rect_red_fa163c);
            step1Text.setText(R.string.wizard_step_1_done);
            step1Index.setVisibility(View.VISIBLE);
            step2Index.setVisibility(View.GONE);
        }
    }

    private static EventParams newWizardTracker() {
        return new EventParams().setRouter("settings/wizard");
    }

    @Override
    public final void onEnter(Intent intent) {
        super.onEnter(intent);
        
        // Views are built only on the first enter; later enters reuse them along with their
        // listeners.
        if (rootView == null) {
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.wizard_index, null);
            step1Layout = (LinearLayout) rootView.findViewById(R.id.text_step1);
            step1Layout.setOnClickListener((View.OnClickListener) this);
            step2Layout = (LinearLayout) rootView.findViewById(R.id.text_step2);
            step2Layout.setOnClickListener((View.OnClickListener) this);
            step1Index = (ImageView) rootView.findViewById(R.id.wizard_step_index_1);
            step2Index = (ImageView) rootView.findViewById(R.id.wizard_step_index_2);
            step1Text = (TextView) rootView.findViewById(R.id.wizard_step_text_1);
            step2Text = (TextView) rootView.findViewById(R.id.wizard_step_text_2);
        }
    }

    @Override
    public final void onExit() {
        super.onExit();
    }

    @Override
    public final void onShow(Intent intent) {
        super.onShow(intent);
    }

    @Override
    protected final void realResume() {
        // Replaces the base realResume entirely, so it neither opens settings nor hands over.
        // hasEnteredImeSettings is recomputed as true for launch type 9216, which the view-less
        // wizard passes when it opens this view, or after a step-1 click.
        if (DebugLog.isEnabled()) {
            DebugLog.log("WizardView", "realResume");
        }
        // 从无界面向导跳转过来，或已点击过步骤一，则认为已进入过输入法设置
        hasEnteredImeSettings = (launchIntent != null ? launchIntent.getIntExtra("launch_view_from_type", -1) == 9216 : false) || step1Clicked;
        
        // 获取焦点
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // Focus is taken so the root view's key listener receives the back key.
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        cancelNotification();
        refreshButtonStateWhenHasFocus();
        // Cancels any final-check countdown left from onHide or a step-1 click now that the screen
        // is visible again.
        stopFinalCheck();
    }

    @Override
    public final View getView() {
        return rootView;
    }

    @Override
    public final int getViewType() {
        return 512;
    }

    @Override
    protected final void onImeActivated() {
        DebugLog.log("WizardView", "onImeActivated");
        // Stops the activation poll and brings CusPreferenceActivity to the front with the launch
        // intent's extras; unlike the base version, it opens no picker and starts no enablement
        // poll.
        handler.removeMessages(MSG_CHECK_ACTIVATION);
        
        Intent intent = new Intent(mActivity, CusPreferenceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // 如果Activity已经启动，则重新切换到前台显示
        if (launchIntent != null)
            intent.putExtras(launchIntent);
        mActivity.startActivity(intent);
    }

    @Override
    public final void onClick(View v) {
        switch(v.getId()){
        case R.id.text_step1 :
            step1Clicked = true;
            // openInputMethodSettings also starts the activation poll and the final check;
            // step1Clicked keeps hasEnteredImeSettings true on later resumes.
            openInputMethodSettings();
            break ;
            
        case R.id.text_step2 :
            // 用户点击设置，需要显示提示信息。
            step2Clicked = true;
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
            handler.sendMessageDelayed(handler.obtainMessage(MSG_TOAST, mActivity.getString(R.string.wizard_toast_update)), 500);
            break ;
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean shouldPassThrough = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastBackKeyTime starts at 0, so the first event always resets the count. Example:
            // for a back event at t and another 1 s later, the first shows the toast and is
            // consumed, and the second returns false so the key passes on; an event more than 3 s
            // after the window began starts over.
            long duration = System.currentTimeMillis() - lastBackKeyTime;
            if (duration > 3000) {
                backKeyCount = 0;
                lastBackKeyTime = System.currentTimeMillis();
            }
            backKeyCount++;
            if (backKeyCount == 1) {
                handler.sendMessage(handler.obtainMessage(MSG_TOAST, mActivity.getString(R.string.wizard_toast_reclick_back)));
                shouldPassThrough = true;
            } else if (backKeyCount > 1) {
                // 当短时间内连续按下两次返回键，进行退出
                shouldPassThrough = false;
            }
        }
        return shouldPassThrough;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (DebugLog.isEnabled()) {
            DebugLog.log("WizardView", "onWindowFocusChanged hasFocus" + hasFocus);
        }
        
        if (hasFocus) {
            // Regaining focus, for example after the settings screen or the picker closes,
            // refreshes the step buttons.
            refreshButtonStateWhenHasFocus();
        }
    }

    @Override
    public final void onHide() {
        resumeRequested = false;
        
        int mState = DeviceType.getInputMethodState(mActivity);
        // At state 2 nothing happens. Otherwise, a user who never reached settings gets the
        // notification now, and one who did gets the final check, which posts it after about 303
        // s.
        if (mState != 2) {
            if (!hasEnteredImeSettings) {
                showNotification();
            } else {
                beginFinalCheck();
            }
        }
    }
}
