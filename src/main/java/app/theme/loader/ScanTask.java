/*
 * Scans layout items instead of themes: start resets both flags and submits a fresh ScanRunnable
 * to the shared TaskExecutor.
 */
package app.theme.loader;

import android.content.Context;

import app.theme.callback.LoadListener;

import app.executor.TaskExecutor;

public class ScanTask extends ThemeTask {


    @Override
    public void start() {
        this.matched = false;
        this.cancelled = false;
        this.task = new ScanRunnable(this);
        TaskExecutor.getInstance().execute(this.task);
    }

    // hook run before scanning; does nothing here
    public void prepare() {

    }

    public ScanTask(Context context, LoadListener loadListener) {
        super(context, loadListener);
    }
}
