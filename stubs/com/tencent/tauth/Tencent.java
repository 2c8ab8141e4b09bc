package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the QQ Connect SDK entry (not served by any registry): holds the app id and the
 * application context; no QQ client is reached.
 */
public class Tencent {

    public final String appId;
    public final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }
}
