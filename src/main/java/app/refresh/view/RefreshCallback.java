/*
 * Refresh callback that, when signalled, calls back into the same pull-to-refresh view's
 * callRefreshListener.
 */
package app.refresh.view;

public class RefreshCallback implements PullToRefresh.OnRefreshCallback {
    public final PullToRefresh reference;

    public RefreshCallback(final PullToRefresh view) {
        reference = view;
    }

    @Override
    public void onRefresh() {
        reference.callRefreshListener();
    }
}
