/*
 * Carries one prepared ShareParams from ShareBuilder.build to a channel-specific ShareHandler from
 * ShareManager, then records analytics events for the attempt. dispatch adjusts the channel or
 * image depending on whether a bitmap is present, and wires result and start listeners onto the
 * handler. It then either shares at once or first loads shareContent.imageUrl into a bitmap
 * through ImageLoader. The start listener re-enters dispatch with another channel, so one
 * ShareParams object is mutated across calls. The static globalParams, when set, adds its keys to
 * the query of every link built afterwards.
 */
package com.minebex.common.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.minebex.common.analyse.AnalyseManager;
import com.minebex.common.share.ShareParams;
import com.minebex.common.share.channel.ShareHandler;
import com.minebex.common.share.channel.ShareManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.valsaro.minebex.analyse.PageInfoRecordCenter;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShareDispatcher {
    /**
     * Set only by ShareBuilder.build; when it is null, dispatch does nothing.
     */
    ShareParams shareContent;
    ShareHandler.ShareResultListener shareListener;
    /**
     * Copied into ShareParams.schemeUrl on every dispatch.
     */
    String sourcePage;
    /**
     * Shared by every builder; a key already in a link's query keeps the link's own value.
     */
    static Map<String, String> globalParams;

    /**
     * Turns a channel code into the short name logged under "channel" in the event_share record.
     * Codes 3, 9 and 10 all give "timeline", and any unlisted code, such as 0 or 16, gives an
     * empty string.
     */
    public static String getChannelName(int channel) {
        switch (channel) {
            case 2:
                return "weixin";
            case 3:
                return "timeline";
            case 9:
            case 10:
                return "timeline";
            case 1:
                return "qzone";
            case 5:
                return "qq";
            case 8:
                return "sms";
            case 4:
                return "weibo";
            case 6:
                return "copy";
            case 13:
                return "erweima";
            case 7:
                return "home";
            case 11:
                return "saveimage";
            case 12:
                return "miniprogram";
            case 15:
                return "openwx";
        }
        return "";
    }

    /**
     * Wraps the exception in a new Throwable that keeps its cause and stack trace with a prefixed
     * message, then posts it to CrashReport. Any failure while posting is swallowed, so this
     * method never throws.
     */
    static void reportException(Exception e) {
        try {
            Throwable throwable = new Throwable("分享失败了：" + e.getMessage(), e.getCause());
            throwable.setStackTrace(e.getStackTrace());
            CrashReport.postCatchedException(throwable);
        } catch (Exception e1) {
        }
    }

    /**
     * requestCode and kvs are stored on shareContent before the handler sees it. kvs is also
     * attached to every analytics event recorded here and in the listeners.
     */
    public final void dispatch(final Context context, int channel, final int requestCode, final Map kvs) {
        if (shareContent != null) {
            shareContent.requestCode = requestCode;
            shareContent.kvs = kvs;
            shareContent.schemeUrl = sourcePage;
            // When a bitmap is present, channel 3 becomes 9, and both the handler lookup and the
            // analytics maps use 9 from here on. For channel 2, a bitmap either makes the share
            // local-only or, when hideCopy is set, is dropped. A dropped bitmap sends the default
            // branch below to reload the image from imageUrl unless filePath is set.
            if (shareContent.bitmap != null && channel == 3) {
                channel = 9;
            } else if (shareContent.bitmap != null && channel == 2) {
                if (!shareContent.hideCopy) {
                    shareContent.localOnly = true;
                } else {
                    shareContent.bitmap = null;
                }
            }
            // When the handler is null, neither listener is set.
            final ShareHandler shareHandler = ShareManager.createHandler(channel);
            if (shareHandler != null) {
                shareHandler.setResultListener(new ShareHandler.ShareResultListener() {
                    @Override
                    public void onResult(boolean isSuccess, String platform, ShareParams shareParams, String resultData) {
                        Map analyseMap = new HashMap();
                        analyseMap.put("status", isSuccess ? 0 : 1);
                        analyseMap.put("target_platform", platform);
                        analyseMap.put("title", shareParams.title);
                        analyseMap.put("url", shareParams.targetUrl);
                        analyseMap.put("kvs", kvs);
                        if (PageInfoRecordCenter.getInstance().getCurrentPageInfo() != null) {
                            analyseMap.put("router", PageInfoRecordCenter.getInstance().getCurrentPageInfo().router);
                        }
                        AnalyseManager.getAnalyser().recordEvent("share", analyseMap);
                        if (shareListener != null) {
                            shareListener.onResult(isSuccess, platform, shareParams, resultData);
                        }
                    }
                });
                shareHandler.setStartListener(new ShareHandler.ShareStartListener() {
                    @Override
                    public void onShareStart(Context context, int channelMask) {
                        ShareDispatcher.this.shareContent.hideCopy = false;
                        if (kvs != null) {
                            kvs.put("share_img_type", "saveimage");
                        }
                        ShareDispatcher.this.dispatch(context, channelMask, requestCode, kvs);
                    }
                });
            }
            // Channels in the first group share shareContent as it is. All others need an image:
            // they use filePath or bitmap when present and otherwise download imageUrl first.
            switch (channel) {
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                case 11:
                case 15:
                    try {
                        shareHandler.share(context, shareContent);
                    } catch (Exception e) {
                        reportException(e);
                        ShareUtils.showToast(context, "分享失败");
                    }
                    break;
                case 3:
                case 2:
                case 4:
                case 13:
                case 12:
                default:
                    if (!TextUtils.isEmpty(shareContent.filePath)) {
                        try {
                            shareHandler.share(context, shareContent);
                        } catch (Exception e) {
                            reportException(e);
                            ShareUtils.showToast(context, "分享失败");
                        }
                    } else if (shareContent.bitmap != null) {
                        try {
                            shareHandler.share(context, shareContent);
                        } catch (Exception e) {
                            reportException(e);
                            ShareUtils.showToast(context, "分享失败");
                        }
                    } else {
                        // 先下载分享图片，下载成功后再分享
                        ImageRequest request = ImageLoader.with(context).load(shareContent.imageUrl);
                        // Sharing happens only in onLoadSuccess and only for a Bitmap resource;
                        // any other resource ends with no toast and no event.
                        request.listener = new ImageLoadListener() {
                            @Override
                            public final void onLoadFailed(String url, String msg) {
                                // This failure event always logs "weixin" as target_platform,
                                // whatever channel was requested.
                                Log.e("ShareServer", url + " " + msg);
                                ShareUtils.showToast(context, "分享失败");
                                Map analyseMap = new HashMap();
                                analyseMap.put("status", 1);
                                analyseMap.put("target_platform", "weixin");
                                analyseMap.put("title", shareContent.title);
                                analyseMap.put("url", shareContent.targetUrl);
                                analyseMap.put("kvs", kvs);
                                if (PageInfoRecordCenter.getInstance().getCurrentPageInfo() != null) {
                                    analyseMap.put("router", PageInfoRecordCenter.getInstance().getCurrentPageInfo().router);
                                }
                                AnalyseManager.getAnalyser().recordEvent("share", analyseMap);
                            }

                            @Override
                            public final void onLoadSuccess(String url, Object resource) {
                                if (resource != null && resource instanceof Bitmap) {
                                    try {
                                        // Storing the loaded bitmap on shareContent means a later
                                        // dispatch of the same dispatcher skips the download.
                                        shareContent.bitmap = (Bitmap) resource;
                                        shareHandler.share(context, shareContent);
                                    } catch (Exception e) {
                                        reportException(e);
                                        ShareUtils.showToast(context, "分享失败");
                                    }
                                }
                            }
                        };
                        request.execute();
                    }
            }
            // 统计
            Map<Integer, String> map = new HashMap<Integer, String>();
            // Supplies the title logged in the event_click record. Channel 7 maps to an empty
            // string, so, like any unlisted channel, it never produces that event.
            map.put(1, "QQ空间");
            map.put(2, "微信好友");
            map.put(3, "朋友圈");
            map.put(9, "朋友圈图片");
            map.put(10, "朋友圈");
            map.put(4, "新浪微博");
            map.put(5, "QQ好友");
            map.put(6, "复制信息");
            map.put(7, "");
            map.put(8, "短信");
            map.put(13, "二维码");
            map.put(11, "保存图片");
            map.put(12, "小程序");
            map.put(15, "打开微信");
            // event_click is recorded only when kvs has entries and the channel has a non-empty
            // title. For example, channel 9 with kvs {a=b} logs the title mapped to 9 above.
            if (kvs != null && kvs.size() > 0 && !TextUtils.isEmpty(map.get(channel))) {
                Map<String, Object> analyseMap = new HashMap<String, Object>();
                if (PageInfoRecordCenter.getInstance().getCurrentPageInfo() != null) {
                    analyseMap.put("router", PageInfoRecordCenter.getInstance().getCurrentPageInfo().router);
                }
                analyseMap.put("e_name", "分享浮层");
                analyseMap.put("title", map.get(channel));
                analyseMap.put("kvs", kvs);
                AnalyseManager.getAnalyser().recordEvent("event_click", analyseMap);
            }

            // event_share is recorded on every dispatch with a non-null shareContent, even before
            // an image download completes. router, tab and url come from the current page info
            // when there is one.
            Map<String, Object> event_map = new HashMap<String, Object>();
            if (PageInfoRecordCenter.getInstance().getCurrentPageInfo() != null) {
                event_map.put("router", PageInfoRecordCenter.getInstance().getCurrentPageInfo().router);
                Map pageMap = PageInfoRecordCenter.getInstance().getCurrentPageInfo().getMap();
                if (pageMap != null && pageMap.get("tab") != null) {
                    event_map.put("tab", pageMap.get("tab"));
                }
                if (pageMap != null && pageMap.get("url") != null) {
                    event_map.put("url", pageMap.get("url"));
                }
            }
            event_map.put("e_name", "调用分享组件");
            event_map.put("share_link", shareContent.targetUrl);
            event_map.put("channel", getChannelName(channel));
            if (kvs != null && !kvs.isEmpty()) {
                event_map.put("kvs", kvs);
            }
            AnalyseManager.getAnalyser().recordEvent("event_share", event_map);
        }
    }

    /**
     * Collects share fields and produces a dispatcher. build fills in defaults and copies each
     * field into a fresh ShareParams, so reassigning builder fields afterwards does not change a
     * dispatcher already built.
     */
    public static final class ShareBuilder {
        private String miniProgramId;
        private int channelMask;
        private String sourceTag;
        private List<String> channelList;
        public String title;
        public String description;
        public String imageUrl;
        public String linkUrl;
        private String miniProgramPath;
        private String miniProgramType;
        public Bitmap thumbnail;
        private String extraText;
        public boolean localOnly;
        private boolean showQrCode;
        private boolean hideCopy;
        private String pageRouter;
        private ShareTarget shareTarget;
        private ShareListener shareListener;
        private String extraFlag;
        private ShareHandler.ShareResultListener shareCallback;

        public final ShareDispatcher build() {
            // Defaults are written back into the builder's own fields, so a second build keeps
            // them.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = "http://s0.cdn.example/image/app_share_pic.png";
            }
            if (TextUtils.isEmpty(title)) {
                title = "示例商城-母婴正品特卖";
            }
            if (TextUtils.isEmpty(description)) {
                description = "示例商城（shop.example），中国最大的母婴特卖网站！";
            }
            if (TextUtils.isEmpty(linkUrl)) {
                linkUrl = "http://m.shop.example";
            }

            if (globalParams != null && !globalParams.isEmpty()) {
                try {
                    Uri uri = Uri.parse(linkUrl);
                    Set<String> names = uri.getQueryParameterNames();
                    Uri.Builder builder = uri.buildUpon().clearQuery();
                    if (names != null && !names.isEmpty()) {
                        for (String key : names) {
                            builder.appendQueryParameter(key, uri.getQueryParameter(key));
                        }
                    }
                    for (String key : globalParams.keySet()) {
                        if ((names != null) && (!names.contains(key))) {
                            builder.appendQueryParameter(key, globalParams.get(key));
                        }
                    }
                    linkUrl = builder.build().toString();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            ShareDispatcher shareDispatcher = new ShareDispatcher();
            ShareParams shareContent = new ShareParams();
            // sourceTag goes to text and extraText to filePath. A non-empty filePath lets dispatch
            // share image channels without downloading.
            shareContent.text = sourceTag;
            shareContent.title = title;
            shareContent.content = description;
            shareContent.imageUrl = imageUrl;
            shareContent.targetUrl = linkUrl;
            shareContent.showQrCode = showQrCode;
            shareContent.bitmap = thumbnail;
            shareContent.filePath = extraText;
            shareContent.localOnly = localOnly;
            shareContent.hideCopy = hideCopy;
            shareContent.miniProgramPath = miniProgramPath;
            shareContent.miniProgramId = miniProgramId;
            shareContent.miniProgramType = miniProgramType;
            shareContent.channelMask = channelMask;
            shareContent.shareTarget = shareTarget;
            shareContent.shareListener = shareListener;
            shareContent.extraFlag = extraFlag;
            shareContent.channelList = channelList;
            shareDispatcher.shareListener = shareCallback;
            shareDispatcher.shareContent = shareContent;
            shareDispatcher.sourcePage = pageRouter;
            return shareDispatcher;
        }
    }
}
