/*
 * Mutable holder for what gets shared. ShareManager.ShareBuilder fills it once per build, then
 * ShareManager.share sets shareType and may change sendAsImage and thumbnail before a ShareHandler
 * uses it.
 */
package app.share;

import android.graphics.Bitmap;

/**
 * 分享数据
 * 
 */
public class ShareData { 
	/**
	 * 分享的标题
	 */
	public String title;
	/**
	 * 分享的内容
	 */
	public String description;
	
	/**
	 * 分享的图片地址
	 */
	public String imageUrl;  
	
	public Bitmap thumbnail;

    public boolean sendAsImage;
    public boolean hideShare;
	public String pageUrl;

	public String linkUrl;

	public String appId;
    public String miniId;
    public String miniPath;
    public int tag;

    public int shareType;
    public int miniType;
    public String extra;
    public String copyText;
    public String shareUrl;
}
