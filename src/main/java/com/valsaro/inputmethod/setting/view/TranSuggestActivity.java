/*
 * Shows a full-screen page where the user types a suggestion and submits it, and closes itself
 * whenever the device is not in landscape. onCreate builds the views, reads the app, version and
 * channel extras, and registers with the assist service from ServiceRegistry. Once that service
 * reports a connection, onConnected takes a RequestSession from it. Submitting checks the text,
 * then the session, then a character filter, in that order. A tap on the outer layout closes the
 * page through SuggestHandler, and the mDestroyed flag set in onDestroy makes onClick and the
 * handler ignore any later events.
 */
package com.valsaro.inputmethod.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valsaro.device.system.toast.ToastUtils;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.cache.ConnectionListener;
import com.valsaro.inputmethod.cache.ServiceRegistry;
import com.valsaro.inputmethod.service.assist.external.impl.ExternalAssistService;
import com.valsaro.inputmethod.service.assist.http.HttpSession;
import com.valsaro.inputmethod.service.assist.http.request.model.BasicResponseInfo;
import com.valsaro.inputmethod.service.assist.request.session.RequestListener;
import com.valsaro.inputmethod.service.assist.request.session.RequestSession;

import java.lang.ref.WeakReference;

/**
 * 翻译建议弹出框Activity
 */
public class TranSuggestActivity extends Activity implements View.OnClickListener, ConnectionListener, RequestListener {
    
    private static final int MSG_END_ACTIVITY = 1; //结束提示Activity
    private static final int MSG_SEND_RESULT = 2; //发送建议结果
    
    private ExternalAssistService mNoticeService;
    private Handler mHandler; //窗口消息处理器
    private EditText mEditText;
    private String mApp;
    private String mAppVersion;
    private String mAppChannel;
    
    /**
     * Null until onConnected obtains it and again after onDestroy hides it; a submit while it is
     * null shows the busy toast.
     */
    private RequestSession mSugugestSession; //服务接口
    /**
     * Set in onDestroy; onClick and SuggestHandler both return early once it is true.
     */
    private boolean mDestroyed; //页面是否已经销毁
    
    private static final class SuggestHandler extends Handler{
        
        /**
         * Held weakly so a queued message does not keep a destroyed activity reachable; get()
         * returns null once it is collected, and the message is then dropped.
         */
        WeakReference<TranSuggestActivity> mainSettingRef ;
        
        public SuggestHandler(TranSuggestActivity mainSetting){
            
            mainSettingRef = new WeakReference<TranSuggestActivity>(mainSetting);
            
        }
        
        @Override
        public final void handleMessage(Message msg) {
            
            TranSuggestActivity mainSetting = mainSettingRef.get();
            if(msg != null && null != mainSetting && !mainSetting.mDestroyed){

                switch (msg.what) {
                
                // 结束Activity
                case MSG_END_ACTIVITY:
                    mainSetting.finish();
                    break;
                    
                case MSG_SEND_RESULT:
                    int responseCode = msg.arg1 ;
                    int requestId = msg.arg2;
                    BasicResponseInfo response = (BasicResponseInfo)msg.obj;
                    // A code other than 200 or a missing body both show the busy toast; a
                    // successful result shows nothing.
                    if(responseCode!=200 || response == null ){
                        Toast.makeText(mainSetting, mainSetting.getString(R.string.tip_suggestion_send_server_busy), Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    /** 非横屏时关闭页面 */
    private void finishIfPortrait() {
        
        // Any orientation other than landscape, including undefined, closes the page; this runs
        // from onResume and onConfigurationChanged, so the page stays open only while the device
        // is landscape.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        
        if (!isLandscape) {
            finish();
        }
    }
    
    private void readIntentExtras(Intent intent) {
        // getStringExtra yields null for a missing key, so a new intent without these extras
        // clears the values read earlier.
        mApp = intent.getStringExtra("extra_suggest_app");
        mAppVersion = intent.getStringExtra("extra_suggest_app_version");
        mAppChannel = intent.getStringExtra("extra_suggest_app_channel");
    }
    
    @Override
    public void onClick(View v) {
        if (mDestroyed) {
            return;
        }

        switch (v.getId()) {
        case R.id.trans_suggest_layout:
            // Closing goes through the handler after 10 ms; onDestroy removes any close message
            // still pending.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_END_ACTIVITY), 10);
            break;

        case R.id.trans_suggest_submit:
            String cmt = mEditText.getText() == null ? null : mEditText.getText().toString();
            
            // Blank or whitespace-only input returns silently, without a toast.
            if((cmt == null ? 0 :cmt.trim().length())==0){
                return ;
            }
            
            if (mSugugestSession == null) {
                ToastUtils.showToast(this, getString(R.string.tip_suggestion_send_server_busy), true);
                return ;
            }
            String editText = null;
            if(mEditText.getText() != null)
                editText = mEditText.getText().toString();
            if(!TextUtils.isEmpty(editText)){
                //过滤emoji
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < editText.length(); i++) {
                    char c = editText.charAt(i);
                    // Keeps chars from space up to U+D7FF and from U+E000 to U+FFFD; control chars
                    // such as tab or newline, both surrogate halves, and U+FFFE/U+FFFF are
                    // dropped. Example: "ok😀" becomes "ok", since the emoji is a surrogate pair.
                    if ((c >= ' ' && c <= '\uD7FF') ||
                            (c >= 0xE000 && c <= '\uFFFD')) {
                        sb.append(c);
                    }
                }
                editText = sb.toString();
            }
            // Input of only emoji passes the blank check but filters to empty and gets this toast,
            // while "  😀" filters to two spaces, which is not empty and passes.
            if(TextUtils.isEmpty(editText)){
                Toast.makeText(this ,getString(R.string.tip_suggestion_send_no_use_input) , Toast.LENGTH_LONG).show();
                return;
            }
            
            break;

        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        finishIfPortrait();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        mHandler = new SuggestHandler(this);

        // 设置界面
        setContentView(R.layout.tran_suggest);
        findViewById(R.id.trans_suggest_layout).setOnClickListener(this);
        findViewById(R.id.trans_suggest_submit).setOnClickListener(this);
        mEditText = (EditText)findViewById(R.id.trans_suggest_edit);
        readIntentExtras(getIntent());
        
        // The same key 48 is passed to ServiceRegistry.release in onDestroy.
        mNoticeService = (ExternalAssistService) ServiceRegistry.getService(this, 48);
        mNoticeService.addListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        ServiceRegistry.release(this, 48);
        
        // Set before the handler is dropped so that any message still delivered, such as
        // MSG_SEND_RESULT, is ignored by SuggestHandler.
        mDestroyed = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_END_ACTIVITY);
            mHandler = null;
        }
        
        if (mSugugestSession != null) {
            mSugugestSession.hide();
            mSugugestSession = null;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        readIntentExtras(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        finishIfPortrait();
    }

    @Override
    public final void onConnected() {
        // The session is fetched only once, so later connections keep the existing one;
        // showResponse(this) registers this activity for responses.
        if (mSugugestSession == null) {
            mSugugestSession = mNoticeService.getNoticeApi();
            if (mSugugestSession != null) {
                mSugugestSession.showResponse(this);
            }
        }
    }

    @Override
    public final void onResponse(HttpSession session, int reponse) {
        
    }

    @Override
    public final void onDisconnected() {
        
    }
    
}
