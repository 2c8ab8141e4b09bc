/*
 * Holds mutable public fields that are passed to each handler's share method. Each handler reads
 * only the fields it needs. The copy handler uses title, content, text, textMode and targetUrl,
 * while the save-image handler uses bitmap, listener and platforms.
 */
package com.minebex.common.share;

import android.graphics.Bitmap;

import com.minebex.common.share.util.ShareListener;
import com.minebex.common.share.util.ShareTarget;

import java.util.List;
import java.util.Map;

/**
 * The share params class definition
 */
public final class ShareParams {
    public String title;
    public String subtitle;
    public String content;
    public String imageUrl;
    public String targetUrl;
    public Bitmap bitmap;
    public List<String> imagePaths;
    public String filePath;
    public String text;
    public String platforms;
    public String extraInfo;
    public boolean cancelable;
    public boolean isTimeline;
    public int resourceId;
    public boolean saveLocal;
    public ShareListener listener;
    public ShareTarget target;
    public String shareId;

    /**
     * scheme url only deeplink.
     */
    public String schemeUrl;

    /**
     * When textMode is 0, the copy handler ignores text and copies the title or content instead.
     */
    public int textMode;

    public String miniProgramId;
    public String miniProgramPath;
    public int flags;

    public Map extras;
}
