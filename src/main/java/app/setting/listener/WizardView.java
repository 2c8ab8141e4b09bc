/*
 * Runs a two-step input method setup page whose rows are enabled and highlighted according to the
 * state read from UiUtils.getInputMethodState. The state is read again in refreshButtonState
 * whenever the page resumes or regains window focus. The installSelected and switchPending flags
 * carry over between refreshes, so each analytics event fires only when a later state follows an
 * earlier one. Resume waits for the assist service connection, and onStart then either shows a
 * notification or begins a final check depending on fromLaunchView. Back presses are counted
 * within a 3-second window.
 */
package app.setting.listener;

import android.app.Activity;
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

import app.log.Logger;
import app.core.ServiceRegistry;
import app.page.contract.PageMarker;
import app.analyse3.EventParams;
import app.analyse3.AnalyseUtils;
import app.common.UiUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.WizardActivity;


/**
 * Two-step setup screen driven by the IME state: step 1 stays active while the status is 0, step 2 for
 * any status other than 0 or 2, and status 2 leaves the wizard.
 */
public class WizardView extends WizardPresenter implements View.OnClickListener,
        View.OnKeyListener {
    public View rootView;
    public LinearLayout step1Layout;
    public LinearLayout step2Layout;
    public ImageView step1Indicator;
    public ImageView step2Indicator;
    public TextView step1Text;
    /**
     * Set only while the state is 0; a later refresh that sees a state other than 0 or 2 with this
     * still true sends the checked event once and clears it.
     */
    public boolean installSelected;
    /**
     * Set after any refresh that shows step 1 or step 2; a later refresh that sees state 2 with
     * this still true sends the switched event.
     */
    public boolean switchPending;
    /**
     * Set when step 1 is tapped; realResume ORs it into fromLaunchView, so after returning from
     * settings onStart begins the final check instead of showing the notification.
     */
    public boolean step1Clicked;
    /**
     * When true, the next refreshButtonState call only clears it and returns, leaving both rows
     * unchanged.
     */
    public boolean skipRefresh;
    /**
     * Counts back presses in the current 3-second window, which opens at lastBackPressTime.
     */
    public int backPressCount;
    public long lastBackPressTime;
    /**
     * Chooses onStart's branch: true begins the final check, false shows the notification.
     */
    public boolean fromLaunchView;

    public WizardView(Activity activity, PageMarker marker) {
        super(activity, marker);
        installSelected = false;
        switchPending = false;
        step1Clicked = false;
        skipRefresh = false;
        backPressCount = 0;
        lastBackPressTime = 0;
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            rootView = inflater.inflate(R.layout.wizard_index, null);
            step1Layout = ((LinearLayout) rootView.findViewById(R.id.text_step1));
            // Both step rows send taps to onClick, which tells them apart by view id.
            step1Layout.setOnClickListener(this);
            step2Layout = ((LinearLayout) rootView.findViewById(R.id.text_step2));
            step2Layout.setOnClickListener(this);
            step1Indicator = ((ImageView) rootView.findViewById(R.id.wizard_step_index_1));
            step2Indicator = ((ImageView) rootView.findViewById(R.id.wizard_step_index_2));
            step1Text = ((TextView) rootView.findViewById(R.id.wizard_step_text_1));
            TextView tv2 = (TextView) rootView.findViewById(R.id.wizard_step_text_2);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (Logger.DEBUG) {
            Logger.d("WizardNoView", "resume");
        }
        // Kept for realResume, which reads the launch type extra from it.
        this.intent = intent;
        resumePending = true;
        // The page is only refreshed once the assist service is connected; otherwise addListener(this) is
        // started first.
        if (!assistProxy.isConnected()) {
            assistProxy.addListener(this);
        } else {
            realResume();
        }
    }

    @Override
    public void onCreatePage(Intent intent) {
    }

    @Override
    public void destroy() {
        // Clears the final check, the toast and every pending handler message, including a delayed
        // step-2 toast, so none fires after teardown.
        stopFinalCheck();
        cancelToast();
        handler.removeCallbacksAndMessages(null);
        ServiceRegistry.release(activity, 0x30, false);
    }

    @Override
    public int getViewType() {
        return 512;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void realResume() {
        if (Logger.DEBUG) {
            Logger.d("WizardView", "realResume");
        }
        // A missing intent or extra yields -1, so only an intent carrying 9216 sets this true.
        boolean wizard = intent != null && intent.getIntExtra("launch_view_from_type", -1) == 9216;
        fromLaunchView = wizard;
        fromLaunchView |= step1Clicked;
        // The root must hold focus in touch mode for the back key to reach onKey.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);
        cancelNotification();
        refreshButtonState();
        // Stops any final check begun by an earlier onStart; the next onStart may begin a new one.
        stopFinalCheck();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (Logger.DEBUG) {
            Logger.d("WizardView", "onWindowFocusChanged hasFocus" + hasFocus);
        }
        // Regaining focus, for example when the system input method picker closes, re-reads the
        // state.
        if (hasFocus) {
            refreshButtonState();
        }
    }

    /**
     * Example: states 0, then 1, then 2 across three refreshes send the checked event on the
     * second call and the switched event on the third, because switchPending stays true in
     * between.
     */
    public final void refreshButtonState() {
        if (skipRefresh) {
            skipRefresh = false;
            return;
        }
        // The state is read a second time for the next test, so a value that changes between the
        // two reads falls to the final branch.
        if (UiUtils.getInputMethodState(activity) == 0) {
            Log.i("WizardView", "refreshButtonStateWhenHasFocus: ONLY_INSTALL");
            installSelected = true;
            switchPending = true;
            step1Layout.setEnabled(true);
            step2Layout.setEnabled(false);
            step1Layout.setBackgroundResource(R.drawable.rect_red_fa163c);
            step2Layout.setBackgroundResource(R.drawable.rect_gray_cccccc);
            step1Text.setText(R.string.wizard_step_1);
            step1Indicator.setVisibility(View.GONE);
        } else if (UiUtils.getInputMethodState(activity) == 2) {
            Logger.d("WizardView", "refreshButtonStateWhenHasFocus: IN_USE");
            if (switchPending) {
                Logger.d("WizardView", "refreshButtonStateWhenHasFocus: 切换到了可可键盘");
                EventParams builder = new EventParams();
                builder.put("e_name", "初始设置_完成切换");
                AnalyseUtils.sendClickEvent(builder);
            }
            switchPending = false;
            installSelected = false;
            // Returns before the shared tail, so step2Indicator is left as it was.
            finishToSplash();
            return;
        } else {
            Logger.d("WizardView", "refreshButtonStateWhenHasFocus: OTHER");
            if (installSelected) {
                EventParams builder = new EventParams();
                builder.put("e_name", "初始设置_完成勾选");
                AnalyseUtils.sendClickEvent(builder);
                Logger.d("WizardView", "refreshButtonStateWhenHasFocus: 勾选了可可键盘");
            }
            switchPending = true;
            installSelected = false;
            step1Layout.setEnabled(false);
            step2Layout.setEnabled(true);
            step1Layout.setBackgroundResource(R.drawable.rect_gray_cccccc);
            step2Layout.setBackgroundResource(R.drawable.rect_red_fa163c);
            step1Text.setText(R.string.wizard_step_1_done);
            step1Indicator.setVisibility(View.VISIBLE);
        }
        // Reached only for states other than 2; step 2's indicator stays hidden in both layouts.
        step2Indicator.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        resumePending = false;
        // Nothing is shown while the input method is already in use, state 2.
        if (UiUtils.getInputMethodState(activity) != 2) {
            if (!fromLaunchView) {
                showNotification();
            } else {
                beginFinalCheck();
            }
        }
    }

    @Override
    public void onImeActivated() {
        Logger.d("WizardView", "onImeActivated");
        // Drops pending message 1 before bringing WizardActivity back.
        handler.removeMessages(1);
        Intent intent_wizardActivity = new Intent();
        intent_wizardActivity.setClass(activity, WizardActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing WizardActivity is reused and receives the
        // intent in its onNewIntent, and activities above it are closed.
        intent_wizardActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent_wizardActivity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.text_step1) {
            step1Clicked = true;
            // The flag is set before leaving, so realResume treats the return as coming from the
            // wizard.
            openInputMethodSettings();
        } else {
            if (id == R.id.text_step2) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
                // Message 3 carries the toast text and is sent 500 ms after the picker is
                // requested.
                handler.sendMessageDelayed(handler.obtainMessage(3, activity.getString(R.string.wizard_toast_update)), 500);
                return;
            }
            return;
        }
    }

    // The first back press within 3 seconds only shows a hint; a further one is passed on.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at 10 s and 11 s; the first resets the count and shows the hint,
            // and the second returns false so the activity handles back; a press at 14 s opens a
            // new window.
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                backPressCount = 0;
                lastBackPressTime = System.currentTimeMillis();
            }
            backPressCount++;
            if (backPressCount == 1) {
                handler.sendMessage(handler.obtainMessage(3, activity.getString(R.string.wizard_toast_reclick_back)));
            } else if (backPressCount > 1) {
                return false;
            }
            // Consuming the first press keeps the activity from handling it.
            return true;
        }
        return false;
    }
}
