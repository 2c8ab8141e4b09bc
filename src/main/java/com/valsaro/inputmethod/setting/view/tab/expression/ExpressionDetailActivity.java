/*
 * Shows one expression pack, passed in the launching intent under "key_expression", with its logo,
 * a GIF tag, name, size, description and a four-column grid of preview images. A download button's
 * text, colors and click action are set by updateButtonState from a status code and a progress
 * value. The activity registers as a listener with the IME service client it acquires under 16.
 * Once the assist service finishes initializing, it also registers DetailDownloadCallback with the
 * download helper under type 15, and the same type is used when startDownload queues the download.
 * onDestroy removes both registrations and releases the client.
 */
package com.valsaro.inputmethod.setting.view.tab.expression;

import app.common.UiUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ime.install.ImeServiceClient;
import app.download.ui.DownloadCallback;
import app.download.ui.DownloadHelper;
import app.download.api.DownloadProvider;
import app.http.request.RemoteRequest;
import app.dict.ImeUtils;
import app.userdata.remote.EmojiCallback;
import emoji.table.EmojiInfo;
import app.device.Label;
import app.core.ServiceRegistry;
import app.common.util.CommonUtils;
import app.setting.base.BaseInputActivity;
import app.expression.ui.DetailDownloadCallback;
import app.expression.ui.PreviewAdapter;
import app.expression.ui.model.LocalExpressionItem;
import app.ui.decor.DividerDecoration;
import com.valsaro.inputmethod.setting.base.DownloadProgressButton;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;

@Label(value = "settings/myExpression")
@PageTag(value = "ExpressionDetailActivity", id = true)
public class ExpressionDetailActivity extends BaseInputActivity implements EmojiCallback {
    public static final String TAG = ExpressionDetailActivity.class.getSimpleName();

    public ImageView mLogoView;
    public TextView nameView;
    public TextView descView;
    public TextView sizeView;
    public ImageView tagGifView;
    public DownloadProgressButton downloadButton;
    public RecyclerView imageGridView;

    public LocalExpressionItem expression;

    /**
     * Built with this activity, registered in onServiceInitEnd and handed back to the helper in
     * onDestroy.
     */
    public DownloadCallback serviceListener = new DetailDownloadCallback(this);
    /**
     * Stays null until onServiceInitEnd. While it is null, startDownload only shows the failure
     * toast.
     */
    public DownloadProvider assistant;
    public ImeServiceClient serviceConnector;

    @Override public int getLayoutXml() {
        return R.layout.activity_expression_detail;
    }

    @Override public boolean needInitAssistService() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("表情包详情");

        // The extra must be present, because the lines below dereference expression without a null
        // check.
        expression = (LocalExpressionItem)getIntent().getSerializableExtra("key_expression");

        // Each acquire under 16 is paired with ServiceRegistry.release(this, 16, false) in
        // onDestroy.
        serviceConnector = (ImeServiceClient)ServiceRegistry.acquire(this, 16);
        serviceConnector.addListener(this);

        mLogoView = (ImageView)findViewById(R.id.logo);
        tagGifView = (ImageView)findViewById(R.id.iv_tag_gif);
        downloadButton = (DownloadProgressButton)findViewById(R.id.download);
        nameView = (TextView)findViewById(R.id.name);
        descView = (TextView)findViewById(R.id.desc);
        sizeView = (TextView)findViewById(R.id.size);
        imageGridView = (RecyclerView)findViewById(R.id.image_grid_view);

        downloadButton.setButtonRadius(mContext.getResources().getDimension(R.dimen.DIP_16));
        downloadButton.setBorderWidth((int)mContext.getResources().getDimension(R.dimen.px_1));
        downloadButton.setBackgroundBorderColor(mContext.getResources().getColor(R.color.red_fa163c));
        downloadButton.setTextCoverColor(mContext.getResources().getColor(R.color.red_fa163c));
        downloadButton.setCurrentText("下载");

        CommonUtils.loadImage(this, mLogoView, expression.getPreUrl());
        tagGifView.setVisibility(expression.isGif() ? View.VISIBLE : View.GONE);
        nameView.setText(expression.getName());
        // The package size is multiplied by 1000 before formatting, so 250 becomes 250000 bytes.
        // The long literal keeps the product from overflowing int.
        sizeView.setText(Formatter.formatFileSize(this, expression.getPackageSize() * 1000L));
        descView.setText(expression.getDetail());

        PreviewAdapter adapter = new PreviewAdapter(this);
        imageGridView.setLayoutManager(new GridLayoutManager(mContext, 4));
        DividerDecoration dec =
            new DividerDecoration(this, R.drawable.divider_expression);
        imageGridView.addItemDecoration(dec);
        imageGridView.setAdapter(adapter);
        // The adapter reads its preview URLs from this field.
        adapter.urls = expression.getImgUrls();

        // The item's startIndex and sortOrder are used as the initial status and progress for the
        // button.
        updateButtonState(expression.startIndex, expression.sortOrder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the client is released, so no callback reaches a destroyed
        // activity through them.
        serviceConnector.removeTaskListener(this);
        serviceConnector.removeListener(this);
        ServiceRegistry.release(this, 16, false);

        if (assistant != null) {
            ((DownloadHelper) assistant).dispatchRequestInfo(serviceListener);
        }
    }

    @Override
    public void onServiceInitEnd() {
        mIsServiceInitEnd = true;
        // The task listener is added only if the client is already connected when the assist
        // service finishes initializing.
        if (serviceConnector.isConnected()) {
            serviceConnector.addTaskListener(this);
        }
        assistant = mAssistService.getInfoProvider();
        if (assistant != null) {
            ((DownloadHelper) assistant).addCallback(15, serviceListener);
        }
    }

    public static void start(Context context, LocalExpressionItem expression) {
        Intent intent = new Intent();
        intent.setClass(context, ExpressionDetailActivity.class);
        intent.putExtra("key_expression", expression);
        context.startActivity(intent);
    }

    /**
     * Static entry point that lets the download callback update an activity it holds.
     */
    public static void refreshButton(ExpressionDetailActivity activity, int status, int progress) {
        activity.updateButtonState(status, progress);
    }

    public final void updateButtonState(int status, int progress) {
        // -1 gives a red "下载" button that starts a download. 6 relabels it "重试" and keeps the
        // colors. 4 and 8 give a gray "已下载" button with no action. 3 and 7 show progress and
        // disable clicks. Any other status leaves the button unchanged.
        switch (status) {
            case -1:
                downloadButton.setCurrentText("下载");
                downloadButton.setBackgroundBorderColor(mContext.getResources().getColor(R.color.red_fa163c));
                downloadButton.setTextCoverColor(mContext.getResources().getColor(R.color.red_fa163c));
                downloadButton.setOnClickListener(v -> startDownload());
                break;
            case 6:
                downloadButton.setCurrentText("重试");
                downloadButton.setOnClickListener(v -> startDownload());
                break;
            case 4:
            case 8:
                downloadButton.setBackgroundBorderColor(mContext.getResources().getColor(R.color.gray_999999));
                downloadButton.setTextCoverColor(mContext.getResources().getColor(R.color.gray_999999));
                downloadButton.setCurrentText("已下载");
                downloadButton.setOnClickListener(null);
                break;
            case 3:
                downloadButton.setProgressText("", progress);
                downloadButton.setOnClickListener(null);
                break;
            case 7:
                downloadButton.setProgressText("", progress);
                downloadButton.setOnClickListener(null);
                break;
        }
        // A selected item overrides what the switch set. For example, status 4 with selected true
        // ends as a clickable red "更新" button.
        if (expression.selected) {
            downloadButton.setCurrentText("更新");
            downloadButton.setBackgroundBorderColor(mContext.getResources().getColor(R.color.red_fa163c));
            downloadButton.setTextCoverColor(mContext.getResources().getColor(R.color.red_fa163c));
            downloadButton.setOnClickListener(v -> startDownload());
        }
        // postInvalidate can be called from any thread, unlike invalidate.
        downloadButton.postInvalidate();
    }

    /**
     * The emoji callbacks are required by EmojiCallback but have no effect on this screen.
     */
    @Override public void onEmojiRefresh() {

    }

    @Override public void onEmojiAdded(EmojiInfo emojiInfo) {

    }

    @Override public void onEmojiRemoved(EmojiInfo emojiInfo) {

    }

    @Override public void onEmojiCategoryChanged(String s, int i) {

    }

    public final void startDownload() {
        // There is no point queuing a download without a helper or a URL, so the user just gets a
        // failure toast.
        if (assistant == null || TextUtils.isEmpty(expression.getDownloadUrl())) {
            UiUtils.showToast(this, "下载失败", false);
            return;
        }

        // The target file name is derived from the rid, so the same pack always maps to the same
        // file. 15 is the same value used with addCallback above.
        if (mOperationManager != null) {
            ((RemoteRequest) mOperationManager).requestEmojiDownloadCount(expression.getRid());
        }
        ((DownloadHelper) assistant).download(15, expression.getName(),
            expression.getDesc(), expression.getDownloadUrl(),
            ImeUtils.getExpressionDownloadDir() + expression.getRid() + ".exp",
            2490378);
    }
}
