/*
 * Runnable that asks its pull-to-refresh view for a new layout pass each time it runs.
 */
package app.refresh.view;

public class RefreshRunnable implements Runnable {
    public final PullToRefresh view;

    public RefreshRunnable(final PullToRefresh pull) {
        view = pull;
    }

    @Override
    public void run() {
        view.requestLayout();
    }
}
