/*
 * Lets callers switch off pull-to-refresh on whatever implements it.
 */
package refresh;

public interface PullRefreshControl {

    void disablePullToRefresh();
}
