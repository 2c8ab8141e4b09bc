/*
 * Process-wide service that ServiceRegistry attaches to the application context once, guarded by
 * the attached flag.
 */
package app.core;

import android.content.Context;

/**
 * 上下文Service类
 */

public abstract class ContextService extends RefCountedService {

    public volatile boolean attached;

    public abstract void attach(Context context);

}
