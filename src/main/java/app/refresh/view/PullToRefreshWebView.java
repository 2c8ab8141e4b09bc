/*
 * A vertical PullToRefresh over a WebView that gets a ProgressCompleteClient bound to this view,
 * and every constructor installs a WebViewReloader as the refresh listener. A pull can start at
 * the top when the page's scroll is zero, and at the bottom once the scroll reaches the end of the
 * scaled content.
 */
package app.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reloads its page when pulled; the refresh ends when the page has loaded.
 */
public class PullToRefreshWebView extends PullToRefresh<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
        setOnRefreshListener(new WebViewReloader());
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new WebViewReloader());
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
        setOnRefreshListener(new WebViewReloader());
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        webView.setWebChromeClient(new ProgressCompleteClient(this));
        return webView;
    }

    @Override
    public boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    public boolean isReadyForPullEnd() {
        // getContentHeight is in unscaled content pixels and getScale converts to view pixels:
        // 1000 × 2 = 2000 with an 800 px tall view means ready from scrollY 1200.
        float contentBottom = mRefreshableView.getContentHeight() * mRefreshableView.getScale();
        return mRefreshableView.getScrollY() >= contentBottom - mRefreshableView.getHeight();
    }
}
