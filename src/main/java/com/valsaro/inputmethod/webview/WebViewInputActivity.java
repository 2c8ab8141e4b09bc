/*
 * Hosts a web page inside an input-method settings screen. onCreate sets up the WebView: no cache,
 * a tagged user agent, and its own client classes. The page only loads in onServiceInitEnd, where
 * processUrl adds session and device parameters. Any link the page follows opens a new instance of
 * this activity instead of navigating in place. Registered LifeCycle listeners share one list and
 * receive activity results, permission results, pause, back and destroy events. File chooser
 * callbacks wait in fields until the image picker returns. Share data arrives through onResult and
 * is routed to one of three share paths by its type.
 */
package com.valsaro.inputmethod.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.engine.api.PluginType;
import app.image.bitmap.BitmapUtils;
import app.log.Logger;
import base.app.common.util.param.ParamUtils;
import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.device.Label;
import refresh.PullRefreshControl;
import app.refresh.view.PullToRefresh;
import app.http.request.RemoteRequest;
import app.net.request.ApiResponse;
import app.net.request.BaseApiRequest;
import app.dict.ImeUtils;
import app.common.util.CommonUtils;
import app.setting.base.BaseInputActivity;
import app.image.loader.ImageLoadCallback;
import app.image.loader.ImageViewLoadTarget;
import app.share.ShareData;
import app.share.ShareManager;

import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.LifeCycle;
import com.valsaro.android.hbhybrid.LifeCycleListener;
import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;
import com.valsaro.inputmethod.setting.view.invitation.FaceToFaceShareActivity;

import extra.ui.qr.code.util.UiUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Label("hybrid/webview")
@PageTag(id = true, value = "WebViewInputActivity")
public class WebViewInputActivity extends BaseInputActivity implements PullRefreshControl, LifeCycleListener {
    public static final String WEBVIEW_URL = "webview_url";
    public static final String TITLE_NAME = "title_name";
    public static final String TAG = "WebViewInputActivity";
    /**
     * Request code that chosePic passes to startActivityForResult; onActivityResult only hands a
     * picked image to the pending chooser callbacks when this code comes back with RESULT_OK.
     */
    public static final int REQ_CHOOSE = 10086;
    /**
     * Registered hybrid listeners, kept in registration order. The list stays null until the first
     * addListener, so every dispatch loop checks for null first.
     */
    public List<LifeCycle> listeners;
    public ProgressBar mLoadingProgressBar;
    public HBWebView mHBWebView;
    public WebView mWebView;
    /**
     * Pending file chooser callbacks. The single-Uri one comes from openFileChooser and the array
     * one from onShowFileChooser; each is answered in onActivityResult and then cleared.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageAndroid5;
    /**
     * Address from the intent, or the fallback set in onCreate; loaded in onServiceInitEnd and
     * compared against incoming intents in onNewIntent.
     */
    public String mOriginUrl;
    public View mVFailedIcon;
    public View mTvFailedHint;
    public int mClickCount;

    @Override
    public int getLayoutXml() {
        return R.layout.activity_webview;
    }

    @Override
    public boolean needInitAssistService() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra is logged and replaced with a fixed default page, so mOriginUrl is never
        // null once onCreate ends.
        String url = intent.getStringExtra(WEBVIEW_URL);
        if (url == null) {
            Logger.error(TAG, "onCreate: url is null");
            url = "https://mp.app.example/hms/srf/srfgy.html";
        }

        String title = intent.getStringExtra(TITLE_NAME);
        // A null or empty title extra sets the centre title to an empty string.
        setCenterTitle(TextUtils.isEmpty(title) ? "" : title);

        mHBWebView = (HBWebView) findViewById(R.id.wb);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.webview_loading_progressbar);
        mVFailedIcon = findViewById(R.id.vFailedIcon);
        mTvFailedHint = findViewById(R.id.tvFailedHint);

        // Settings and clients go on the inner WebView returned by the pull-to-refresh wrapper;
        // mHBWebView itself is kept for finishing and disabling refresh.
        mWebView = mHBWebView.getRefreshableView();

        // Every load bypasses the HTTP cache, so each visit fetches the page again.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.0解决http与https混合模式问题
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // replace an existing hybrid marker in the user agent with the current one
        try {
            WebSettings settings = mWebView.getSettings();
            // Example: an agent that already ends in " Hybrid/1.0.1 BZInput/<version> (Android)"
            // is cut just before "Hybrid/1.0.1 ", keeping the space in front of it, and then the
            // new suffix is appended, so the marker does not stack up. An agent without the marker
            // keeps its full text and just gets the suffix.
            String userAgent = settings.getUserAgentString();
            String userAgent_target = "Hybrid/1.0.1 ";
            if (!TextUtils.isEmpty(userAgent) && userAgent.contains(" " + userAgent_target)) {
                userAgent = userAgent.substring(0, userAgent.indexOf(userAgent_target));
            }

            userAgent += String.format(" Hybrid/1.0.1 BZInput/%s (Android)", AnalyseUtils.getVersionName(mContext));

            settings.setUserAgentString(userAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No page is loaded here; loading waits for onServiceInitEnd.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MineBexWebChromeClient());
        //链接最终地址
        mOriginUrl = url;
    }

    /**
     * Launches this activity for url, with name as its title. With isWebviewReuse false, the flags
     * clear everything above an existing instance and hand it the intent through onNewIntent. With
     * true, no flags are set, so a new instance is stacked and context has to be an Activity.
     */
    public static void start(final Context context, String url, String name, boolean isWebviewReuse) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewInputActivity.class);
        if (!isWebviewReuse) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // 传入值
        intent.putExtra(WEBVIEW_URL, url);
        intent.putExtra(TITLE_NAME, name);

        context.startActivity(intent);
    }

    /**
     * Returns false only for a null or empty address, which leaves it to the WebView. Any other
     * address opens in a new instance through start with reuse true. Returning true keeps the
     * current page where it is.
     */
    public boolean handleShouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String title = null;
        if (url.startsWith("https://im.app.example/service/inputEditor/feedback")) {//输入法意见反馈跳出标题名称特殊处理
            // The feedback address also sends a click event and gets the feedback string as its
            // title; every other address is titled with the app name.
            EventParams params = getInputRouter();
            params.put("e_name", "常见问题_意见反馈点击");
            AnalyseUtils.sendClickEvent(params);
            title = mContext.getResources().getString(R.string.setting_suggestion_feedback);
        } else {
            title = mContext.getResources().getString(R.string.app_name);
        }
        WebViewInputActivity.start(mContext, url, title, true);
        return true;
    }

    /**
     * Returns new event parameters that carry this page's router value, the same value as the
     * class Label; callers then add e_name and other keys.
     */
    private EventParams getInputRouter() {
        EventParams params = new EventParams();
        params.put("router", "hybrid/webview");
        return params;
    }

    private String processUrl(String url) {
        Logger.info(TAG, "load ori " + url);

        // when the assist service is connected and allows it, load over http
        if (mAssistService != null && mAssistService.isConnected()) {
            if (mAssistService.isWebHttpEnabled()) {
                url = url.replace("https://", "http://");
            }
        }

        // for all, we should add some default params
        StringBuilder builder = new StringBuilder();
        if (!url.contains("?")) {
            builder.append("?");
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            builder.append("&");
        }

        // A missing config or session id gives an empty session value. The session goes through
        // ParamUtils.buildPair, while the other values are appended as they are.
        String session = (BaseApiRequest.sConfig != null ? BaseApiRequest.sConfig.getSessionId() : null);
        builder
                .append("session=")
                .append(ParamUtils.buildPair("session", session == null ? "" : session))
                .append("&")
                .append("app_version=")
                .append(AnalyseUtils.getVersionName(mContext))
                .append("&")
                .append("os_version=")
                .append(TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE)
                .append("&")
                .append("device_model=")
                .append(TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL);

        url = url + builder.toString();

        return url;
    }

    private void showFailed(WebView webView) {
        // The page is hidden with alpha 0 rather than visibility, so the WebView keeps its place
        // in the layout; hideFailed undoes this when the next page starts.
        webView.setAlpha(0.f);
        mVFailedIcon.setVisibility(View.VISIBLE);
        mTvFailedHint.setVisibility(View.VISIBLE);
    }

    private void hideFailed(WebView webView) {
        webView.setAlpha(1.f);
        mVFailedIcon.setVisibility(View.GONE);
        mTvFailedHint.setVisibility(View.GONE);
    }

    @Override
    public void onServiceInitEnd() {
        // The first load happens only here, after the service-init flag is set, so processUrl can
        // ask mAssistService whether to switch to http.
        mIsServiceInitEnd = true;
        loadUrl(mOriginUrl);
    }

    private void chosePic() {
        // Opens a system picker for any image type; the result comes back to onActivityResult
        // under REQ_CHOOSE.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");

        Intent chooserIntent = Intent.createChooser(i, null);
        startActivityForResult(chooserIntent, REQ_CHOOSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Listeners see every result first, whatever its request code, before the chooser handling
        // below.
        if (listeners != null) {
            for (LifeCycle listener : listeners) {
                if (!(listener instanceof LifeCycle.OnActivityResultListener)) {
                    continue;
                }

                ((LifeCycle.OnActivityResultListener) listener).onActivityResult(requestCode, resultCode, data);
            }
        }

        // A picked image goes to both pending callbacks. Example: if only the array callback is
        // pending, uri is wrapped as a one-element array and the callback is cleared after the
        // switch. An OK result for any other request code returns without touching the callbacks.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CHOOSE: {
                    // For an OK pick result, data must be non-null here.
                    Uri uri = data.getData();
                    Logger.info(TAG, "onActivityResult: " + uri);
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }

                    if (null == mUploadMessageAndroid5) {
                        return;
                    }

                    mUploadMessageAndroid5.onReceiveValue(new Uri[]{uri});
                    break;
                }

                default:
                    return;
            }
        } else {
            // A cancelled pick answers any pending callback with null, so the page learns that no
            // file was chosen.
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (null == mUploadMessageAndroid5) {
                return;
            }

            mUploadMessageAndroid5.onReceiveValue(null);
        }
        // Reached only after the array callback has been answered, so it is released for the next
        // chooser.
        mUploadMessageAndroid5 = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are only forwarded to listeners; the activity keeps no permission
        // state of its own.
        if (listeners != null) {
            for (LifeCycle listener : listeners) {
                if (!(listener instanceof LifeCycle.OnRequestPermissionsResultListener)) {
                    continue;
                }

                ((LifeCycle.OnRequestPermissionsResultListener) listener).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResult(int status, ApiResponse result, int requestId) {
        // Only request id 7 is handled and every other id is ignored; for that id the result must
        // be a ShareResponseInfo or null.
        switch (requestId) {
            // share content response
            case 7:
                ShareResponseInfo res = (ShareResponseInfo) result;
                doShareResult(res);
                break;
            default:
                break;
        }
    }

    private void doShareResult(ShareResponseInfo res) {
        // The dialog is dismissed before any check, so failure and success both start with it
        // closed.
        dismissDialog();
        if (res == null || !res.success || (res.data == null)) {
            this.showToastTip("分享失败");
            return;
        }
        final ShareInfo shareInfo = res.data;
        final EventParams logParam = getInputRouter();
        logParam.put("e_name", "邀请好友活动页_邀请发送成功");
        // The event records the share type as text. Type 1 then goes to shareToWXFriend, 2 to
        // shareImgToWxTimeline and 3 to shareByFaceToFace; any other type only logs the event.
        logParam.put("type", shareInfo.getShareType() + "");
        AnalyseUtils.sendClickEvent(logParam);
        if (shareInfo.getShareType() == 1) {
            shareToWXFriend(shareInfo);
        } else if (shareInfo.getShareType() == 2) {
            shareImgToWxTimeline(shareInfo);
        } else if (shareInfo.getShareType() == 3) {
            shareByFaceToFace(shareInfo);
        }
    }

    private void shareByFaceToFace(ShareInfo shareInfo) {
        // Only the share link is used, passed to FaceToFaceShareActivity under key_qr_link.
        mContext.startActivity(ImeUtils.createIntent(mContext, FaceToFaceShareActivity.class).putExtra("key_qr_link", shareInfo.getShareLink()));
    }

    private void shareImgToWxTimeline(final ShareInfo shareInfo) {
        // Builds an off-screen poster from the invite layout: the description text is set now, the
        // avatar loads through Glide, and the QR code and capture follow in
        // generateBitmapAndShare.
        final View view = View.inflate(mContext, R.layout.invite_friend_timeline_layout, null);
        final View vQR = view.findViewById(R.id.vQR);
        TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        final ImageView ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        tvDescription.setText(shareInfo.getShareDesc());
        final android.support.v7.app.AppCompatActivity context = mContext;
        final String url = shareInfo.getShareIcon();
        // Both outcomes go on to the capture, so a failed avatar load still shares the poster with
        // whatever image the avatar view then holds.
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onLoadFailed(String url, String msg) {
                generateBitmapAndShare(vQR, shareInfo, view);
            }

            @Override
            public void onLoadSuccessed(String url, Bitmap bitmap) {
                generateBitmapAndShare(vQR, shareInfo, view);
            }
        };

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options = options.placeholder(R.drawable.default_user_icon);
        com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide
                .with(context)
                .asBitmap()
                .load(url)
                .apply(options);
        // The target fills ivAvatar and reports to callback; the load is tied to this activity
        // through Glide.with(context).
        ImageViewLoadTarget target = new ImageViewLoadTarget(callback, ivAvatar, options, url);
        request.into(target);
    }

    private void generateBitmapAndShare(final View vQR, final ShareInfo shareInfo, final View view) {
        app.util.UiUtils.runAsync(() -> {
            // Runs off the UI thread. A 185 dp QR code of the share link, with a logo and start
            // and end colours, becomes the background of vQR; a null code leaves vQR as inflated.
            Bitmap qrBitmap = UiUtils.createQrCode(mContext, shareInfo.getShareLink(), app.common.UiUtils.dpToPx(mContext, 185), R.drawable.img_qr_logo, mContext.getResources().getColor(R.color.qr_start_color), mContext.getResources().getColor(R.color.qr_end_color));
            if (qrBitmap != null) {
                vQR.setBackground(new BitmapDrawable(mContext.getResources(), qrBitmap));
            }

            // The detached view is captured at a fixed 375 by 603 dp, and this capture is the only
            // content of the share.
            Bitmap screenshot = BitmapUtils.captureViewAtSize(view, app.common.UiUtils.dpToPx(mContext, 375), app.common.UiUtils.dpToPx(mContext, 603), true);
            ShareManager.ShareBuilder builder = new ShareManager.ShareBuilder();
            // Title, description, link and image are all null, so only the thumbnail is sent, with
            // hideShare set.
            builder.title = null;
            builder.description = null;
            builder.linkUrl = null;
            builder.imageUrl = null;
            builder.setThumbnail(screenshot);
            builder.hideShare = true;
            // shared on the UI thread, where the share's failure toast can show
            runOnUiThread(() -> {
                builder.build().share(mContext, 9, 0, null);
                dismissLoadingDialog();
            });
        }, PluginType.eDefault);
    }

    private void shareToWXFriend(final ShareInfo shareInfo) {
        // mapChatType turns the share type into the target passed to share. Example: shareWay 2
        // keeps shareImageUrl and leaves hideShare true; shareWay 1 swaps in the share icon and
        // sets hideShare false; any other way keeps shareImageUrl and sets hideShare false.
        final int api = CommonUtils.mapChatType(shareInfo.getShareType());
        final ShareManager.ShareBuilder builder = new ShareManager.ShareBuilder();
        final String description = shareInfo.getShareDesc();
        final String linkUrl = shareInfo.getShareLink();
        final String title = shareInfo.getShareTitle();
        String imageUrl = shareInfo.getShareImageUrl();
        boolean hideShare = true;
        if (shareInfo.getShareWay() != 2) {
            if (shareInfo.getShareWay() == 1) {
                imageUrl = shareInfo.getShareIcon();
            }
            hideShare = false;
        }
        final Activity activity = mContext;
        builder.title = title;
        builder.description = description;
        builder.linkUrl = linkUrl;
        builder.imageUrl = imageUrl;
        builder.setThumbnail(null);
        builder.hideShare = hideShare;
        builder.build().share(activity, api, 0, null);
    }

    private void shareToWx(Activity activity, final int api, ShareManager.ShareBuilder builder, ShareData shareData) {
        // Copies each ShareData field into the builder, mapping sendAsImage to hideShare, then
        // shares at once.
        builder.title = shareData.title;
        builder.description = shareData.description;
        builder.linkUrl = shareData.linkUrl;
        builder.imageUrl = shareData.imageUrl;
        builder.thumbnail = shareData.thumbnail;
        builder.hideShare = shareData.sendAsImage;
        builder.build().share(activity, api, 0, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Listeners get onPause after the activity's own pause has run.
        if (listeners != null) {
            for (LifeCycle listener : listeners) {
                if (!(listener instanceof LifeCycle.OnPauseListener)) {
                    continue;
                }

                ((LifeCycle.OnPauseListener) listener).onPause(this);
            }
        }
        try {
            // freeMemory is looked up by reflection; if it is absent or throws, the error is
            // logged and the pause continues.
            Method m = WebView.class.getMethod("freeMemory");
            m.invoke(mWebView);
        } catch (Exception e) {
            Logger.error(TAG, "onPause: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Every OnCloseListener is asked, even after one has refused, and a single false keeps the
        // page open. Otherwise back steps through the WebView history and finishes the activity
        // only when there is none left.
        boolean canGoBack = true;
        if (listeners != null) {
            for (LifeCycle listener : listeners) {
                if (!(listener instanceof LifeCycle.OnCloseListener)) {
                    continue;
                }
                if (!((LifeCycle.OnCloseListener) listener).onClose(this)) {
                    canGoBack = false;
                }
            }
        }

        if (!canGoBack) {
            return;
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public void setMenuGroupVisible(boolean visible) {

    }

    public void showCustomMenuItem(String title, View.OnClickListener listener) {

    }

    public void showLoading(String msg) {

    }

    public void openFileChooser(ValueCallback<Uri> callback) {

    }

    @Override
    public void addListener(LifeCycle listener) {
        // The list is created on first use. Adding the same listener twice stores it twice, so it
        // gets each event twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    @Override
    public void removeListener(final LifeCycle listener) {
        if (listeners != null) {
            // Removal is posted to the main looper, so a listener can remove itself inside a
            // callback without changing the list while a for-each loop walks it, which would throw
            // ConcurrentModificationException. The listener stays registered until the posted task
            // runs.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listeners.remove(listener);
                }
            });
        }
    }

    /**
     * Removes at once every listener whose runtime class equals clazz exactly; subclasses of clazz
     * are kept.
     */
    public void removeAllSpecifyListener(Class<?> clazz) {
        if (listeners == null) {
            return;
        }
        Iterator<LifeCycle> lifecycleIterator = listeners.iterator();
        while (lifecycleIterator.hasNext()) {
            LifeCycle lifecycle = lifecycleIterator.next();
            if (lifecycle.getClass().equals(clazz)) {
                lifecycleIterator.remove();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // iterator to callback onDestroy, for may be some command need to do
        if (listeners != null) {
            // Destroy listeners run in order until one returns false, and later ones are skipped;
            // the list is cleared either way.
            for (LifeCycle listener : listeners) {
                if (!(listener instanceof LifeCycle.OnDestroyListener)) {
                    continue;
                }

                if (!((LifeCycle.OnDestroyListener) listener).onDestroy(this)) {
                    break;
                }
            }
        }

        // clear all listeners
        if (listeners != null) {
            listeners.clear();
        }
        // The WebView is stopped and destroyed only after the listeners have run, so they still
        // see it live; mWebView must not be used after this.
        mWebView.stopLoading();
        mWebView.destroy();
    }

    public void dismissLoading() {

    }

    @Override
    public void disablePullToRefresh() {
        // The null check covers calls made before onCreate has found the view.
        if (mHBWebView != null) {
            mHBWebView.setMode(PullToRefresh.Mode.DISABLED);
        }
    }

    public void hybridRefresh() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent: start another webview activity");
        // Only a different address starts another screen, by re-sending the intent as a new-task
        // launch of this class. The same address leaves the current page as it is.
        if (mOriginUrl != null && !mOriginUrl.equals(intent.getStringExtra(WEBVIEW_URL))) {
            intent.setClass(mContext, WebViewInputActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private void loadUrl(String url) {
        // Every load goes through processUrl, so the parameters are added to whatever address is
        // passed in.
        url = processUrl(url);
        Logger.info(TAG, "load after process " + url);
        mWebView.loadUrl(url);
    }

    public LoginResponse getLoginInfo() {
        // mAssistService must be set; the login data comes straight from the service.
        return mAssistService.getLoginInfo();
    }

    public void requestGetShareContent(int type) {
        showLoadingDialog("正在获取分享数据，请稍等", false);
        ((RemoteRequest) mOperationManager)
                .requestShareInfo(type, 2);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.info(TAG, "onLoadResource: url = " + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(TAG, "onPageFinished: " + url);

            // Ends any pull-to-refresh in progress once the page finishes.
            mHBWebView.onRefreshComplete();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info(TAG, "onPageStarted: " + url);
            super.onPageStarted(view, url, favicon);
            // Each page start clears the failure view, so a retry that succeeds shows the page
            // again.
            hideFailed(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.error(TAG, "onReceivedError: errorCode = " + errorCode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // on 6.0 and above the WebResourceRequest overload shows the failure
                return;
            }
            // Below 6.0 this overload alone shows the failure screen.
            showFailed(view);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
            Logger.error(TAG, "onReceivedError: error");
            // Only main-frame failures show the failure screen; a failing image or script leaves
            // the page visible.
            if (req.isForMainFrame()) {
                showFailed(view);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Logger.info(TAG, "onReceivedHttpError: ");
            // HTTP error statuses are only logged, and the page stays as the server returned it.
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.error(TAG, "onReceivedSslError: SslError");
            // The base implementation cancels the request; the failure screen is then shown and
            // loading stops.
            super.onReceivedSslError(view, handler, error);
            showFailed(view);
            view.stopLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info(TAG, "shouldOverrideUrlLoading: " + url);
            return handleShouldOverrideUrlLoading(view, url);
        }
    }

    private class MineBexWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: progress 30 with the bar gone shows the bar at 30; progress 100 sets it and
            // then hides it, so a finished load never leaves the bar on screen.
            if (newProgress < 100 && mLoadingProgressBar.getVisibility() == View.GONE) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }
            mLoadingProgressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title found inside the current address, such as the address itself, is ignored,
            // and the intent's title stays.
            if (!TextUtils.isEmpty(title) && view.getUrl() != null && !view.getUrl().contains(title)) {
                Logger.info(TAG, "onReceivedTitle: title = " + title);
                setCenterTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Logger.info(TAG, "onShowFileChooser: 5+");
            // Keeps the array callback until onActivityResult answers it; returning true tells the
            // WebView that this code handles the chooser.
            mUploadMessageAndroid5 = filePathCallback;
            chosePic();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Logger.info(TAG, "onShowFileChooser");
            mUploadMessage = uploadMsg;
            chosePic();
        }
    }
}
