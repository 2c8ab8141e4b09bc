/*
 * Holds the data for one share. ShareBuilder.build fills in defaults, appends extraParams to the
 * link and creates a manager with a new ShareData. share then picks a handler for the api number
 * and either shares at once or first loads the image and finishes in ShareLoadCallback. share
 * needs shareInfo to be set, as build does; without it, share returns having done nothing.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.util.CommonUtils;
import app.share.handler.ShareHandler;

/**
 * 分享管理器
 */
public class ShareManager {
    /***
     * 分享配置
     */
    public ShareData shareInfo;

    public String shareUrl;

	/**
	 * 按指定渠道分享
	 */
	public void share(Context context, int api, int shareType, final Map shareMap) {
        if (shareInfo == null)
            return;
        shareInfo.shareType = shareType;
        // With a thumbnail present, api 3 becomes 9, and both the handler choice and the load
        // check below use 9. For api 2 the thumbnail either becomes the content through
        // sendAsImage or is dropped when hideShare is set; e.g. api 2 with hideShare true and an
        // empty pageUrl clears the thumbnail and then triggers a fresh image load.
        if (shareInfo.thumbnail != null && api == 3) {
            api = 9; // 分享图片到朋友圈
        } else if (shareInfo.thumbnail != null && api == 2) {
            if (!shareInfo.hideShare)
                shareInfo.sendAsImage = true;
            else shareInfo.thumbnail = null;
        }

        // The handler is chosen from api after the rewrite above.
        final ShareHandler handler = CommonUtils.createApiHandler(api);

        if (handler != null) {
            handler.setListener(new ShareImageListener(this));
            handler.handleEvent(new ShareMapListener(this, shareMap, shareType));
        }

        // Apis 1, 5, 6, 7, 8, 11 and 15 always share straight away. Any other api first loads
        // imageUrl, but only when pageUrl is empty and there is no thumbnail; e.g. api 4 with both
        // missing loads first and lets ShareLoadCallback share.
        if (api != 1 &&
                api != 11 &&
                api != 15 &&
                api != 5 &&
                api != 6 &&
                api != 7 &&
                api != 8 &&
                TextUtils.isEmpty(shareInfo.pageUrl) && shareInfo.thumbnail == null) {
            //加载图片
            CommonUtils.loadBitmap(context, shareInfo.imageUrl, new ShareLoadCallback(this, context, handler));
        } else {
            try {
                handler.share(context, shareInfo);
            } catch (Exception e) {
                // A failing share shows a toast instead of propagating the exception.
                CommonUtils.showToast(context, "分享失败");
            }
        }

        // Display names keyed by the api number after the rewrite, so 9 has its own entry.
        HashMap<Integer, String> shareNames = new HashMap<Integer, String>();
        shareNames.put(1, "QQ空间");
        shareNames.put(2, "微信好友");
        shareNames.put(3, "朋友圈");
        shareNames.put(9, "朋友圈图片");
        shareNames.put(10, "朋友圈");
        shareNames.put(4, "新浪微博");
        shareNames.put(5, "QQ好友");
        shareNames.put(6, "复制信息");
        shareNames.put(7, "");
        shareNames.put(8, "短信");
        shareNames.put(13, "二维码");
        shareNames.put(11, "保存图片");
        shareNames.put(12, "小程序");
        shareNames.put(15, "打开微信");
	}

    /**
     * Static and so common to every builder: while the map is non-empty, its parameters are merged
     * into every link that build creates.
     */
    public static Map<String, String> extraParams;

    public static class ShareBuilder {
        public String appId;
        public String title;
        public String description;
        public String imageUrl;
        public String pageUrl;
        public String miniId;
        public String miniPath;
        public String linkUrl;

        public Bitmap thumbnail;
        public boolean hideCopy;
        public boolean hideShare;
        public boolean hideFav;

        public String tag;
        public int shareType;
        public String extra;
        public String shareUrl;
        public List<String> keywords;
        public ShareHandler.ShareListener callback;

        public ShareBuilder setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * Empty or null text fields fall back to fixed defaults first, so linkUrl is never empty
         * when parameters are merged.
         */
        public ShareManager build() {
            if (TextUtils.isEmpty(imageUrl))
                imageUrl = "http://img.shop.example/image/app_share_pic.png";
            if (TextUtils.isEmpty(title))
                title = "优宝-母婴正品特卖";
            if (TextUtils.isEmpty(description))
                description = "优宝（shop.example），中国最大的母婴特卖网站！";
            if (TextUtils.isEmpty(linkUrl))
                linkUrl = "http://m.shop.example";

            // The query is rebuilt with the original parameters first, in their order, then each
            // extra key the link lacks. E.g. a link with ?a=1 and extras {a=2, b=3} becomes
            // ?a=1&b=3, because existing keys win. A repeated original key keeps only its first
            // value. Any exception leaves linkUrl as it was.
            if (extraParams != null && !extraParams.isEmpty()) try {
                Uri linkUri = Uri.parse(linkUrl);
                Set<String> originParams = linkUri.getQueryParameterNames();
                Uri.Builder builder = linkUri.buildUpon().clearQuery();

                if (originParams != null && !originParams.isEmpty()) {
                    for (String s : originParams)
                        builder.appendQueryParameter(s, linkUri.getQueryParameter(s));
                }

                for (String s : extraParams.keySet())
                    if (originParams != null && !originParams.contains(s))
                        builder.appendQueryParameter(s, extraParams.get(s));

                linkUrl = builder.build().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each build returns a new manager with its own ShareData. The builder's shareType
            // goes to miniType, and ShareData.shareType is set later by share.
            ShareManager manager = new ShareManager();
            ShareData shareInfo = new ShareData();
            shareInfo.appId = appId;
            shareInfo.title = title;
            shareInfo.description = description;
            shareInfo.imageUrl = imageUrl;
            shareInfo.linkUrl = linkUrl;
            shareInfo.thumbnail = thumbnail;
            shareInfo.pageUrl = pageUrl;
            // The builder's hideShare is the info's sendAsImage, hideFav its hideShare.
            shareInfo.sendAsImage = hideShare;
            shareInfo.hideShare = hideFav;
            shareInfo.miniPath = miniPath;
            shareInfo.miniId = miniId;
            shareInfo.miniType = shareType;
            manager.shareInfo = shareInfo;
            manager.shareUrl = shareUrl;
            return manager;
        }
    }
}
