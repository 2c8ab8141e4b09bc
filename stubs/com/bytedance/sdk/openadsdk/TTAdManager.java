package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's manager (the ad SDK is not served by any registry): hands out the one
 * download controller.
 */
public class TTAdManager {

    private final TTGlobalAppDownloadController controller = new TTGlobalAppDownloadController();

    public TTGlobalAppDownloadController getGlobalAppDownloadController(Context context) {
        return controller;
    }
}
