/*
 * Base class for every share channel. Subclasses implement share and read the resultListener and
 * startListener fields, which are set through the setters. checkParams requires a non-empty title,
 * targetUrl, imageUrl and content.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.ShareParams;

public abstract class ShareHandler {
    public ShareResultListener resultListener;
    protected ShareStartListener startListener;

    /**
     * share
     * @param context 一定要传activity的context，因为有些渠道需要开启Activity
     * @param params
     */
    public abstract void share(Context context, ShareParams params);

    public void setResultListener(ShareResultListener listener) {
        this.resultListener = listener;
    }

    public void setStartListener(ShareStartListener listener) {
        this.startListener = listener;
    }

    /**
     * Throws IllegalArgumentException with no message when any of the four fields is null or
     * empty. ShareHandlerWrapper calls this before every share, so even handlers that ignore these
     * fields need them; a null param throws NullPointerException.
     */
    protected void checkParams(ShareParams param) {
        if (TextUtils.isEmpty(param.title) || TextUtils.isEmpty(param.targetUrl)
                || TextUtils.isEmpty(param.imageUrl) || TextUtils.isEmpty(param.content)) {
            throw new IllegalArgumentException();
        }
    }

    public interface ShareResultListener {
        void onResult(boolean success, String platform, ShareParams params, String errorMsg);
    }

    public interface ShareStartListener {
        void onShareStart(Context context, int id);
    }
}
