/*
 * Base class for the settings screens. It wraps each subclass's content view in a full-screen
 * FrameLayout, either directly or through a ToolbarContainer, with an optional hidden error/retry
 * overlay. It then installs the toolbar as the support action bar and offers helpers for a centred
 * title, a right-hand text button and a centred logo. Lifecycle callbacks, activity results and
 * permission results are fanned out to registered listeners, and analytics start and stop tasks
 * are posted from onStart and onStop. Requests enqueued through addRequestToQueue are tracked so
 * onDestroy can finish them, and one loading dialog is kept at a time. setContentView relies on
 * mContext, which is assigned at the end of onCreate, so subclasses must call it after
 * super.onCreate.
 */
package app.setting.base;

import android.support.v7.app.ValsaroAppCompatDelegateImplV14;
import android.support.v7.app.ValsaroAppCompatDelegateImplV23;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analyse.ActivityStartTask;
import app.analyse.ActivityStopTask;
import app.analyse.Analytics;
import app.analyse.listener.StopTypeProvider;
import app.analyse2.http.HttpClient;
import app.common.util.CommonUtils;
import app.common.UiUtils;
import app.dialog.LoadingDialog;
import app.net.request.BaseApiRequest;
import app.util.exec.ShellExecutor;
import ui.handler.WeakHandler;

import com.valsaro.minebex.analyse.superclass.AnalyseActivity;
import com.valsaro.inputmethod.LauncherActivity;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.WizardActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends AnalyseActivity implements StopTypeProvider, WeakHandler.MessageCallback, View.OnClickListener {
    /**
     * Generated once when the class loads and given to the right text button, so onClick can route
     * that button's clicks to onClickRightButton.
     */
    public static final int RIGHT_BUTTON_ID = View.generateViewId();
    /**
     * When non-empty, appendH5Source copies this into outgoing intents as the "h5_source" extra.
     */
    public String mSource;
    public Toolbar mToolBar;
    public ActionBar mActionBar;
    public TextView mTitleView;
    public TextView mRightTextView;
    public View mFailBg;
    public View mUserView;
    public ImageView mLogoView;
    public LinearLayout mLlRetry;
    public TextView mTvFailedHint;
    /**
     * Set to this at the end of onCreate. View creation and inflation in this class use it instead
     * of this.
     */
    public AppCompatActivity mContext;
    public LoadingDialog mLoadingDialog;
    /**
     * onCreate replaces this with a new synchronized list, so listeners must be registered after
     * onCreate or they are dropped.
     */
    public List<PermissionResultListener> mRequestPermissionsResultListenerList;
    /**
     * Null until the first registerActivityLifecycleListener call, and set back to null in
     * onDestroy. Every dispatch loop checks it for null.
     */
    public ArrayList<ActivityLifecycleListener> mLifecycleListenerList;
    public ToolbarContainer mToolBarHelper;
    @Deprecated
    public boolean useMyOwnGesture;
    /**
     * Returned by stopEventType for the stop analytics event, and cleared on every resume.
     */
    public String stopType;
    public WeakHandler mNLHandler;
    public boolean mIsCursor = false;
    public boolean isPause = false;
    /**
     * Requests enqueued through addRequestToQueue. finishRequest removes one early, and
     * clearRequest finishes and empties the rest in onDestroy.
     */
    public List<BaseApiRequest> mRequests = new ArrayList<>();

    /**
     * Message of the dialog last shown, compared by showLoadingDialog to decide whether the
     * current dialog can stay.
     */
    public String mLastMsg = null;

    public AppCompatDelegate mDelegate;

    @Override
    public AppCompatDelegate getDelegate() {
        // When autoTrack() is true, the delegate is built once and cached, so every caller gets
        // the same instance. API level M and above gets the V23 delegate, older levels the V14 one.
        if(autoTrack()){
            if (mDelegate == null) {
                Window window = getWindow();
                mDelegate = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ?
                        new ValsaroAppCompatDelegateImplV23(this, window, this) :
                        new ValsaroAppCompatDelegateImplV14(this, window, this);
            }
            return mDelegate;
        }
        return super.getDelegate();
    }

    /**
     * 是否自动统计
     */
    public boolean autoTrack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate installs the decor. The overlay
        // flag makes action modes draw over the content instead of pushing it down.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);
        if (mLifecycleListenerList != null) {
            for (ActivityLifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityCreated(this);
            }
        }
        // Messages posted to this handler are delivered to handleMessage through the
        // MessageCallback interface.
        mNLHandler = new WeakHandler(this);
        mRequestPermissionsResultListenerList = Collections.synchronizedList(new ArrayList<PermissionResultListener>());
        // The dark status bar decision is cached in static StatusBarHelper flags and shared by all
        // activities. The first activity probes, and later ones either apply dark mode directly
        // (applied and checked) or skip it (applied but not checked).
        if (StatusBarHelper.sDarkModeApplied && StatusBarHelper.sDarkModeChecked) {
            StatusBarHelper.setStatusBarDarkMode(this, true);
        } else if (!StatusBarHelper.sDarkModeApplied) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Reads a system property through the shell. An empty or missing first output line
                // is taken to mean the property is not set, and then dark mode is not applied.
                List<String> list = ShellExecutor.runCommand("getprop ro.miui.ui.version.name");
                boolean isMiui = list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0));
                if (isMiui) {
                    StatusBarHelper.sDarkModeChecked = true;
                    StatusBarHelper.setStatusBarDarkMode(this, true);
                } else {
                    StatusBarHelper.sDarkModeChecked = false;
                }
            }
            // Set on every API level, so activities below M also skip the probe from then on.
            StatusBarHelper.sDarkModeApplied = true;
        }
        mContext = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLifecycleListenerList != null) {
            for (ActivityLifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityResumed(this);
            }
        }
        // Cleared so a stop type set during an earlier visit is not reported for the next stop.
        stopType = null;
        pageOnResume();
        isPause = false;
        // This runs on every resume, not only the first. Any subclass other than WizardActivity
        // starts LauncherActivity whenever it resumes while this IME is not the current one.
        if (UiUtils.getInputMethodState(mContext) != 2) {
            if (!(this instanceof WizardActivity)) {
                LauncherActivity.start(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLifecycleListenerList != null) {
            for (ActivityLifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityStarted(this);
            }
        }
        // The analytics start task is dispatched after listeners have seen onActivityStarted.
        Analytics.instance.dispatcher.post(new ActivityStartTask(Analytics.instance, this));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLifecycleListenerList != null) {
            for (ActivityLifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityStopped(this);
            }
        }
        // 过滤push 相关
        Intent intent = getIntent();
        // The extra is overwritten with false rather than removed, so a later read of this
        // intent's "from_push" flag no longer sees true.
        if (intent.hasExtra("from_push")) {
            intent.putExtra("from_push", false);
        }
        Analytics.instance.dispatcher.post(new ActivityStopTask(Analytics.instance, this));
    }

    public abstract int getLayoutXml();

    @Override
    public void setContentView(final int layoutResID) {
        // Inflated with no parent, so the root's XML layout params are not applied.
        // wrapContentView gives it full-screen params where it adds the view itself.
        final View view = LayoutInflater.from(mContext).inflate(layoutResID, null);
        wrapContentView(view);
    }

    @Override
    public void setContentView(final View view) {
        wrapContentView(view);
    }

    public void wrapContentView(View userView) {
        // A later call is ignored only after an earlier one found a toolbar. Without a toolbar,
        // each call builds and installs a new root.
        if (mToolBar != null)
            return;
        mUserView = userView;
        FrameLayout userViews = new FrameLayout(mContext);
        userViews.setFitsSystemWindows(true);
        userViews.setLayoutParams(createFullScreenParams());
        // Goes straight to the delegate because this class's own setContentView overrides route
        // back into wrapContentView and would recurse.
        getDelegate().setContentView(userViews);
        // The overlay is inflated hidden before the branch below, so either path can attach it.
        if (usePageError()) {
            mFailBg = LayoutInflater.from(mContext).inflate(R.layout.common_error_retry_bg, null);
            mFailBg.setVisibility(View.GONE);
        }
        // Without the helper, the toolbar must already be in the subclass layout under
        // R.id.toolbar. The overlay is added after the user view so it draws above it.
        if (!useToolBarHelper()) {
            mToolBar = (Toolbar) mUserView.findViewById(R.id.toolbar);
            userViews.addView(mUserView, createFullScreenParams());
            if (mFailBg != null) {
                userViews.addView(mFailBg, createFullScreenParams());
            }
        } else {
            // The container receives the root, the user view and the possibly null overlay, and
            // exposes the toolbar it builds.
            mToolBarHelper = new ToolbarContainer(this, userViews, mUserView, mFailBg);
            mToolBar = mToolBarHelper.toolbar;
        }
        if (usePageError()) {
            // These lookups search the whole root, so they find the views only when the overlay
            // was attached.
            mTvFailedHint = (TextView) userViews.findViewById(R.id.tvFailedHint);
            mLlRetry = (LinearLayout) userViews.findViewById(R.id.llRetry);
        }

        // mActionBar stays null without a toolbar, which turns setCenterTitle and
        // setRightTextButton into no-ops.
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            mActionBar = getSupportActionBar();
            mToolBar.setNavigationIcon(R.drawable.ic_actbar_back);
        }
    }

    public boolean useToolBarHelper() {
        return true;
    }

    public boolean usePageError() {
        return false;
    }

    private View convertLayoutIdToView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    private android.widget.FrameLayout.LayoutParams createFullScreenParams() {
        return new android.widget.FrameLayout.LayoutParams(android.view.
                ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Handler getHandler() {
        return mNLHandler;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void setCenterTitle(String title) {

        if (mToolBar == null || mActionBar == null) {
            return;
        }

        // The title view is created and added only once. Later calls just replace its text.
        if (mTitleView == null) {
            mTitleView = new TextView(mContext);
            mTitleView.setTextAppearance(mContext, R.style.Fonts_Cn_NaviBar1);
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setSingleLine();
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            ActionBar.LayoutParams params = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mToolBar.addView(mTitleView, params);
            // Clears the built-in title so it does not show beside the centred one.
            mActionBar.setTitle((CharSequence) null);
        }
        mTitleView.setText(title);
    }

    public void setCenterTitle(int stringId) {
        setCenterTitle(getResources().getString(stringId));
    }

    public void setRightTextButton(String text) {

        if (mToolBar == null || mActionBar == null) {
            return;
        }

        // Created once. Because this activity is its click listener, a click goes through onClick
        // and matches RIGHT_BUTTON_ID.
        if (mRightTextView == null) {
            mRightTextView = new TextView(mContext);
            mRightTextView.setTextAppearance(mContext, R.style.Fonts_Cn_NaviBar1);
            mRightTextView.setSingleLine();
            mRightTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mRightTextView.setId(RIGHT_BUTTON_ID);
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mRightTextView.setEllipsize(TextUtils.TruncateAt.END);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            params.rightMargin = UiUtils.dpToPx(mContext, 12);
            mToolBar.addView(mRightTextView, params);
            mRightTextView.setOnClickListener(this);
        }
        mRightTextView.setText(text);
    }

    /**
     * Hook for subclasses, called when the right text button is clicked. It does nothing by
     * default.
     */
    public void onClickRightButton() {

    }

    public abstract BaseSettingView getBaseSettingView();

    private void clearRequest() {
        for (BaseApiRequest apiRequest : mRequests) {
            apiRequest.finish();
        }
        mRequests.clear();
    }

    /**
     * Tracking the request lets onDestroy finish it if it is still outstanding when the activity
     * goes away.
     */
    public void addRequestToQueue(BaseApiRequest requestEngine) {
        mRequests.add(requestEngine);
        HttpClient.enqueue(requestEngine);
    }

    public boolean isFinishTwoAndMoreSameActivity() {
        return false;
    }

    /**
     * A null request is ignored. Otherwise it is finished and no longer tracked, so onDestroy will
     * not finish it again.
     */
    public void finishRequest(BaseApiRequest requestEngine) {
        if (requestEngine == null)
            return;
        requestEngine.finish();
        mRequests.remove(requestEngine);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLifecycleListenerList != null) {
            for (ActivityLifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A subclass returns true from onPreFinish to consume the back press, and then the
        // activity stays open.
        if (onPreFinish()) {
            return;
        }
        // If the default back handling throws IllegalStateException, finish() is called instead,
        // so back still closes the activity.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            finish();
        }
    }

    /**
     * Requires usePageError to return true, because mFailBg is null otherwise. Passing VISIBLE
     * hides the user view. GONE or INVISIBLE shows it again.
     */
    public void setPageErrorVisibility(int visibility) {
        mFailBg.setVisibility(visibility);
        mUserView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void setErrorHint(int resId) {
        setErrorHint(mContext.getString(resId));
    }

    /**
     * mTvFailedHint, like mLlRetry below, is only found when usePageError is true and the overlay
     * holds those ids.
     */
    public void setErrorHint(String errorMsg) {
        mTvFailedHint.setText(errorMsg);
    }

    public void setOnClickRetryListener(View.OnClickListener listener) {
        mLlRetry.setOnClickListener(listener);
    }

    public void showLoadingDialog() {
        showLoadingDialog(R.string.loading_message);
    }

    public void showLoadingDialog(int msgId) {
        showLoadingDialog(getString(msgId), true);
    }

    public void showLoadingDialog(int msgId, boolean cancelable) {
        showLoadingDialog(getString(msgId), cancelable);
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, true);
    }

    /**
     * A new dialog replaces the old one when none exists, the old one is not showing, or the
     * message differs. For example, showLoadingDialog("A") then showLoadingDialog("A", false)
     * keeps the first, cancelable dialog, while showLoadingDialog("B") dismisses it and shows a
     * new one.
     */
    public void showLoadingDialog(String msg, boolean cancelable) {
        if (isFinishing())
            return;

        if (mLoadingDialog == null || !mLoadingDialog.isShowing() || !TextUtils.equals(msg, mLastMsg)) {
            dismissLoadingDialog();
            mLastMsg = msg;
            mLoadingDialog = new LoadingDialog(this, msg);
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.show();
        }
    }

    /**
     * The reference is dropped only when the dialog was showing. A non-showing dialog is simply
     * replaced on the next showLoadingDialog.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        }
    }

    public void setIsCursor(boolean flag) {
        mIsCursor = flag;
    }

    public boolean isCursor() {
        return mIsCursor;
    }

    /**
     * The extra is turned off after the map is built, so the deep-link event is attached only once
     * per intent. Otherwise null is returned.
     */
    @Override
    public HashMap<String, Object> getExtMapInfo() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("deep_link", false)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("e_name", "延迟深度链接_定向页面启动");
            map.put("pre_url", intent.getStringExtra("pre_url"));
            // 启动只上报一次
            intent.putExtra("deep_link", false);
            return map;
        }
        return null;
    }

    @Override
    public String stopEventType() {
        return stopType;
    }

    @Override
    public void onDestroy() {
        // Tracked requests are finished and queued handler messages dropped before
        // super.onDestroy. Listeners then get onActivityDestroyed, and the list is dropped so no callback
        // reaches a destroyed activity.
        clearRequest();
        dismissLoadingDialog();
        if (mNLHandler != null) {
            mNLHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (mLifecycleListenerList != null) {
            for (ActivityLifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityDestroyed(this);
            }
        }
        mLifecycleListenerList = null;
    }

    /**
     * Receives messages from mNLHandler. It does nothing by default; subclasses override it.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onClick(View view) {
        // Only the right text button is handled here. Clicks on other views are ignored.
        if (view.getId() == RIGHT_BUTTON_ID) {
            onClickRightButton();
        }
    }

    public boolean onPreFinish() {
        return false;
    }


    /**
     * Creates a plain list when none exists yet, but onCreate replaces it, so only registrations
     * made after onCreate are kept.
     */
    public void registerRequestPermissionsResultListener(
            PermissionResultListener listener) {
        if (mRequestPermissionsResultListenerList == null) {
            mRequestPermissionsResultListenerList = new ArrayList<>();
        }
        mRequestPermissionsResultListenerList.add(listener);
    }

    public void unregisterRequestPermissionsResultListener(
            PermissionResultListener listener) {
        if (mRequestPermissionsResultListenerList == null) {
            return;
        }
        mRequestPermissionsResultListenerList.remove(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Listeners are notified before the superclass, in registration order. The list is
        // non-null only once onCreate has run.
        for (PermissionResultListener listener : mRequestPermissionsResultListenerList) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLifecycleListenerList != null) {
            for (ActivityLifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityPaused(this);
            }
        }
        pageOnPause();
        isPause = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent in onStop and getExtMapInfo sees the latest extras,
        // not the launching ones.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home/up item is routed through onBackPressed, so onPreFinish can veto it
        // too. Other items return false and are left unhandled.
        boolean handle = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handle = true;
                break;
            default:
        }

        return handle;
    }

    /**
     * Rounds to the nearest pixel. For example, 44dp at density 2.625 gives 115.5 + 0.5 = 116.0,
     * so the result is 116.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Needs a toolbar. The logo view is created once at 44dp tall and centred, and the default
     * title is cleared so it does not overlap.
     */
    private void initLogoView() {
        if (mToolBar == null) {
            return;
        }
        if (mLogoView == null) {
            mLogoView = new ImageView(mContext);
            mLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ActionBar.LayoutParams params = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT, dip2px(this, 44));
            params.gravity = Gravity.CENTER;
            mToolBar.addView(mLogoView, params);
            mActionBar.setTitle((CharSequence) null);
        }
    }

    /**
     * 添加居中的logo.
     */
    public void addCenterLogo(int resid) {
        initLogoView();
        if (mLogoView != null) {
            mLogoView.setImageResource(resid);
        }
    }

    /**
     * 通过URL地址设置居中的Logo
     */
    public void addCenterLogoByUrl(CharSequence logo) {
        initLogoView();
        if (mLogoView != null) {
            // The image is loaded through CommonUtils using the text of the given value as the
            // image address.
            CommonUtils.loadImage(this, mLogoView, logo.toString());
        }
    }

    /**
     * 删除居中logo.
     */
    public void removeCenterLogo() {
        // Detaches the logo from the toolbar only when both exist.
        if (mToolBar != null && mLogoView != null) {
            mToolBar.removeView(mLogoView);
        }
    }

    @Deprecated
    public void pageOnResume() {
    }

    @Deprecated
    public void pageOnPause() {
    }

    public boolean shouldCheckLogin() {
        return false;
    }

    /**
     * Implemented by components that want onRequestPermissionsResult, registered via
     * registerRequestPermissionsResultListener.
     */
    public static interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Callbacks forwarded from the matching lifecycle methods. Created, started, resumed and
     * result calls come after the superclass, while paused, stopped and destroyed calls come after
     * their super calls as well.
     */
    public static interface ActivityLifecycleListener {
        void onActivityCreated(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * A listener registered after onCreate never receives onActivityCreated. The list is set to null in
     * onDestroy.
     */
    public void registerActivityLifecycleListener(ActivityLifecycleListener callback) {
        if (mLifecycleListenerList == null) {
            mLifecycleListenerList = new ArrayList<>();
        }
        mLifecycleListenerList.add(callback);
    }

    /**
     * Both overloads delegate to UiUtils.showToast with true as the third argument.
     */
    public void showToast(int stringId) {
        UiUtils.showToast(this, stringId, true);
    }

    public void showToast(String msg) {
        UiUtils.showToast(this, msg, true);
    }

    /**
     * Does nothing when mSource is null or empty, so no empty "h5_source" extra is added.
     */
    public void appendH5Source(Intent intent) {
        if (!TextUtils.isEmpty(mSource)) {
            intent.putExtra("h5_source", mSource);
        }
    }
}
