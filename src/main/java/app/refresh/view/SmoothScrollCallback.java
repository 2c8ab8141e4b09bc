/*
 * Refresh callback that, on each refresh signal, calls smoothScrollTo on its pull-to-refresh view
 * with 0, the fixed long values 200 and 225, and a null final argument.
 */
package app.refresh.view;

public class SmoothScrollCallback implements PullToRefresh.OnRefreshCallback {
    public final PullToRefresh reference;

    public SmoothScrollCallback(final PullToRefresh view) {
        reference = view;
    }

    @Override
    public void onRefresh() {
        reference.smoothScrollTo(0, 200L, 225L, null);
    }
}
