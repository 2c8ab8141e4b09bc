/*
 * Base activity for settings screens. In onCreate it either sets a fixed layout or, when
 * getLayoutXml() is zero or negative, hosts the BaseSettingView from getBaseSettingView() and
 * forwards lifecycle, focus, back and new-intent events to it. Subclasses whose
 * needInitAssistService() returns true get the assist service in onCreate. When it reports a
 * connection, onConnected builds the operation client and marks the service ready, and from then
 * on requestHttp can send requests whose results come back through the HttpResultListener
 * callbacks. onDestroy undoes that setup and dismisses the single tracked dialog.
 */
package app.setting.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.assist.bridge.AssistServiceProxy;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.device.Label;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.download.ipc.HttpResultListener;
import app.ime.manager.ActivityHost;
import app.net.request.ApiResponse;
import app.report.util.ReportUtils;
import app.log.Logger;

import com.valsaro.minebex.analyse.MineBexAnalyzer;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageInfoCenter;
import com.valsaro.inputmethod.R;

import java.lang.reflect.Field;

public abstract class BaseInputActivity extends BaseActivity implements ActivityHost, ConnectionListener, HttpResultListener {

    public static final String TAG = "BaseInputActivity";
    public BaseSettingView mBaseSettingView;
    /**
     * Acquired by initAssistService and kept for reuse. It stays null for activities that never
     * call it.
     */
    public AssistServiceProxy mAssistService;
    /**
     * Null until onConnected builds it. requestHttp throws while it is null, and onDestroy
     * detaches it only when it exists.
     */
    public OperationClient mOperationManager;
    /**
     * The one dialog shown through showDialog. Showing another dialog dismisses this one first.
     */
    public Dialog mTempDialog;
    /**
     * True from a successful connection callback until onDestroy.
     */
    public boolean mIsServiceInitEnd = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBaseSettingView != null) {
            mBaseSettingView.destroy();
        }
        dismissDialog();

        // Runs only when the subclass opted in, so mAssistService was acquired in onCreate. The
        // listener is removed before the registry release, so this activity gets no further
        // connection callbacks.
        if (needInitAssistService()) {
            mAssistService.removeListener(this);
            if (null != mOperationManager) {
                ((RemoteRequest) mOperationManager).detach(this);
            }
            // 48 为辅助服务的类型
            ServiceRegistry.release(mContext, 48, false);
            mIsServiceInitEnd = false;
        }
    }

    /**
     * Default false: no assist service is acquired or released. Subclasses override this to opt
     * in, and it must answer the same way in onCreate and onDestroy.
     */
    public boolean needInitAssistService() {
        return false;
    }

    public void onServiceInitEnd() {
        mIsServiceInitEnd = true;
    }

    @Override
    public void showToastTip(String text) {
    }


    @Override
    public void showToastTip(int code) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A positive layout resource id means a plain setContentView. Zero or negative means the
        // page comes from getBaseSettingView(), and if that returns null no content view is set at
        // all.
        boolean isUsePageMgr = getLayoutXml() <= 0;
        if (!isUsePageMgr) {
            setContentView(getLayoutXml());
        } else {
            mBaseSettingView = getBaseSettingView();
            if (null != mBaseSettingView) {
                setContentView(mBaseSettingView.getView());
                mBaseSettingView.onCreatePage(getIntent());
            }
        }

        if (needInitAssistService()) {
            initAssistService();
        }
    }

    /**
     * A second call returns early, so the listener is added only once per acquired proxy.
     */
    public void initAssistService() {
        if (mAssistService != null) {
            return;
        }
        // 48 为辅助服务的类型
        mAssistService = (AssistServiceProxy)
                ServiceRegistry.acquire(mContext, 48);
        // Registering makes onConnected and onDisconnected reach this activity; onConnected still
        // checks isConnected before building the client.
        mAssistService.addListener(this);
    }

    @Override
    public BaseSettingView getBaseSettingView() {
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mBaseSettingView != null) {
            mBaseSettingView.onResultIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBaseSettingView != null) {
            mBaseSettingView.onNewIntent(getIntent());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBaseSettingView != null) {
            mBaseSettingView.onStart();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mBaseSettingView != null) {
            mBaseSettingView.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onHttpResult(ApiResponse resp, Class c) {

    }

    @Override
    public void onResult(int code, ApiResponse resp, int extra) {

    }

    public void onTimeout() {

    }

    public void requestHttp(Class c) {
        requestHttp(c, null);
    }

    /**
     * Sends the request through the operation client, with data as payload (null from the
     * one-argument form). A call made before onConnected has built the client throws
     * RuntimeException, so the request is never silently dropped.
     */
    public void requestHttp(Class c, Object data) {
        if (mOperationManager != null) {
            ((RemoteRequest) mOperationManager).requestOperation(c, data);
        } else {
            throw new RuntimeException("必须初始化AssistService才能使用");
        }
    }

    /**
     * Returns true only for a non-null, successful response. A null response toasts the prefix
     * followed by the generic load-failure text. An unsuccessful one toasts the prefix, a
     * full-width comma and the response message.
     */
    public boolean checkApiResult(String prefix, ApiResponse resp) {
        if (resp == null) {
            showToast(ReportUtils.startBuilder(prefix).append(
                    mContext.getString(R.string.general_load_fail_suffix)).toString());
            return false;
        } else if (!resp.success) {
            showToast(ReportUtils.buildStringPair(prefix, "，").append(
                    resp.message).toString());
            return false;
        }
        return true;
    }

    /**
     * Sets this activity as the client's callback, so results arrive in onHttpResult and onResult.
     * Returns false and leaves the field null when the service gives no client.
     */
    private boolean initOperationManager() {
        mOperationManager = mAssistService.createCallbackRegistry();
        if (null != mOperationManager) {
            ((RemoteRequest) mOperationManager).callback = this;
            return true;
        }
        return false;
    }

    @Override
    public void onConnected() {
        if (mAssistService.isConnected()) {
            // The boolean result is not checked, so onServiceInitEnd runs even when no client was
            // created, and requestHttp still throws in that case.
            initOperationManager();
            onServiceInitEnd();
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mBaseSettingView != null) {
            mBaseSettingView.handleBack();
        }
    }

    @Override
    public boolean showDialog(Dialog dialog) {
        // Refuses and returns false once the activity is destroyed, so the caller knows the dialog
        // was not shown.
        if (isDestroyed()) {
            return false;
        }
        // Only one dialog is tracked: the previous dialog and any loading dialog are dismissed
        // before the new one is shown.
        dismissDialog();
        dialog.show();
        mTempDialog = dialog;
        return true;
    }

    @Override
    public void dismissDialog() {
        // isShowing avoids dismissing a dialog that is already closed; the field is cleared either
        // way.
        if (mTempDialog != null && mTempDialog.isShowing()) {
            mTempDialog.dismiss();
        }
        mTempDialog = null;
        dismissLoadingDialog();
    }

    @Override
    public void launchActivity(Intent intent, Runnable failAction) {
        if (intent != null) {
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP
            // with SINGLE_TOP reuses an existing instance of the target instead of stacking a new
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                getApplicationContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (Logger.DEBUG) {
                    Logger.log(TAG, "launchActivity ActivityNotFoundException", e);
                }

                if (failAction != null) {
                    failAction.run();
                }
            }
        }
    }

    @Override
    public void launchActivity(Intent intent) {
    }

    @Override
    public void onStart() {
        super.onStart();
        try {

            long currentTime = System.currentTimeMillis();

            Field field;
            // Reads the analyzer's private mPageInfoCenter field by reflection to get this
            // activity's PageInfo, then copies the class's Label annotation value into its router
            // and logs how long that took. Any failure, such as a missing field or a null
            // PageInfo, is caught and printed so onStart still completes.
            field = MineBexAnalyzer.instance.getClass()
                    .getDeclaredField("mPageInfoCenter");
            field.setAccessible(true);
            PageInfoCenter mPageInfoCenter = (PageInfoCenter) field
                    .get(MineBexAnalyzer.instance);
            Log.i("BaseInputActivity", "onStart: " + mPageInfoCenter);
            PageInfo pageInfo = mPageInfoCenter.getPageInfo(this);

            Label outerCodeAnnotation = this.getClass().getAnnotation(Label.class);
            if (outerCodeAnnotation != null) {
                pageInfo.router = outerCodeAnnotation.value();
            }

            Logger.log(TAG, "onStart:  = " + (System.currentTimeMillis() - currentTime));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
