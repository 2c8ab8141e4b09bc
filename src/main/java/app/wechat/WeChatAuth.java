/*
 * Starts a WeChat sign-in. login first runs init, which creates and registers one shared IWXAPI.
 * It returns false when WeChat is not installed; otherwise it records the target class and sends a
 * SendAuth request with the snsapi_userinfo scope.
 */
package app.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.Logger;

/**
 * 微信登录相关
 */
public class WeChatAuth {

	/** 发起登录时传入的类 */
	public static Class loginTarget;
	public static IWXAPI api;
	
	public static boolean login(Context context, Class target) {
		init(context);
		
		if (!api.isWXAppInstalled()) {
			return false;
		}

		// The target is stored only after the install check passes, so a failed call leaves any
		// earlier loginTarget in place.
		WeChatAuth.loginTarget = target;

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		api.sendReq(req);

		return true;
	}

	public static void init(Context context) {
		// Once api exists, later calls ignore their context and keep the first registration.
		if (api != null) {
			return;
		}

		Logger.log("WXApi", "init");

		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
