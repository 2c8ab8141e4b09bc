/*
 * Drives the keyboard's poster and share features. An operation event shows a loading dialog and
 * sends one of three remote requests; two of the events first pass a permission dialog and a login
 * check. Replies come back through onResult: shop notice images are fetched as a file on a worker
 * thread, or as a bitmap when the editor's package is not installed, and SelvaTor replies are
 * rendered into a poster through PosterRenderState. A finished image is either committed into the
 * editor as a file path or handed to ShareManager. All paths share the dialog field and the view,
 * and view, host, panel, candidateHost and assistService must be set before any event arrives.
 */
package shop.poster.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.assist.bridge.AssistServiceProxy;
import app.candidate.view.CandidateController;
import app.candidate.view.CandidateHost;
import app.common.UiUtils;
import app.common.util.CommonUtils;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.download.ipc.ResultListener;
import app.selvator.poster.BackgroundImageCallback;
import app.selvator.poster.BrandAdapter;
import app.selvator.poster.BrandInfoGetter;
import app.selvator.poster.NewerAdapter;
import app.selvator.poster.NewerProductInfoGetter;
import app.selvator.poster.PosterAdapter;
import app.selvator.poster.PosterImageGetter;
import app.selvator.poster.PosterImageLoader;
import app.selvator.poster.PosterTemplateAdapter;
import app.selvator.poster.PosterRenderState;
import app.selvator.poster.ProductDetailGetter;
import app.selvator.poster.ProductInfoGetter;
import app.selvator.poster.PtProductAdapter;
import com.bumptech.glide.Glide;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.hcr.swype.ImePopupController;
import app.input.listener.ImeCallback;
import app.inputmode.InputModeManager;
import app.log.Logger;
import app.net.request.ApiResponse;
import app.share.ShareManager;
import app.vibrate.PackageUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.beidian.BeidianDownloadActivity;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.ShopNoticeInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.ShopNoticeResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.SelvaTorInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.SelvaTorResponseInfo;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PosterSharePresenter implements ResultListener {
    /**
     * Cast to CandidateController to read the login session. An empty session makes the permission
     * runnables show the login dialog instead of sending a request.
     */
    public CandidateHost candidateHost;
    public final Context context;
    /**
     * Last dialog built here (loading, login or share confirm). showLoadingDialog builds a new one
     * only when this one is absent or hidden, so a visible login or confirm dialog also blocks a
     * new loading dialog.
     */
    public Dialog dialog;
    /**
     * Bound to the main looper, so onFileReady runs on the UI thread even though the shop image is
     * downloaded on a worker thread.
     */
    public WeakMainHandler handler;
    /**
     * Cast to ImeManager to read the current editor's package name and to commit text or file
     * paths into the editor.
     */
    public PanelHost host;
    public ImeCallback panel;
    /**
     * Rebuilt by initOperationManager before each request. It stays null when the assist service
     * returns no registry, and the request is then skipped with a tip.
     */
    public OperationClient operationManager = null;
    public AssistServiceProxy assistService = null;
    /**
     * Used for dialogs, toasts and activity launches, and cast to ImeManager to reach the popup
     * manager for the permission dialog.
     */
    public TipsHost view;
    public static final String TAG = "o";

    public PosterSharePresenter(Context context) {
        this.context = context;
        this.handler = new WeakMainHandler(this);
    }

    // Hands the downloaded shop notice image back to the presenter on the main thread.
    private static class WeakMainHandler extends Handler {
        public WeakReference<PosterSharePresenter> ownerRef;

        public WeakMainHandler(PosterSharePresenter owner) {
            super(Looper.getMainLooper());
            // Only a weak reference is held, so a pending download message does not keep the
            // presenter alive.
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            PosterSharePresenter owner = this.ownerRef.get();
            // The presenter may have been collected since the download started; the message is
            // then dropped.
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                // showShopNotice posts only this code, with the downloaded File, which may be
                // null, as obj.
                case 1:
                    PosterSharePresenter.onFileReady(owner, (File) msg.obj);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Maps an event type to a request. For -105 and -104 the request runs only from the permission
     * dialog's action, after a login check, and asks for SelvaTor info or the invite poster. For
     * -102 it asks for share info with arguments 4 and 1 straight away. For -103 and any other
     * type nothing happens. Each reply arrives later in onResult.
     */
    public void onOperationEvent(int type, int status, Object obj, int seqnum) {
        switch (type) {
            case -105:
                Runnable permissionOkRunnable = new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // An empty login session shows the login prompt and sends no request.
                        if (TextUtils.isEmpty(((CandidateController) PosterSharePresenter.this.candidateHost).serviceProxy.getLoginSession())) {
                            PosterSharePresenter.this.showLoginDialog("您还未登录输入法账号，登录后才可使用“爆款推荐”功能");
                            return;
                        }
                        PosterSharePresenter.this.showLoadingDialog();
                        // A fresh registry is created for each request, and this presenter becomes
                        // its callback, which routes the reply to onResult.
                        PosterSharePresenter.this.initOperationManager();
                        if (PosterSharePresenter.this.operationManager == null) {
                            PosterSharePresenter.this.view.showToastTip(R.string.request_hot_style_fail);
                            return;
                        }
                        ((RemoteRequest) PosterSharePresenter.this.operationManager).requestSelvaTorInfo();
                    }
                };
                showPermissionDialog(permissionOkRunnable);
                return;
            case -104:
                Runnable okRunnable = new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (TextUtils.isEmpty(((CandidateController) PosterSharePresenter.this.candidateHost).serviceProxy.getLoginSession())) {
                            PosterSharePresenter.this.showLoginDialog("您还未登录输入法账号，登录后才可使用“推荐开店”功能");
                            return;
                        }
                        // Same sequence as the -105 branch, but for the invite poster request, and
                        // a missing registry is also logged.
                        PosterSharePresenter.this.showLoadingDialog();
                        PosterSharePresenter.this.initOperationManager();
                        if (PosterSharePresenter.this.operationManager == null) {
                            BuglyLog.d(PosterSharePresenter.TAG, "请求开店海报图失败，客户端mOperationManager为空");
                            PosterSharePresenter.this.view.showToastTip(R.string.request_shop_text_fail);
                            return;
                        }
                        ((RemoteRequest) PosterSharePresenter.this.operationManager).requestInvitePoster();
                    }
                };
                showPermissionDialog(okRunnable);
                return;
            case -103:
            default:
                return;
            case -102:
                // Unlike the other two branches, this one shows no permission dialog and checks no
                // login before sending.
                showLoadingDialog();
                initOperationManager();
                if (this.operationManager == null) {
                    this.view.showToastTip(R.string.request_hot_style_fail);
                    return;
                }
                ((RemoteRequest) this.operationManager).requestShareInfo(4, 1);
                return;
        }
    }

    /**
     * Builds the storage permission dialog with the shop hot-style texts and runs okRunnable from
     * its action lambda. If the builder returns null, nothing is shown and okRunnable never runs.
     */
    public final void showPermissionDialog(final Runnable okRunnable) {
        Dialog permissionTipDialog = support.ui.UiUtils.buildPermissionDialogWithActions(this.context, this.context.getString(R.string.request_external_storage_permission_title), this.context.getString(R.string.request_external_storage_permission_shop_hot_style), this.context.getString(R.string.request_permission_button_text), this.context.getString(R.string.request_external_storage_permission_again_shop_hot_style), 0, () -> okRunnable.run());
        if (permissionTipDialog != null) {
            ((ImeManager) this.view).popupManager.showDialog(permissionTipDialog, false);
        }
    }

    /**
     * Replaces any earlier registry. The callback is set only on a non-null registry, so callers
     * must check operationManager for null after this call.
     */
    public final void initOperationManager() {
        this.operationManager = this.assistService.createCallbackRegistry();
        if (this.operationManager != null) {
            ((RemoteRequest) this.operationManager).callback = this;
        }
    }

    /**
     * Dispatches on requestId: 6 carries a ShopNoticeResponseInfo, 7 a ShareResponseInfo and 8 a
     * SelvaTorResponseInfo; other ids are ignored. For 6 and 8 a reply counts as good only when
     * success is set and code is 200. Otherwise code 220310 prompts for login, 220311 opens the
     * share confirm dialog, and any other code shows a failure tip.
     */
    @Override // app.download.ipc.ResultListener
    public void onResult(int seqNum, ApiResponse response, int requestId) {
        // On success the loading dialog stays up; showShopNotice or showSelvaTorPoster closes it
        // once the image is ready or fails.
        if (requestId == 6) {
            // A null reply is handled as a failure: the dialog is closed before the tip is shown.
            ShopNoticeResponseInfo responseInfo = (ShopNoticeResponseInfo) response;
            if (responseInfo == null) {
                BuglyLog.d(TAG, "请求开店海报图失败: " + (responseInfo == null ? "结果为空" : responseInfo.message));
                this.view.dismissDialog();
                this.view.showToastTip(R.string.request_shop_text_fail);
            } else if (responseInfo.success && responseInfo.code == 200) {
                showShopNotice(responseInfo);
            } else {
                this.view.dismissDialog();
                switch (responseInfo.code) {
                    case 220310:
                        showLoginDialog("您还未登录输入法账号，登录后才可使用“推荐开店”功能");
                        return;
                    case 220311:
                        // The shop notice confirm dialog is built without the link span, so its
                        // positive button opens the shop owner page and this runnable is not run
                        // from it.
                        showShareConfirmDialog(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                PosterSharePresenter.this.showShopNotice(responseInfo);
                            }
                        }, false);
                        return;
                    default:
                        this.view.showToastTip(R.string.request_shop_text_fail);
                        return;
                }
            }
        } else if (requestId == 7) {
            ShareResponseInfo shareRes = (ShareResponseInfo) response;
            // The dialog is closed on both outcomes because no further asynchronous step follows
            // for share text.
            this.view.dismissDialog();
            // Only share type 4 is accepted, the same value passed as the first argument of
            // requestShareInfo. Description and link are committed as one string, then the
            // keyboard is reset.
            if (shareRes != null && shareRes.success && shareRes.data != null && shareRes.data.getShareType() == 4) {
                ShareInfo shareInfo = shareRes.data;
                ((ImeManager) this.host).commitCandidate(0, shareInfo.getShareDesc() + shareInfo.getShareLink(), 0);
                ((ImePopupController) this.panel).resetKeyboard();
                return;
            }
            this.view.showToastTip("获取推荐信息失败");
        } else if (requestId == 8) {
            final SelvaTorResponseInfo responseInfo = (SelvaTorResponseInfo) response;
            if (responseInfo == null) {
                this.view.dismissDialog();
                this.view.showToastTip(R.string.request_hot_style_fail);
            } else if (responseInfo.success && responseInfo.code == 200) {
                showSelvaTorPoster(responseInfo);
            } else {
                this.view.dismissDialog();
                switch (responseInfo.code) {
                    case 220310:
                        showLoginDialog("您还未登录输入法账号，登录后才可使用“爆款推荐”功能");
                        return;
                    case 220311:
                        // With the link span, the positive button of the confirm dialog runs this
                        // runnable, so the poster is still built once the user confirms.
                        showShareConfirmDialog(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                PosterSharePresenter.this.showSelvaTorPoster(responseInfo);
                            }
                        }, true);
                        return;
                    default:
                        this.view.showToastTip(R.string.request_hot_style_fail);
                        return;
                }
            }
        }
    }

    /**
     * Builds a PosterRenderState around the reply data. It inflates the common poster layout,
     * registers an adapter and getter pair for each template type key, fills the adapter with the
     * reply's view templates, measures the view and starts the image loads. PosterImageCallback is
     * set as the callback, and it saves the result and calls onImageReady. Null data fails at once
     * with a tip.
     */
    public final void showSelvaTorPoster(SelvaTorResponseInfo responseInfo) {
        SelvaTorInfo selvaTorInfo = responseInfo.data;
        if (selvaTorInfo == null) {
            this.view.dismissDialog();
            this.view.showToastTip(R.string.request_hot_style_fail);
            return;
        }
        PosterRenderState drawer = new PosterRenderState();
        Context context = this.context;
        PosterImageCallback posterCallback = new PosterImageCallback(this);
        drawer.selvaTor = selvaTorInfo;
        drawer.context = context;
        drawer.callback = posterCallback;
        drawer.imageLoader = new PosterImageLoader();
        // Load results from this loader are delivered to drawer.renderTask.
        drawer.imageLoader.loadListener = drawer.renderTask;
        drawer.view = LayoutInflater.from(context).inflate(R.layout.poster_common_layout, null);
        LinearLayout contentLayout = (LinearLayout) drawer.view.findViewById(R.id.ll_content);
        RecyclerView contentsView = (RecyclerView) drawer.view.findViewById(R.id.rv_view_contents);
        // Orientation 1 is vertical, with reverse layout off.
        contentsView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        drawer.adapter = new PosterTemplateAdapter<>(context);
        PosterTemplateAdapter adapter = drawer.adapter;
        // Each type key pairs a view adapter that shares the single image loader with a getter
        // bound to the render state.
        adapter.registerType("image", new PosterAdapter(drawer.imageLoader), new PosterImageGetter(drawer));
        adapter.registerType("product_info", new PtProductAdapter(drawer.imageLoader), new ProductInfoGetter(drawer));
        adapter.registerType("normal_product_info", new PtProductAdapter(drawer.imageLoader), new ProductDetailGetter(drawer));
        adapter.registerType("newer_product_info", new NewerAdapter(drawer.imageLoader), new NewerProductInfoGetter(drawer));
        adapter.registerType("brand_product_info", new BrandAdapter(drawer.imageLoader), new BrandInfoGetter(drawer));
        drawer.adapter.build();
        // The background image is optional. When a URL is present, it is queued with a callback
        // that receives contentLayout.
        if (!TextUtils.isEmpty(selvaTorInfo.bgImgUrl)) {
            drawer.imageLoader.enqueueWithCallback(null, selvaTorInfo.bgImgUrl, null, false, new BackgroundImageCallback(drawer, contentLayout));
        }
        List<SelvaTorInfo.PosterViewTemplate> viewTemplates = selvaTorInfo.viewTemplates;
        if (viewTemplates != null) {
            // setType runs on every template before the list is added, so each item's type is set
            // before the adapter reads it.
            for (SelvaTorInfo.PosterViewTemplate template : viewTemplates) {
                template.setType();
            }
            drawer.adapter.items.addAll(selvaTorInfo.viewTemplates);
        }
        contentsView.setAdapter(drawer.adapter);
        // The view is never attached to a window here, so it is measured by hand: exactly the
        // screen width and at most the screen height. On a 1080 by 2340 screen the width spec is
        // exactly 1080 and the height is capped at 2340.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(UiUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(UiUtils.getScreenHeight(context), View.MeasureSpec.AT_MOST);
        drawer.view.measure(widthSpec, heightSpec);
        // loadNext runs last, once the adapters, the items and the background request are all in
        // place.
        drawer.imageLoader.loadNext(context);
    }

    /**
     * Requires a non-empty image URL; without one it logs, closes the dialog and shows a tip. When
     * the current editor's package is installed, Glide fetches the image as a file on a worker and
     * the handler delivers it to onFileReady, which pastes the path. Otherwise the image is loaded
     * as a bitmap and ImageLoadListener shares it.
     */
    public final void showShopNotice(ShopNoticeResponseInfo responseInfo) {
        final ShopNoticeInfo imgInfo = responseInfo.data;
        if (imgInfo == null || TextUtils.isEmpty(imgInfo.getImageUrl())) {
            BuglyLog.d(TAG, "请求开店海报图失败,shareurl为空");
            this.view.dismissDialog();
            this.view.showToastTip(R.string.request_shop_text_fail);
            return;
        }
        final String imageUrl = imgInfo.getImageUrl();
        String targetPackage = ((ImeManager) this.host).getCurrentEditorInfo().packageName;
        if (PackageUtils.isAppInstalled(this.context, targetPackage)) {
            app.util.UiUtils.runAsync(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    File shareImg = null;
                    Context context = PosterSharePresenter.this.context;
                    // submit().get() blocks until the download finishes, so running on the main
                    // thread is refused outright.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new RuntimeException("this method do not support in mainthread");
                    }
                    try {
                        shareImg = Glide.with(context).asFile().load(imageUrl).submit().get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    PosterSharePresenter.this.handler.obtainMessage(1, shareImg).sendToTarget();
                }
            });
        } else {
            CommonUtils.loadBitmap(this.context, imageUrl, new ImageLoadListener(this));
        }
    }

    /**
     * Final step for rendered posters. When the editor's package is installed, the saved file's
     * path is pasted, or a failure tip is shown if the file is null or its path is empty.
     * Otherwise the bitmap goes to shareImage with a fixed URL. The dialog is closed on every
     * path.
     */
    public static void onImageReady(PosterSharePresenter owner, File output, Bitmap poster) {
        String targetPackage = ((ImeManager) owner.host).getCurrentEditorInfo().packageName;
        if (PackageUtils.isAppInstalled(owner.context, targetPackage)) {
            owner.view.dismissDialog();
            if (output == null || TextUtils.isEmpty(output.getAbsolutePath())) {
                owner.view.showToastTip(R.string.request_hot_style_fail);
                return;
            } else {
                owner.pasteImage(output);
                return;
            }
        }
        owner.view.dismissDialog();
        owner.shareImage("www.mall.example", poster);
    }

    /**
     * Only the absolute path string is committed into the editor through the host; the image bytes
     * are not sent.
     */
    public final void pasteImage(File output) {
        Logger.d(TAG, "do paste image: " + output.getAbsolutePath());
        ((ImeManager) this.host).getCurrentInputConnection();
        ((ImeManager) this.host).commitCandidate(0, output.getAbsolutePath(), 0);
    }

    /**
     * Builds a share with the app name as title, no description or link, the given URL as image
     * URL and the bitmap as thumbnail, then starts it with arguments 2, 0 and null.
     */
    public final void shareImage(String url, Bitmap poster) {
        Resources res = this.context.getResources();
        ShareManager.ShareBuilder builder = new ShareManager.ShareBuilder();
        builder.title = res.getString(R.string.app_name);
        builder.description = null;
        builder.linkUrl = null;
        builder.imageUrl = url;
        builder.setThumbnail(poster);
        builder.hideShare = true;
        ShareManager shareManager = builder.build();
        shareManager.share(this.context, 2, 0, null);
    }

    /**
     * Runs on the main thread through WeakMainHandler. A null file and an empty path each log
     * their own message and fall through to the shared failure tip; only a usable file is pasted,
     * with an early return.
     */
    public static void onFileReady(PosterSharePresenter owner, File output) {
        owner.view.dismissDialog();
        if (output == null) {
            BuglyLog.d(TAG, "请求开店海报图失败,图片下载失败,图片为空");
        } else if (TextUtils.isEmpty(output.getAbsolutePath())) {
            BuglyLog.d(TAG, "请求开店海报图失败,图片下载失败,路径为空");
        } else {
            owner.pasteImage(output);
            return;
        }
        owner.view.showToastTip(R.string.request_shop_text_fail);
    }

    /**
     * These static accessors let ImageLoadListener and ShopOwnerSpan reach the view, shareImage
     * and openShopOwnerPage.
     */
    public static TipsHost getView(PosterSharePresenter owner) {
        return owner.view;
    }

    public static void sharePoster(PosterSharePresenter owner, String url, Bitmap poster) {
        owner.shareImage(url, poster);
    }

    public static void launchShopOwnerPage(PosterSharePresenter owner) {
        owner.openShopOwnerPage();
    }

    // Opens the shop owner page in the shop app, falling back to the download page.
    public final void openShopOwnerPage() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("shopapp://bb/base/webview?url=https://mp.shop.example/hms/recruit/327.html"));
        // The runnable is passed to launchActivity as its second argument, and all it does is
        // start BeidianDownloadActivity.
        this.view.launchActivity(intent, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Intent downloadIntent = new Intent(PosterSharePresenter.this.context, BeidianDownloadActivity.class);
                PosterSharePresenter.this.view.launchActivity(downloadIntent);
            }
        });
    }

    /**
     * isSpan picks both the text and the button behaviour. With it, the message carries a
     * clickable ShopOwnerSpan and the positive button runs callback. Without it, plain text is
     * shown, the positive button opens the shop owner page and callback is ignored. The negative
     * button only dismisses, and the new dialog replaces this.dialog.
     */
    public final void showShareConfirmDialog(Runnable callback, boolean isSpan) {
        String rawText = isSpan ? this.context.getResources().getString(R.string.become_shop_owner) : this.context.getResources().getString(R.string.become_shop_owner_notsupport);
        SpannableString rich = new SpannableString(rawText);
        TextView content = new TextView(this.context);
        // Padding is set on the left, right and bottom only, using the DIP_10 dimension cast down
        // to whole pixels.
        int size = (int) this.context.getResources().getDimension(R.dimen.DIP_10);
        content.setPadding(size, 0, size, size);
        if (isSpan) {
            // The link covers index 48 to the end, so the string must be at least 48 chars long.
            rich.setSpan(new ShopOwnerSpan(this), 48, rawText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.setText(isSpan ? rich : rawText);
        // The movement method is what lets the span react to taps; without it the link text would
        // not be clickable.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        this.dialog = UiUtils.buildViewDialog(this.context, "确认分享？", content, isSpan ? "继续分享" : "成为店主", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                if (!isSpan) {
                    PosterSharePresenter.this.openShopOwnerPage();
                } else {
                    callback.run();
                }
            }
        }, "稍后分享", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        this.view.showDialog(this.dialog);
    }

    /**
     * Closes the view's current dialog first, then offers login. Confirming starts
     * LoginInputActivity with argument 3, and cancelling only dismisses. Callers pass a tip
     * specific to their feature.
     */
    public final void showLoginDialog(String tip) {
        this.view.dismissDialog();
        this.dialog = UiUtils.createConfirmDialog(this.context, "登录账号？", tip, "立即登录", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                LoginInputActivity.start(PosterSharePresenter.this.context, 3);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        this.view.showDialog(this.dialog);
    }

    /**
     * Repeated events during a request therefore reuse the visible dialog instead of stacking new
     * progress dialogs.
     */
    public final void showLoadingDialog() {
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = app.ui.util.UiUtils.createProgressDialog(this.context, (String) null, "正在请求数据，请稍等...", (DialogInterface.OnCancelListener) null, (String) null);
            this.view.showDialog(this.dialog);
        }
    }

    public void onStateChanged(InputModeManager state) {
    }
}
