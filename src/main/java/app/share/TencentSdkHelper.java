/*
 * Creates the Tencent SDK instance at most once and reports through isInit whether it exists. If
 * createInstance returns null, the field stays null, so the next call tries again.
 */
package app.share;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class TencentSdkHelper {


    public static Tencent tencentInstance;

    public static boolean isInit = false;

    /**
     * 初始化腾讯sdk
     */
    public static boolean initTencent(Context context) {
        if (tencentInstance == null) {
            tencentInstance = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            // isInit becomes true only once an instance exists, and a later call then returns it
            // without creating anything.
            if (tencentInstance != null) {
                isInit = true;
            }
        }
        return isInit;
    }


}
