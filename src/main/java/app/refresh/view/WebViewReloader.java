/*
 * Refresh listener that reloads the WebView wrapped by the pull-to-refresh source.
 */
package app.refresh.view;

import android.webkit.WebView;

public final class WebViewReloader implements PullToRefresh.OnRefreshListener<WebView> {
    public void onRefresh(PullToRefresh<WebView> source) { source.getRefreshableView().reload(); }
}
