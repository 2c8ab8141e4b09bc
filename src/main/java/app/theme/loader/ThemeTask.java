/*
 * Shared state for background theme tasks. cancelled is volatile so a cancel from another thread
 * reaches the worker, and subclasses reset both flags in start.
 */
package app.theme.loader;

import android.content.Context;

import app.theme.callback.LoadListener;

public abstract class ThemeTask {

    public Context context;
    public LoadListener listener;
    public Runnable task;
    // theme name whose discovery sets matched
    public String targetName;

    public volatile boolean cancelled;
    public boolean matched;

    public ThemeTask(Context context, LoadListener loadListener) {
        this.context = context;
        this.listener = loadListener;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public abstract void start();
}
